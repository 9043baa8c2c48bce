/*
 * Side-menu view whose child views are bound by id and refreshed by two public methods.
 * updateVisibility shows or hides the ChatGPT row and the new label from RemoteConfig flags.
 * refreshUserInfo writes the app version and shows either the signed-in user's name, avatar and
 * badge or a sign-up prompt. Both methods read the bound fields, so they must run after binding.
 */
package cc.bridenex.pregnancycalc.modules.home;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.session.UserSession;
import base.BaseActivity;
import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.helpers.fireBase.RemoteConfig;
import text.StringBuilderHelper;

import com.blankj.utilcode.util.AppUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import org.androidannotations.annotations.EView;
import org.androidannotations.annotations.ViewById;

@EView
public class ViewMenu extends LinearLayout {
    @ViewById(R.id.user_info_view)
    View userInfoView;
    @ViewById(R.id.avatar)
    SimpleDraweeView avatar;
    @ViewById(R.id.name_text)
    TextView nameText;
    @ViewById(R.id.vip_badge)
    View vipBadge;
    @ViewById(R.id.chat_gpt_view)
    View chatGptView;
    @ViewById(R.id.version_text)
    TextView versionText;
    @ViewById(R.id.invite_row)
    View inviteRow;
    @ViewById(R.id.share_row)
    View shareRow;
    @ViewById(R.id.rate_row)
    View rateRow;
    @ViewById(R.id.help_row)
    View helpRow;
    @ViewById(R.id.privacy_row)
    View privacyRow;
    @ViewById(R.id.feedback_row)
    View feedbackRow;
    @ViewById(R.id.about_row)
    View aboutRow;
    @ViewById(R.id.logout_row)
    View logoutRow;
    @ViewById(R.id.new_label_view)
    View newLabelView;

    public ViewMenu(Context context) {
        super(context);
    }

    public ViewMenu(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewMenu(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void updateVisibility() {
        chatGptView.setVisibility(RemoteConfig.getInstance().b_chatgpt_enabled ? VISIBLE : GONE);
        // The label flag is an int compared with 1, so any other value, including 0, hides it.
        newLabelView.setVisibility(RemoteConfig.getInstance().b_new_label_enabled == 1 ? VISIBLE : GONE);
    }

    public void refreshUserInfo() {
        versionText.setText(StringBuilderHelper.newBuilder("اصدار التطبيق v").append(AppUtils.getAppVersionName()).toString());
        if (UserSession.isLoggedIn()) {
            // Logged in but with no current user: the session is logged out, which requires a
            // BaseActivity context, and the method returns before touching the name or avatar.
            if ( UserSession.getCurrentUser() == null ) {
                UserSession.logout2((BaseActivity) getContext());
                return;
            }
            nameText.setText(UserSession.getCurrentUser().getS_nickname());
            avatar.setImageURI(Uri.parse(UserSession.getCurrentUser().getOwnerImageLink()));
            userInfoView.setVisibility(VISIBLE);
            // Set in both branches, so a later refresh never leaves a stale badge from an earlier
            // admin user.
            if (UserSession.isCurrentUserAdmin())
                vipBadge.setVisibility(VISIBLE);
            else
                vipBadge.setVisibility(GONE);
        } else {
            // The signed-out branch resets every user field, so a previous user's name, avatar and
            // badge do not linger after logout.
            nameText.setText("اضفط للتسجيل!");
            avatar.setImageResource(R.drawable.ic_account_circle_white_24dp);
            userInfoView.setVisibility(GONE);
            vipBadge.setVisibility(GONE);
        }
    }
}
