/*
 * Subclass of FollowCellView that assigns its view fields after inflation and attaches the follow
 * and unfollow button handlers. Each handler shows a loading state on the ProfileActivity, then
 * sends a follow or unfollow request for the bound userId, and FollowResponseListener or
 * UnfollowResponseListener gets the result together with this cell and the context. Both handlers
 * cast the cell's context to ContextThemeWrapper and its base context to ProfileActivity, so
 * clicks only work when the cell sits in a ProfileActivity wrapped that way.
 */
package cc.bridenex.pregnancycalc.modules.user;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.config.ApiClient;
import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.api.controllers.UsersController;

import com.facebook.drawee.view.SimpleDraweeView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FollowCellView_ extends FollowCellView implements HasViews, OnViewChangedListener {
    /**
     * Ensures fields are looked up and handlers attached on the first onFinishInflate only.
     */
    private boolean inflated = false;
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    public FollowCellView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initNotifier();
    }

    public FollowCellView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        initNotifier();
    }

    /**
     * Swaps in this cell's notifier just long enough to register, then restores the previous one
     * so other registrations go elsewhere.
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
            // Runs before super.onFinishInflate so the fields and handlers exist when the parent's
            // inflate handling runs.
            viewChangedNotifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        nicknameView = ((TextView) hasViews.internalFindViewById(R.id.textview_feed_nickname));
        avatarView = ((SimpleDraweeView) hasViews.internalFindViewById(R.id.simpledraweeview_feed_owner_image));
        connectionView = ((TextView) hasViews.internalFindViewById(R.id.textview_comment_user_type));
        verifiedIcon = ((ImageView) hasViews.internalFindViewById(R.id.imageview_verified_user));
        followingsCountView = ((TextView) hasViews.internalFindViewById(R.id.feed_user_followings));
        followersCountView = ((TextView) hasViews.internalFindViewById(R.id.feed_user_followers));
        followButton = ((TextView) hasViews.internalFindViewById(R.id.textview_add_topic_ok));
        unfollowButton = ((TextView) hasViews.internalFindViewById(R.id.textview_add_topic_cancel));
        {
            // A button missing from the layout stays null and gets no handler.
            if (followButton != null) {
                followButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The cast fails with ClassCastException if the cell's context is not a
                        // ContextThemeWrapper.
                        ContextThemeWrapper context = (ContextThemeWrapper) getContext();
                        ((ProfileActivity) context.getBaseContext()).showLoading("جاري الارسال...");
                        // userId is turned into text for both string arguments and read at click
                        // time, so it reflects the last bind.
                        ApiClient.getService(UsersController.class).followUser(
                                userId + "",
                                ((ProfileActivity) context.getBaseContext()).getSpiceManager(),
                                userId + "", new FollowResponseListener(FollowCellView_.this, context));
                    }
                });
            }
            // Mirrors the follow handler but sends an unfollow request with its own response
            // listener.
            if (unfollowButton != null) {
                unfollowButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ContextThemeWrapper context = (ContextThemeWrapper) getContext();
                        ((ProfileActivity) context.getBaseContext()).showLoading("جاري الارسال...");
                        ApiClient.getService(UsersController.class).unfollowUser(
                                userId + "",
                                ((ProfileActivity) context.getBaseContext()).getSpiceManager(),
                                userId + "", new UnfollowResponseListener(FollowCellView_.this, context));
                    }
                });
            }
        }
    }

}
