/*
 * Permission callback for taking a photo for the comment composer. When permission is granted it
 * creates an output file, stores it in the fragment's cameraFile and launches the camera with
 * request code 2, which CommentDialogFragment.onActivityResult answers by cropping that file. When
 * denied it logs both lists, and a permanent denial opens the settings dialog.
 */
package cc.bridenex.pregnancycalc.modules.comments;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;

import app.events.PregnancyApp;
import cc.bridenex.pregnancycalc.utils.PermissionDialogs;
import helpers.ConversationIdHelper;

import java.util.List;

class ImageCaptureCallback implements PermissionUtils.FullCallback {
    final CommentDialogFragment fragment;

    ImageCaptureCallback(CommentDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDenied(List<String> permanentDenied, List<String> denied) {
        if (!permanentDenied.isEmpty()){
            PermissionDialogs.showPermissionSettingsDialog();
        }
        LogUtils.d(permanentDenied, denied);
    }

    @Override
    public void onGranted(List<String> granted) {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            fragment.cameraFile = ConversationIdHelper.createImageFile();
            // The camera writes through a FileProvider URI under this app's provider authority,
            // with read and write grants.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(PregnancyApp.appContext, "cc.bridenex.pregnancycalc.provider", fragment.cameraFile));
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Grant flags cover only the intent's data and ClipData, so on these versions the
            // output URI is also placed in ClipData.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {

                cameraIntent.setClipData(ClipData.newRawUri("", FileProvider.getUriForFile(PregnancyApp.appContext, "cc.bridenex.pregnancycalc.provider", fragment.cameraFile)));
                cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            }
            fragment.startActivityForResult(cameraIntent, 2);

        } catch (ActivityNotFoundException anfe) {
            LogUtils.e(anfe.getLocalizedMessage(), anfe);
            fragment.cameraFile.delete();
            ToastUtils.showShort("No camera app found");
        }
    }
}
