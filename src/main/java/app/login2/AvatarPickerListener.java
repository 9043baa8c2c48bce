/*
 * Handles the choice made in the avatar picker dialog of the registration form: index 0 takes a
 * photo with the camera after a camera permission request, index 1 opens an image picker, and
 * index 2 restores the default avatar. It reads and writes the owning RegisterFragment's
 * avatarFile, croppedFile and avatarView. The camera and picker activities report back to that
 * fragment's onActivityResult under request codes 2 and 1, where the image is passed on to
 * cropping.
 */
package app.login2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UtilsTransActivity;

import app.events.PregnancyApp;
import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.utils.PermissionDialogs;
import helpers.ConversationIdHelper;

import java.util.List;

/**
 * Created for each dialog that RegisterFormFragment shows; the which index follows the order of
 * the pickerOptions array.
 */
class AvatarPickerListener implements DialogInterface.OnClickListener {


    /**
     * All state this listener changes lives on this fragment, so the fragment's onActivityResult
     * can find the file written by the camera.
     */
    final RegisterFragment owner;

    AvatarPickerListener(RegisterFragment owner) {
        this.owner = owner;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {

//take an avatar picture by camera
        if (which == 0) {


            // The permission request is asynchronous; the camera is only launched from onGranted.
            PermissionUtils.permission("CAMERA")
                    .rationale(new PermissionUtils.OnRationaleListener() {
                        @Override
                        public void rationale(final UtilsTransActivity activity, final PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
                            // Lets the shared dialog decide, through shouldRequest, whether to ask
                            // for the permission again.
                            PermissionDialogs.showRationaleDialog(shouldRequest);
                        }
                    })
                    .callback(new PermissionUtils.FullCallback() {

                        @Override
                        public void onGranted(List<String> permissionsGranted) {


                //Start the camera activity to take a picture and save the file..
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                try {
                    // The file is created before launch so the camera app has a target and
                    // onActivityResult can build a Uri from it.
                    owner.avatarFile = ConversationIdHelper.createImageFile();
                    // Passes a content Uri from FileProvider rather than a file Uri, and the grant
                    // flags below let the camera app write to it.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            FileProvider.getUriForFile(PregnancyApp.appContext, "cc.bridenex.pregnancycalc.provider",
                                    owner.avatarFile));

                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    // On these older API levels the grant flags only cover the intent's data or
                    // ClipData, not extras, so the same Uri is also set as ClipData.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                        ClipData clip =
                                ClipData.newRawUri("", FileProvider.getUriForFile(PregnancyApp.appContext, "cc.bridenex.pregnancycalc.provider",
                                        owner.avatarFile));


                        intent.setClipData(clip);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }

                    // Request code 2 selects the camera branch in
                    // RegisterFragment.onActivityResult, which crops avatarFile.
                    owner.startActivityForResult(intent, 2);
                } catch (ActivityNotFoundException anfe) {
                    LogUtils.e(anfe.getLocalizedMessage());
                    // Without a camera app the empty file is deleted and the field cleared, so no
                    // stale file is later cropped.
                    if (owner.avatarFile != null) {
                        owner.avatarFile.delete();
                        owner.avatarFile = null;
                    }
                    ToastUtils.showShort("No camera app available");
                }

                LogUtils.d(permissionsGranted);
            }

                        @Override
                        public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {


                // Only a permanent denial leads to the settings dialog; an ordinary denial is just
                // logged, and the user can tap again.
                if(!permissionsDeniedForever.isEmpty())
                {
                    PermissionDialogs.showPermissionSettingsDialog();
                }

                LogUtils.d(permissionsDeniedForever, permissionsDenied);
            }


                    })
                    .theme(new PermissionUtils.ThemeCallback() {
                        // Makes the transparent permission activity full screen.
                        @Override
                        public void onActivityCreate(Activity activity) {
                            ScreenUtils.setFullScreen(activity);
                        }
                    })
                    .request();

        }

//pick an image file from storage
        else if (which == 1) {

            //Start the gallery  chooser activity to take the image..

            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            // Request code 1 routes the picked image's Uri to the gallery branch of
            // onActivityResult.
            owner.startActivityForResult(intent, 1);

        }

// set a default avatar
        else if (which == 2) {
            try {
                owner.avatarView.setImageResource(R.drawable.avatar);

                // Deletes both image files. Clearing croppedFile makes submitRegistration send no
                // avatar file.
                if (owner.croppedFile != null) {
                    owner.croppedFile.delete();
                }

                if (owner.avatarFile != null) {
                    owner.avatarFile.delete();
                }

                owner.croppedFile = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
