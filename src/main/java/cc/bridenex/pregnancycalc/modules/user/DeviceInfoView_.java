/*
 * Subclass of DeviceInfoView that assigns its view fields by looking up each layout id once
 * inflation finishes. Each constructor registers the instance as a listener on its own notifier,
 * and the first onFinishInflate fires that notifier, which calls onViewChanged to fill the fields.
 * Until then the inherited fields stay null, so bindInfo called earlier would fail.
 */
package cc.bridenex.pregnancycalc.modules.user;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import cc.bridenex.pregnancycalc.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DeviceInfoView_ extends DeviceInfoView implements HasViews, OnViewChangedListener {
    /**
     * Guards against a second onFinishInflate notifying again and reassigning every field.
     */
    private boolean inflated = false;
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    public DeviceInfoView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initNotifier();
    }

    public DeviceInfoView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        initNotifier();
    }

    public DeviceInfoView_(Context context) {
        super(context);
        initNotifier();
    }

    /**
     * Registration goes through the static current notifier, so this swaps in the instance's own
     * notifier, registers, then restores the previous one so that other registrations are not
     * redirected here.
     */
    private void initNotifier() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            // Notifying before super.onFinishInflate means the fields are already set when the
            // parent's inflate handling runs.
            viewChangedNotifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById searches this view and its children; an id missing from the layout leaves
        // that field null.
        usernameView = ((TextView) hasViews.internalFindViewById(R.id.text_view_user_username));
        nicknameView = ((TextView) hasViews.internalFindViewById(R.id.text_view_user_nickname));
        userIdView = ((TextView) hasViews.internalFindViewById(R.id.text_view_user_id));
        clientVersionView = ((TextView) hasViews.internalFindViewById(R.id.text_view_client_version));
        platformNameView = ((TextView) hasViews.internalFindViewById(R.id.text_view_client_platform_name));
        platformVersionView = ((TextView) hasViews.internalFindViewById(R.id.text_view_client_platform_version));
        timezoneOffsetView = ((TextView) hasViews.internalFindViewById(R.id.text_view_timezone_offset));
        createdDateView = ((TextView) hasViews.internalFindViewById(R.id.text_view_user_created_date));
        accountStatusView = ((TextView) hasViews.internalFindViewById(R.id.text_view_user_account_status));
        topicsCountView = ((TextView) hasViews.internalFindViewById(R.id.text_view_user_topics_count));
        commentsCountView = ((TextView) hasViews.internalFindViewById(R.id.text_view_user_comments_count));
        deviceTypeView = ((TextView) hasViews.internalFindViewById(R.id.text_view_client_device_type));
        timezoneNameView = ((TextView) hasViews.internalFindViewById(R.id.text_view_timezone_name));
        udidView = ((TextView) hasViews.internalFindViewById(R.id.text_view_client_udid));
    }

}
