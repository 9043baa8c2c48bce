/*
 * Bottom-sheet dialog that turns a camera shot or a picked image into a cropped JPEG and hands the
 * result back. A camera capture arrives under request code 2 and reads cameraFile, which
 * CameraPermissionCallback fills just before launching the camera. A gallery pick arrives under
 * code 1 with its URI in the intent data. Both go through startCrop, which launches uCrop against
 * this fragment. The crop result under code 69 goes to the listener if one is set, otherwise to a
 * hosting ProfileActivity, after which the sheet closes.
 */
package cc.bridenex.pregnancycalc.modules.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import cc.bridenex.pregnancycalc.R;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.Serializable;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import helpers.ConversationIdHelper;

@EFragment(R.layout.avatar_picker_dialog)
public class AvatarPickerDialog extends BottomSheetDialogFragment {

    @ViewById(R.id.hint)
    TextView hintView;

    /**
     * Only its null or non-null state is read here, to decide whether the hint is shown.
     */
    private Uri imageUri;

    /**
     * Written by CameraPermissionCallback just before the camera starts, and read back when the
     * camera result arrives under code 2.
     */
    File cameraFile;

    PickerListener listener;

    /**
     * Selects avatar mode: a square 4:4 crop with a circular dimmed overlay, and delivery to
     * setAvatar instead of setCover.
     */
    boolean circleCrop;

    /**
     * Builds the uCrop options and starts the crop activity so that its result returns to this
     * fragment's onActivityResult. Any exception while preparing or starting is only printed; then
     * no crop runs and the sheet stays open.
     */
    private void startCrop(Uri sourceUri) {

        try {
            UCrop.Options options = new UCrop.Options();
            options.setAllowedGestures(
                    UCropActivity.SCALE,
                    UCropActivity.ROTATE,
                    UCropActivity.ALL);
            options.setMaxBitmapSize(2000);
            // A 1 by 1 grid draws no inner lines inside the crop frame.
            options.setCropGridColumnCount(1);
            options.setCropGridRowCount(1);
            if (circleCrop)
                options.setCircleDimmedLayer(true);
            options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
            options.setToolbarColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
            options.setStatusBarColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
            options.setToolbarWidgetColor(ContextCompat.getColor(getContext(), android.R.color.white));
            options.setCompressionQuality(80);
            // The crop writes to a new file from ConversationIdHelper rather than over the source
            // image.
            Uri localUri = Uri.fromFile(ConversationIdHelper.createImageFile());
            UCrop uCrop = UCrop.of(sourceUri, localUri)
                    .withAspectRatio(4, 3);
            // The 4:3 builder is replaced whole, so the avatar crop gets a square ratio with the
            // same source and destination.
            if (circleCrop) {
                uCrop = UCrop.of(sourceUri, localUri)
                        .withAspectRatio(4, 4);
            }
            uCrop.withOptions(options)
                    .start(getContext(), this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    public void setImageUri(Uri uri) {
        imageUri = uri;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 2 is the camera. Any result other than cancelled (0) crops the file the camera
        // wrote to, without reading the returned intent.
        if (requestCode == 2 && resultCode != 0) {
            startCrop(Uri.fromFile(cameraFile));
            return;
        }
        // Code 1 carries a picked image URI; the result code is not checked, only whether data is
        // present.
        if (requestCode == 1) {
            if (data == null)
                return;

            startCrop(data.getData());
            return;
        }
        // 69 is uCrop's crop request code and 96 its error result code. A null output URI leaves
        // the sheet open without notifying anyone.
        if (requestCode == 69 && resultCode != 96) {
            if (data == null)
                return;
            Uri uri = UCrop.getOutput(data);
            if (uri != null) {
                if (listener != null) {
                    listener.onImageSelected(uri);
                } else if (getActivity() instanceof ProfileActivity) {
                    if (circleCrop)
                        ((ProfileActivity) getActivity()).setAvatar(uri, true);
                    else
                        ((ProfileActivity) getActivity()).setCover(uri, true);
                }
                // Dismisses only after a non-null output has been delivered.
                dismiss();
            }
        } else if (requestCode == 69 && resultCode == 96) {
            if (data == null)
                return;
            // Crop errors are only printed, and the sheet stays open.
            UCrop.getError(data).printStackTrace();
        }
    }

    /**
     * Runs once views are bound; the hint is visible only when an image URI has been set.
     */
    @AfterViews
    protected void updateHintVisibility() {
        if (imageUri == null) {
            hintView.setVisibility(View.GONE);
        } else {
            hintView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Repeats the hint check at show time so the hint matches a URI given through setImageUri
     * before showing.
     */
    @Override
    public int show(@NonNull FragmentTransaction transaction, @Nullable String tag) {
        if (imageUri == null) {
            hintView.setVisibility(View.GONE);
        } else {
            hintView.setVisibility(View.VISIBLE);
        }
        return super.show(transaction, tag);
    }

    /**
     * Lets a caller receive the cropped URI in place of the default ProfileActivity handling.
     */
    public interface PickerListener extends Serializable {
        void onImageSelected(Uri uri);

        void onCancelled();
    }
}
