/*
 * Runs the second step of account deletion after the user confirms the first dialog. It opens a
 * prompt asking the user to type the account nickname. A case-insensitive match shows a loading
 * state, logs an analytics event and calls the deleteMe API; a mismatch only shows a toast. On a
 * reply that checkResponse accepts, the stored session token and user are blanked, UserSession
 * logs out and the activity goes back.
 */
package cc.bridenex.pregnancycalc.modules.home;

import android.content.Context;
import android.content.DialogInterface;

import cc.bridenex.pregnancycalc.api.Response.BaseResponse;
import cc.bridenex.pregnancycalc.api.controllers.UsersController;
import cc.bridenex.pregnancycalc.utils.PromptDialogBuilder;

import com.blankj.utilcode.util.ToastUtils;
import com.octo.android.robospice.persistence.exception.SpiceException;

import app.config.ApiClient;
import app.error.ErrorRequestListener;
import app.events.PregnancyApp;
import analytics.AnalyticsLogger;
import app.session.UserSession;
import base.BaseActivity;

import java.util.HashMap;

class DeleteAccountListener implements DialogInterface.OnClickListener {
    final SettingsFragment fragment;

    DeleteAccountListener(SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PromptDialogBuilder builder = new PromptDialogBuilder(this.fragment.getContext());
        builder.setPromptMessage("حذف");
        builder.setPromptCallback(new PromptDialogBuilder.PromptCallback.NoOpPromptCallback() {
            @Override
            public void onPromptResult(String input) {
                // The typed name must match the account nickname before deletion proceeds.
                if (UserSession.getCurrentUser().getS_nickname().equalsIgnoreCase(input)) {
                    DeleteAccountListener.this.fragment.showLoading("جاري الحذف..");
                    HashMap<String, String> map = new HashMap<>();
                    // The event is sent with an empty parameter map before the request starts, so
                    // it is logged even when the deletion later fails.
                    AnalyticsLogger.logEvent("screen_settings_account_delete_click", map);
                    ApiClient.getService(UsersController.class).deleteMe(DeleteAccountListener.this.fragment.getSpiceManager(), new ErrorRequestListener() {
                        @Override
                        public void reset() {
                            // Any exception from refresh is printed and dropped so it does not
                            // propagate out of the request callback.
                            try {
                                DeleteAccountListener.this.fragment.refresh();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void showError(SpiceException spiceException, Context context) {
                            super.showError(spiceException, context);
                        }

                        @Override
                        public void onRequestSuccess(Object o) {
                            // Local session data is cleared only when checkResponse accepts the
                            // reply; otherwise the user stays signed in and only the response
                            // handling in checkResponse runs.
                            if (BaseResponse.checkResponse((BaseResponse) o, DeleteAccountListener.this.fragment.getContext(), false, true, "تم الحذف بنجاح")) {
                                PregnancyApp.prefs.sessionToken().put("");
                                PregnancyApp.prefs.sessionUser().put("");
                                // The cast requires the host activity to be a BaseActivity; any
                                // other activity type throws a ClassCastException here, after the
                                // token and user were already blanked.
                                UserSession.logout((BaseActivity) DeleteAccountListener.this.fragment.getActivity());
                                DeleteAccountListener.this.fragment.getActivity().onBackPressed();
                            }
                        }
                    });
                    // Returning skips the mismatch toast below; the delete request carries on
                    // asynchronously and reports through the listener above.
                    return;
                }
                ToastUtils.showLong("الاسم غير متطابق");
            }
        });
        builder.setTitle("تأكيد حذف  العضوية").setMessage("من فضلك ادخل اسم العضوية لتأكد الحذف").show();
        // The first confirmation dialog is dismissed right after the nickname prompt is shown, so
        // only the prompt stays on screen.
        dialog.dismiss();
    }
}
