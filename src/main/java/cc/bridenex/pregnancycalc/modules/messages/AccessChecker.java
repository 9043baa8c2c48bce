package cc.bridenex.pregnancycalc.modules.messages;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import base.BaseActivity;

import cc.bridenex.pregnancycalc.helpers.fireBase.RemoteConfig;
import cc.bridenex.pregnancycalc.modules.common.FragmentHolderActivity_;
import cc.bridenex.pregnancycalc.modules.common.FragmentHolderBase;

import app.events.PregnancyApp;
import app.session.UserSession;

/**
 * Gates messaging features on admin status, the remote activity thresholds and phone verification.
 */
public class AccessChecker {

    /**
     * Return false if the user does not have permission to post messages
     *
     * @return true for valid permission, and false otherwise.
     */
    public static boolean hasPostingPermission() {
        // Admins pass directly when the message config allows it
        if (UserSession.isCurrentUserAdmin() && isVerificationRequired()) {
            // Admins skip the count check only while the admin check flag is not "1". With "1",
            // they face the same thresholds as everyone else.
            return true;
        }

        // Get required thresholds from remote config
        final int topicsThreshold = RemoteConfig.getInstance().mMessageConfig.getTopicCount();
        // Both counts are compared with >=, so a threshold of 5 is met by exactly 5.
        final int commentsThreshold = RemoteConfig.getInstance().mMessageConfig.getCommentCount();

        // Check if user has enough posts and comments
        boolean hasPermission = UserSession.getCurrentUser() != null
                && UserSession.getCurrentUser().getI_topics_count() >= topicsThreshold
                && UserSession.getCurrentUser().getI_comments_count() >= commentsThreshold;

        // Show permission denied message if needed
        if (!hasPermission) {
            // A null user also lands here. The message always names both thresholds, even when
            // only one falls short.
            Toast.makeText(PregnancyApp.appContext,
                    "يجب عليكي على الاقل ان يكون في رصيدك "
                            + commentsThreshold + "  تعليق و "
                            + topicsThreshold + " موضوع لاستخدام هذه الميزة",
                    Toast.LENGTH_LONG)
                    .show();
            return false;
        } else{
            return true;
        }
    }

    /**
     * Shows a dialog leading to the account settings screen (linked sign-ins, the phone among
     * them) when the user's phone number is not verified.
     *
     * @return true if the user's phone number is verified
     */
    public static boolean requireMobileVerification(final BaseActivity host) {

        // Only the presence of a verification date is checked, not its value.
        boolean isVerified = UserSession.isLoggedIn()
                && UserSession.getCurrentUser() != null
                && UserSession.getCurrentUser().getDt_dt_verified_date() != null;

        // The dialog does not block. False is returned at once, and settings open only if the
        // positive button is tapped.
        if (!isVerified) {
            new AlertDialog.Builder(host)
                    .setTitle("تفعيل الجوال")
                    .setMessage("هذه الخدمة متوفرة للعضوات اللذين قمن بتفعيل رقم الجوال , يمكنك ربط الجوال بالذهاب لصفحة الاعدادات")
                    .setPositiveButton("تفعيل الجوال", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            new FragmentHolderActivity_.IntentBuilder_(host)
                                    .fragmentType(FragmentHolderBase.FragmentType.ACCOUNT_SETTINGS).start();
                        }
                    })
                    .setNegativeButton("الغاء الامر", null)
                    .show();
            return false;
        }
        return true;
    }

    /**
     * Always false for non-admins. A null flag also counts as not "1".
     */
    public static boolean isVerificationRequired() {
        return UserSession.isCurrentUserAdmin()
                && !"1".equals(RemoteConfig.getInstance().mMessageConfig.getLimitAdmin());
    }
}
