/*
 * Handles the outcome of the camera permission request. On grant it creates an image file, stores
 * it in the form activity's cameraFile and launches an image-capture intent that writes to a
 * content URI for that file, using request code 2. On denial it offers the permission settings
 * dialog. If no app can handle the capture intent, the file is deleted and a toast is shown.
 */
package cc.bridenex.pregnancycalc.modules.topic;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.events.PregnancyApp;

import cc.bridenex.pregnancycalc.utils.PermissionDialogs;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;

import helpers.ConversationIdHelper;

import java.util.List;

class PermissionCallback implements PermissionUtils.FullCallback {
    final TopicFormActivity owner;

    PermissionCallback(TopicFormActivity topicFormActivity) {
        owner = topicFormActivity;
    }

    @Override
    public void onDenied(List<String> permissionsDenied, List<String> permissionsDeniedForever) {
        // Only the denied list is checked; any denied permission brings up the settings dialog.
        if (!permissionsDenied.isEmpty()) {

            PermissionDialogs.showPermissionSettingsDialog();

        }

        LogUtils.d(permissionsDenied, permissionsDeniedForever);
    }

    @Override
    public void onGranted(List<String> permissionsGranted) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            // Stored on the activity before launching, so the file outlives this callback.
            owner.cameraFile = ConversationIdHelper.createImageFile();

            // The camera app writes to this content URI rather than a raw path; the authority must
            // match the FileProvider declared for the app.
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(PregnancyApp.appContext,
                            "cc.bridenex.pregnancycalc.provider", owner.cameraFile));

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            // On Lollipop and older, the URI is also put in the clip data so the read and write
            // grant flags reach the camera app.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                intent.setClipData(ClipData.newRawUri("", FileProvider.getUriForFile(PregnancyApp.appContext,
                        "cc.bridenex.pregnancycalc.provider", owner.cameraFile)));

                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }

            // Request code 2 identifies this capture when the result comes back to the activity.
            owner.startActivityForResult(intent, 2);
        } catch (ActivityNotFoundException anfe) {
            // The file was created before the launch failed, so it is removed rather than left
            // empty.
            if (owner.cameraFile != null) {
                owner.cameraFile.delete();
            }
            Toast.makeText(owner, "No camera app found", Toast.LENGTH_SHORT).show();
        }

        LogUtils.d(permissionsGranted);
    }
}
