/*
 * Task failure handler that shows the exception's message in a long toast, using the settings
 * fragment's context.
 */
package cc.bridenex.pregnancycalc.modules.home;

import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;

class ToastFailureListener implements OnFailureListener {
    /**
     * getContext is read only when the failure arrives, so the fragment must still be attached for
     * the toast to have a context.
     */
    final SettingsFragment fragment;

    ToastFailureListener(SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    /**
     * Shows the failure text to the user in a long toast.
     */
    @Override
    public void onFailure(@NonNull Exception e) {
        Toast.makeText(this.fragment.getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
    }
}
