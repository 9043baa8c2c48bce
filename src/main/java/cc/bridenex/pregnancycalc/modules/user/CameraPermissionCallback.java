/*
 * Permission callback for the avatar sheet's camera option. On denial it may send the user to
 * settings. On grant it creates the output file, stores it in the sheet's cameraFile and starts
 * the camera with request code 2, which AvatarPickerDialog.onActivityResult answers by cropping
 * that file.
 */
package cc.bridenex.pregnancycalc.modules.user;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.os.Build;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import app.events.PregnancyApp;
import cc.bridenex.pregnancycalc.utils.PermissionDialogs;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.util.List;

import helpers.ConversationIdHelper;

class CameraPermissionCallback implements PermissionUtils.FullCallback {
    final AvatarPickerDialog fragment;

    CameraPermissionCallback(AvatarPickerDialog dialog) {
        fragment = dialog;
    }

    @Override
    public void onDenied(@NonNull List<String> deniedForever, @NonNull List<String> denied) {
        // The settings dialog appears only when some permission is denied forever; an ordinary
        // denial is just logged.
        if (!deniedForever.isEmpty()) PermissionDialogs.showPermissionSettingsDialog();
        LogUtils.d(deniedForever, denied);
    }

    @Override
    public void onGranted(@NonNull List<String> granted) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            // Assigned before launching so the dialog can find the file when the camera result
            // returns.
            fragment.cameraFile = ConversationIdHelper.createImageFile();
            // The camera app gets a FileProvider content URI for the file under the app's provider
            // authority and writes the photo there.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(PregnancyApp.appContext, "cc.bridenex.pregnancycalc.provider", fragment.cameraFile));
            // On API 21 and below the URI is also attached as ClipData, so the read and write
            // grant flags apply to it for the camera app.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                ClipData clip =
                        ClipData.newRawUri("", FileProvider.getUriForFile(PregnancyApp.appContext, "cc.bridenex.pregnancycalc.provider", fragment.cameraFile));
                intent.setClipData(clip);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Started from the fragment so that the result goes to its onActivityResult under code
            // 2.
            fragment.startActivityForResult(intent, 2);
        } catch (ActivityNotFoundException localException) {
            String localized = localException.getLocalizedMessage();
            LogUtils.e(localized);
            // With no camera app, the prepared file is deleted and a toast is shown; the sheet is
            // left as it was.
            fragment.cameraFile.delete();
            ToastUtils.showShort("No camera app found");
        }
        // Logged on both the success and the failure path.
        LogUtils.d(granted);
    }
}
