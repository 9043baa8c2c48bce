/*
 * Handles the outcome of the change-name dialog for a ProfileActivity. onCancel just dismisses the
 * dialog, while onSave shows progress and sends the new nickname with the user's id to the
 * profile-update endpoint. The request listener hides progress in reset. On success it copies the
 * nickname returned by the server into activity.user and the nickname view, posts a TokenHolder
 * event with the name and id, and dismisses the dialog. On a rejected response it shows error
 * toasts for the field keys it recognizes and leaves the dialog open.
 */
package cc.bridenex.pregnancycalc.modules.user;

import app.config.ApiClient;
import app.error.ErrorRequestListener;
import app.events.SvgEnums;
import app.events.TokenHolder;

import cc.bridenex.pregnancycalc.api.Response.BaseResponse;
import cc.bridenex.pregnancycalc.api.controllers.UsersController;
import cc.bridenex.pregnancycalc.db.tables.TUser;

import java.util.HashMap;

class ChangeNameCallback implements ChangeNameDialoge.ChangeNameListener {
    final ProfileActivity activity;
    final ChangeNameDialoge dialog;

    ChangeNameCallback(ProfileActivity activity, ChangeNameDialoge dialog) {

        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onCancel() {
        dialog.dismiss();
    }

    @Override
    public void onSave(String userName) {
        activity.showProgress("جاري الارسال...");
        HashMap<String, Object> params = new HashMap<>();
        params.put("s_nickname", userName);
        // When the activity has no user, 0 is sent as the id.
        params.put("i_user_id", activity.user != null ? activity.user.getPk_i_id().intValue() : 0);
        ApiClient.getService(UsersController.class)
                .updatePRofile(activity.getSpiceManager(), params, new ErrorRequestListener() {
                    @Override
                    public void reset() {
                        activity.hideProgress();
                    }

                    @Override
                    public void onRequestSuccess(Object dataSnapshot) {
                        final BaseResponse response = (BaseResponse) dataSnapshot;
                        if (BaseResponse.checkResponse(response, activity, true, true, "")) {
                            // With no returned objects the local nickname is left unchanged, yet
                            // the dialog is still dismissed below.
                            if (response.objects != null && !response.objects.isEmpty()) {
                                activity.user.setS_nickname(((TUser) response.objects.get(0)).getS_nickname());
                                // The text update and the token save share one try, so a failure
                                // in setText also skips the post.
                                try {
                                    activity.nicknameView.setText(activity.user.getS_nickname());
                                    TokenHolder event = new TokenHolder(activity.user.getS_nickname(),activity.user.getPk_i_id());
                                    event.post();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            dialog.dismiss();
                        } else {
                            // Each recognized key gets its own toast, in this order; keys not
                            // listed here show nothing, and the dialog stays open for another
                            // attempt.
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
                                // s_nickname is the field this request actually sends; the three
                                // keys above match those checked by ProfileUpdateCallback.
                                if (response.mResponseStatus.errors.containsKey("s_nickname")) {
                                    SvgEnums.showErrorToast(response.mResponseStatus.errors.get("s_nickname"), activity, 0);
                                }
                            }
                        }
                    }
                });
    }
}
