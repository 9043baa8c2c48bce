/*
 * Removes the current user from a conversation by calling the callable cloud function
 * DeleteMeFromConversation, sending the document id under the key docId. A progress indicator is
 * shown before the call. The continuation hides it, toasts either the exception message or a
 * success text, and returns the function's data or an empty string. The options menu is closed at
 * once, without waiting for the call to finish.
 */
package cc.bridenex.pregnancycalc.modules.messages;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableResult;

import java.util.HashMap;

class LeaveConversationListener implements DialogInterface.OnClickListener {
    final ConversationListActivity activity;
    final String docId;

    LeaveConversationListener(ConversationListActivity activity, String docId) {
        this.activity = activity;
        this.docId = docId;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        this.activity.showProgress("جاري الارسال..");
        HashMap hashMap = new HashMap();
        hashMap.put("docId", this.docId);
        FirebaseFunctions.getInstance().getHttpsCallable("DeleteMeFromConversation").call(hashMap).continueWith(new Continuation<HttpsCallableResult, Object>() {
            public Object then(@NonNull Task<HttpsCallableResult> task) throws Exception {
                // Any exception from hideProgress is caught and logged, so the result toast still
                // shows.
                try {
                    LeaveConversationListener.this.activity.hideProgress();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!task.isSuccessful()) {
                    Toast.makeText(LeaveConversationListener.this.activity, task.getException().getMessage(), Toast.LENGTH_LONG).show();
                    return "";
                }
                Toast.makeText(LeaveConversationListener.this.activity, "تم بنجاح", Toast.LENGTH_LONG).show();
                return ((HttpsCallableResult) task.getResult()).getData();
            }
        });
        this.activity.hideOptionsMenu();
    }
}
