/*
 * Routes a tapped push notification to a screen using the integer action and fields in its
 * additional data. Each activity is started from the application context with
 * FLAG_ACTIVITY_NEW_TASK, which a non-activity context requires. When there is no data, the action
 * is not handled, or a handled action fails before marking itself opened, the home activity is
 * brought up instead.
 */
package app.notify;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.config.AppEventBus;
import app.events.AppConstants;
import app.events.PregnancyApp;

import cc.bridenex.pregnancycalc.modules.common.FragmentHolderActivity_;
import cc.bridenex.pregnancycalc.modules.common.FragmentHolderBase;
import cc.bridenex.pregnancycalc.modules.home.HomeActivity_;
import cc.bridenex.pregnancycalc.modules.topic.TopicDetailsActivity_;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OneSignal;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class NotificationOpenHandler implements OneSignal.OSNotificationOpenedHandler {

    @Override
    public void notificationOpened(OSNotificationOpenedResult result) {
        OSNotification notification = result.getNotification();
        JSONObject data = notification.getAdditionalData();
        result.getAction().getType();
        // Stays false until a branch actually starts its target; the home fallback at the end
        // depends on it.
        boolean opened = false;
        if (data != null) {
            // optInt and optString return 0 and an empty string for missing keys, so absent fields
            // simply fail the checks below.
            int i_action = data.optInt("i_action");
            String s_text = data.optString("s_text");
            int i_topic_id = data.optInt("i_topic_id");
            int i_comment_id = data.optInt("i_comment_id");
            int i_badge_increment = data.optInt("i_badge_increment");
            // The action is dispatched only if there is text or a positive topic ID; for example,
            // data holding only i_action 2 has neither and goes straight to home.
            if (!TextUtils.isEmpty(s_text) || i_topic_id > 0) {
                switch (i_action) {
                    // Passes the topic and comment IDs to the details screen; REORDER_TO_FRONT
                    // brings an already running instance forward instead of stacking a new one,
                    // and UpdateEvent is then posted to bus subscribers.
                    case 1:
                        new TopicDetailsActivity_.
                                IntentBuilder_(PregnancyApp.appContext).
                                itemId(i_topic_id).
                                fromCommentId(i_comment_id).
                                flags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                        Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                                .start();
                        opened = true;
                        new AppEventBus.UpdateEvent()
                                .post();
                        break;
                    case 2:
                        // s_text is treated as a URI and handed to whatever app handles
                        // ACTION_VIEW; if none does, startActivity throws, the catch absorbs it
                        // and opened stays false, so home opens.
                        try {
                            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(s_text));
                            webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            PregnancyApp.appContext.startActivity(webIntent);
                            opened = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    // Cases 3 and 4 both open the WEB fragment with the notification title: case 3
                    // passes s_text as link, case 4 as content.
                    case 3:
                        try {
                            HashMap<String, Object> params = new HashMap<>();
                            params.put("link", s_text);
                            params.put("pTitle", notification.getTitle());
                            new FragmentHolderActivity_.
                                    IntentBuilder_(PregnancyApp.appContext).
                                    flags(Intent.FLAG_ACTIVITY_NEW_TASK).
                                    fragmentType(FragmentHolderBase.FragmentType.WEB).
                                    params(params)
                                    .start();
                            opened = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 4:
                        try {
                            HashMap<String, Object> params = new HashMap<>();
                            params.put("content", s_text);
                            params.put("pTitle", notification.getTitle());
                            new FragmentHolderActivity_.
                                    IntentBuilder_(PregnancyApp.appContext).
                                    flags(Intent.FLAG_ACTIVITY_NEW_TASK).
                                    fragmentType(FragmentHolderBase.FragmentType.WEB).
                                    params(params)
                                    .start();
                            opened = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // Shares s_text through a chooser; the chooser intent itself needs NEW_TASK
                    // because it is started from the application context.
                    case 5:
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("text/plain");

                        List<String> subj = AppConstants.shareTexts;

                        share.putExtra(Intent.EXTRA_SUBJECT, "برنامج رائع لحساب وقت الولادة المرتقب مع حالة الجنين اسبوعيا");
                        share.putExtra(Intent.EXTRA_TEXT, s_text);
                        share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        PregnancyApp.appContext.startActivity(Intent.createChooser(share, "مشاركة عبر").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        opened = true;
                        break;
                }
            }
        }
        // Reached for missing data, failed checks, unhandled actions, or a caught failure in cases
        // 2 to 4.
        if (!opened) {
            new HomeActivity_.IntentBuilder_(PregnancyApp.appContext).flags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                    .start();
        }
    }

}
