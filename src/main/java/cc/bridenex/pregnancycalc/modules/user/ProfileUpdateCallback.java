/*
 * Applies a profile-update response to a ProfileActivity, with reset hiding progress. On success
 * the first returned object replaces activity.user, refresh events go out on the EventBus and the
 * profile is rebound. A rejected response shows toasts for the nationality, avatar and cover-photo
 * errors.
 */
package cc.bridenex.pregnancycalc.modules.user;

import android.widget.Toast;

import app.error.ErrorRequestListener;
import app.events.NumberEvaluator;
import app.events.RefreshAllEvent;
import app.events.SvgEnums;

import bus.EventBus;

import cc.bridenex.pregnancycalc.api.Response.BaseResponse;
import cc.bridenex.pregnancycalc.db.tables.TUser;

class ProfileUpdateCallback extends ErrorRequestListener {
    final ProfileActivity activity;

    ProfileUpdateCallback(ProfileActivity activity) {

        this.activity = activity;
    }

    @Override
    public void reset() {
        activity.hideProgress();
    }

    @Override
    public void onRequestSuccess(Object dataSnapshot) {
        final BaseResponse response = (BaseResponse) dataSnapshot;
        if (BaseResponse.checkResponse(response, activity, true, true, "")) {
            TUser user = null;
                // If the object list is null, user stays null and the failure toast below is
                // shown.
                if(response.getObjects()!=null)
                    user = (TUser) SvgEnums.firstObject(response);
            if (user != null) {
                activity.user = user;
                // Both events go to the shared EventBus instance, with a NumberEvaluator carrying
                // 1 posted first.
                EventBus.getInstance().post(new NumberEvaluator(1));
                Toast.makeText(activity, "تم التعديل بنجاح", Toast.LENGTH_LONG).show();
                EventBus.getInstance().post(new RefreshAllEvent());
                // The content is hidden first, then bindProfile fills the views from the replaced
                // user.
                activity.setContentVisible(false);
                activity.bindProfile();
            } else {
                Toast.makeText(activity, "حدثت مشكلة أثناء التحديث , بامكانك المحاولة لاحقا", Toast.LENGTH_LONG).show();
            }
        } else {
            // Error keys other than these three, nickname included, produce no message.
            if (response.mResponseStatus != null
                    && response.mResponseStatus.errors != null
                    && !response.mResponseStatus.errors.isEmpty()) {
                if (response.mResponseStatus.errors.containsKey("i_nationality_id")) {
                    SvgEnums.showErrorToast(response.mResponseStatus.errors.get("i_nationality_id"), activity, 0);
                }
                if (response.mResponseStatus.errors.containsKey("file_avatar")) {
                    SvgEnums.showErrorToast(response.mResponseStatus.errors.get("file_avatar"), activity, 0);
                }
                if (response.mResponseStatus.errors.containsKey("file_cover_photo")) {
                    SvgEnums.showErrorToast(response.mResponseStatus.errors.get("file_cover_photo"), activity, 0);
                }
            }
        }
    }

}
