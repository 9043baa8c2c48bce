/*
 * Subclass of ItemLinkAccount that inflates item_social_login into itself and fills the inherited
 * view fields. Each constructor registers the instance with a private notifier. The first
 * onFinishInflate inflates the layout and fires that notifier, which calls onViewChanged to look
 * up each view by id.
 */
package cc.bridenex.pregnancycalc.modules.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.bridenex.pregnancycalc.R;

import com.facebook.drawee.view.SimpleDraweeView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ItemLinkAccount_ extends ItemLinkAccount implements HasViews, OnViewChangedListener {

    /**
     * Keeps the layout from being inflated twice if onFinishInflate runs again, since each inflate
     * into this view would append another copy of the children.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ItemLinkAccount_(Context context) {
        super(context);
        init_();
    }

    public ItemLinkAccount_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public ItemLinkAccount_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    private void init_() {
        // Swaps in this instance's notifier so the registration lands on it rather than on
        // whichever notifier is current. It then restores the previous notifier, so views being
        // built elsewhere are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Unchecked cast: a wrong type argument fails with a ClassCastException at the caller's
     * assignment, not here.
     */
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_social_login, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    public void onViewChanged(HasViews hasViews) {
        leftIcon = ((ImageView) hasViews.internalFindViewById(R.id.left_icon));
        rightIcon = ((ImageView) hasViews.internalFindViewById(R.id.right_icon));
        titleText = ((TextView) hasViews.internalFindViewById(R.id.title_text));
        subtitleText = ((TextView) hasViews.internalFindViewById(R.id.subtitle_text));
        statusIcon = ((ImageView) hasViews.internalFindViewById(R.id.status_icon));
        logoImage = ((SimpleDraweeView) hasViews.internalFindViewById(R.id.logo_image));
    }

}
