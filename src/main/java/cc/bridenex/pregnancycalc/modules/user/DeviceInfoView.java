/*
 * Fills a fixed set of text views with a device record's client details and a user record's
 * account details. The view fields carry layout ids and are assigned by the DeviceInfoView_
 * subclass once its layout is inflated, so bindInfo must only be called after that. The device and
 * user halves of bindInfo run independently, so either argument may be null and only the other
 * half is filled.
 */
package cc.bridenex.pregnancycalc.modules.user;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.db.tables.TDevice;
import cc.bridenex.pregnancycalc.db.tables.TUser;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.androidannotations.annotations.EView;
import org.androidannotations.annotations.ViewById;

import text.StringBuilderHelper;

@EView
public class DeviceInfoView extends LinearLayout {
    @ViewById(R.id.text_view_user_username)
    TextView usernameView;
    @ViewById(R.id.text_view_user_nickname)
    TextView nicknameView;
    @ViewById(R.id.text_view_user_id)
    TextView userIdView;
    @ViewById(R.id.text_view_client_version)
    TextView clientVersionView;
    @ViewById(R.id.text_view_client_platform_name)
    TextView platformNameView;
    @ViewById(R.id.text_view_client_platform_version)
    TextView platformVersionView;
    @ViewById(R.id.text_view_timezone_offset)
    TextView timezoneOffsetView;
    @ViewById(R.id.text_view_user_created_date)
    TextView createdDateView;
    @ViewById(R.id.text_view_user_account_status)
    TextView accountStatusView;
    @ViewById(R.id.text_view_user_topics_count)
    TextView topicsCountView;
    @ViewById(R.id.text_view_user_comments_count)
    TextView commentsCountView;
    @ViewById(R.id.text_view_client_device_type)
    TextView deviceTypeView;
    @ViewById(R.id.text_view_timezone_name)
    TextView timezoneNameView;
    /**
     * Shows the device udid and, on a second line, the user's mobile number or a fixed fallback
     * text.
     */
    @ViewById(R.id.text_view_client_udid)
    TextView udidView;

    public DeviceInfoView(Context context) {
        super(context);
    }

    public DeviceInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeviceInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bindInfo(TUser user, TDevice device) {
        if (device != null) {
            // Appending an empty string turns the value into text; a null value shows as the word
            // null rather than clearing the view.
            clientVersionView.setText(device.getS_client_version_name() + "");
            String platformName = device.getS_client_platform_name();
            this.platformNameView.setText(platformName);
            this.platformVersionView.setText(device.getS_client_platform_version());
            this.deviceTypeView.setText(device.getS_client_device_type());
            this.timezoneNameView.setText(device.getS_client_timezone_name());
            this.timezoneOffsetView.setText(device.getS_timezone_offset());
            // The number comes from the user, so a null user or an empty number uses the fixed
            // literal; this still runs inside the device branch when only the user is null.
            final String mobileNumber = user == null || TextUtils.isEmpty(user.getS_mobile_number()) ? "لايوجد جوال" : user.getS_mobile_number();
            // For udid abc and number 12345 the text is " ID(abc) ", a newline, then 12345.
            this.udidView.setText(StringBuilderHelper.newBuilder(" ID(")
                    .append(device.getS_udid())
                    .append(") \n")
                    .append(mobileNumber)
                    .toString());
        }
        if (user != null) {
            usernameView.setText(user.getS_username());
            nicknameView.setText(user.getS_nickname());
            userIdView.setText(user.getPk_i_id() + "");
            // A null creation date leaves the view's previous text in place, so a rebound view can
            // keep an earlier user's date.
            if (user.getDt_created_date() != null) {
                // The English locale fixes the three-letter month name and the AM/PM marker
                // whatever the device language; the hour is on a 12-hour clock.
                this.createdDateView.setText(new SimpleDateFormat("MMM dd, yyyy hh:mm aaa", Locale.ENGLISH)
                        .format(user.getDt_created_date()));
            }
            // Role text comes first, then a suffix only for disabled accounts; an enabled account
            // appends an empty string.
            this.accountStatusView.setText(new StringBuilder()
                    .append(user.isAdmin() ? "مشرف" : "عادي")
                    .append(user.isB_enabled() ? "" : "- معطل")
                    .toString());
            // Counts are turned into text by concatenation, so a count of 0 shows as "0".
            topicsCountView.setText(user.getI_topics_count() + "");
            commentsCountView.setText(user.getI_comments_count() + "");
        }
    }
}
