package cc.bridenex.pregnancycalc.modules.messages;

import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;

import app.events.PregnancyApp;

/**
 * Every failure shows the same fixed Arabic toast, whatever the exception's cause.
 */
class FailureToastListener implements OnFailureListener {
    @Override
    public void onFailure(@NonNull Exception e) {

        Toast.makeText(PregnancyApp.appContext, "ليس لديك الصلاحية ", Toast.LENGTH_LONG).show();

    }
}
