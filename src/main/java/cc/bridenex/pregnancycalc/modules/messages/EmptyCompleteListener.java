package cc.bridenex.pregnancycalc.modules.messages;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Completion listener whose isSuccessful result is discarded.
 */
class EmptyCompleteListener implements OnCompleteListener<Void> {
    @Override
    public void onComplete(@NonNull Task<Void> task) {
        task.isSuccessful();
    }
}
