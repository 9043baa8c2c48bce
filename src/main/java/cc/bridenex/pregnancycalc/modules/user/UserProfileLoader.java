/*
 * Loads the profile user for ProfileActivity from the server and the local database when reset is
 * called. If activity.user is null, reset sends a request by activity.userId and then reads the
 * local copy; either way it shows the loading and empty views when no user is found, or calls
 * setupAppBar. The request's own listener repeats that check in its reset and, on an accepted
 * response, caches mentioned users, then stores the first returned user and hides the loading and
 * empty views, or shows a message and finishes the activity when the list is empty. The loader's
 * own onRequestSuccess does the same but leaves the views alone.
 */
package cc.bridenex.pregnancycalc.modules.user;

import android.view.View;
import android.widget.Toast;

import app.events.PregnancyApp;
import app.config.ApiClient;
import app.error.ErrorRequestListener;

import cc.bridenex.pregnancycalc.api.Response.BaseResponse;
import cc.bridenex.pregnancycalc.api.controllers.UsersController;
import cc.bridenex.pregnancycalc.db.tables.TUser;

import com.octo.android.robospice.persistence.exception.SpiceException;

class UserProfileLoader extends ErrorRequestListener {
    final ProfileActivity activity;

    UserProfileLoader(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void reset() {
        try {
            // A user already on the activity skips both the request and the local read.
            if (activity.user == null) {

                ApiClient.getService(UsersController.class).getUSerById("profile_screen_obtain_user_profile_info",
                        activity.getSpiceManager(),
                        activity.userId + "",
                        "user_device",
                        new ErrorRequestListener() {

                            @Override
                            public void reset() {
                                try {
                                    // The local read happens only if no user is set yet, so one
                                    // stored by onRequestSuccess is kept.
                                    if (activity.user == null) {
                                        activity.user = (TUser) TUser.getUser(activity.userId).queryForFirst();
                                    }
                                    // No user found anywhere shows both the loading and the empty
                                    // view.
                                    if (activity.user == null) {
                                        activity.loadingView.setVisibility(View.VISIBLE);
                                        activity.emptyStateView.setVisibility(View.VISIBLE);
                                    } else {
                                        activity.setupAppBar();
                                    }
                                } catch (Exception ignored) {
                                    ignored.printStackTrace();
                                }
                            }

                            @Override
                            public void onRequestFailure(SpiceException spiceException) {

                            }

                            @Override
                            public void onRequestSuccess(Object objects) {
                                BaseResponse response = (BaseResponse) objects;
                                // checkResponse decides whether the reply is handled; when it
                                // returns false nothing below runs.
                                if (BaseResponse.checkResponse(response, activity, true, true, null)) {
                                    try {
                                        // Caching sits in its own try so a failure there still
                                        // lets the user be stored.
                                        if (response.getmMentionUser() != null) {
                                            activity.cacheMentionedUsers(response.getmMentionUser());
                                        }
                                    } catch (Exception ignored) {
                                        ignored.printStackTrace();
                                    }
                                    try {
                                        // An empty result ends the screen; the message uses the
                                        // app context, which stays valid after the activity
                                        // finishes.
                                        if (response.objects.size() == 0) {
                                            Toast.makeText(PregnancyApp.appContext, "لم يتم العثور على المستخدم", Toast.LENGTH_SHORT).show();
                                            activity.finish();
                                        } else {
                                            // Only the first returned object is used, and it
                                            // replaces any locally read user.
                                            activity.user = (TUser) response.objects.get(0);
                                            activity.loadingView.setVisibility(View.GONE);
                                            activity.emptyStateView.setVisibility(View.GONE);
                                        }
                                    } catch (Exception ignored) {
                                        ignored.printStackTrace();
                                    }
                                }
                            }
                        });
                //get from local
                activity.user = (TUser) TUser.getUser(activity.userId).queryForFirst();
            }

            // Decides the screen state from whatever activity.user holds after the local read.
            if (activity.user == null) {
                activity.loadingView.setVisibility(View.VISIBLE);
                activity.emptyStateView.setVisibility(View.VISIBLE);
            } else {
                activity.setupAppBar();
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {

    }

    @Override
    public void onRequestSuccess(Object objects) {
        BaseResponse response = (BaseResponse) objects;
        // Same gate as the request listener: a rejected response changes nothing.
        if (BaseResponse.checkResponse(response, activity, true, true, null)) {
            try {
                if (response.getmMentionUser() != null) {
                    activity.cacheMentionedUsers(response.getmMentionUser());
                }
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
            try {
                // An empty result shows a message and finishes the activity, as in the request
                // listener.
                if (response.objects.size() == 0) {
                    Toast.makeText(PregnancyApp.appContext, "لم يتم العثور على المستخدم", Toast.LENGTH_SHORT).show();
                    activity.finish();
                } else {
                    // Stores the first user but, unlike the request listener, leaves the loading
                    // and empty views unchanged.
                    activity.user = (TUser) response.objects.get(0);
                }
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
    }
}
