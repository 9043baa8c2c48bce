/*
 * Network callback for the user-profile request made by UserSelectListener; reset hides the
 * progress indicator. A response that passes BaseResponse.checkResponse opens ConversationActivity
 * with the first returned user as otherUser. An empty object list shows a toast and finishes this
 * activity. onRequestFailure does nothing here.
 */
package cc.bridenex.pregnancycalc.modules.messages;

import android.widget.Toast;

import app.events.PregnancyApp;
import app.error.ErrorRequestListener;
import cc.bridenex.pregnancycalc.api.Response.BaseResponse;
import cc.bridenex.pregnancycalc.db.tables.TUser;

import com.octo.android.robospice.persistence.exception.SpiceException;

class ProfileLoadCallback extends ErrorRequestListener {
    final ConversationListActivity activity;

    ProfileLoadCallback(ConversationListActivity activity) {
        this.activity = activity;
    }

    public void reset() {
        this.activity.hideProgress();
    }

    public void onRequestSuccess(Object obj) {
        BaseResponse baseResponse = (BaseResponse) obj;
        if (BaseResponse.checkResponse(baseResponse, this.activity, true, true, null)) {
            // Exceptions while reading the objects or starting the activity are logged and
            // swallowed, for example a null list or an element that is not a TUser.
            try {
                if (baseResponse.objects.size() == 0) {
                    Toast.makeText(PregnancyApp.appContext, "لم يتم العثور على المستخدم", Toast.LENGTH_SHORT).show();
                    this.activity.finish();
                    return;
                }
                TUser tUser = (TUser) baseResponse.objects.get(0);
                new ConversationActivity_.IntentBuilder_(this.activity).otherUser(tUser).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onRequestFailure(SpiceException spiceException) {
    }
}
