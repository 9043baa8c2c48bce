/*
 * Subclass of BlockCellView that looks up its child views once inflation finishes. It also gives
 * the optional ignore button a click handler that sends an unblock request for the bound user.
 * Construction registers the cell with its own OnViewChangedNotifier, and onFinishInflate fires
 * that notifier once, which calls onViewChanged to fill the view fields.
 */
package cc.bridenex.pregnancycalc.modules.user;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.config.ApiClient;
import base.BaseActivity;

import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.api.controllers.UsersController;

import com.facebook.drawee.view.SimpleDraweeView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BlockCellView_ extends BlockCellView
        implements HasViews, OnViewChangedListener {

    private boolean viewsInitialized_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BlockCellView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public BlockCellView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    private void init_() {
        // The static current notifier is swapped for this cell's own so the registration lands
        // there, then the previous one is restored so the global notifier is unchanged afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onFinishInflate() {
        // The flag limits the lookup to the first call, and the fields are assigned before
        // super.onFinishInflate runs.
        if (!viewsInitialized_) {
            viewsInitialized_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        nicknameView = (TextView) hasViews.internalFindViewById(R.id.text_view_nickname);
        avatarView = (SimpleDraweeView) hasViews.internalFindViewById(R.id.image_view_avatar);
        connectionView = (TextView) hasViews.internalFindViewById(R.id.comment);
        verifiedIcon = (ImageView) hasViews.internalFindViewById(R.id.icon_verified);
        followingsView = (TextView) hasViews.internalFindViewById(R.id.text_followings);
        followersView = (TextView) hasViews.internalFindViewById(R.id.text_followers);
        View ignoreButton = hasViews.internalFindViewById(R.id.ignore_button);
        // Layouts without an ignore button get no handler.
        if (ignoreButton != null) {
            ignoreButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                        // The view's context must be a ContextThemeWrapper whose base context is a
                        // BaseActivity; otherwise these casts throw ClassCastException.
                        final ContextThemeWrapper context = (ContextThemeWrapper) getContext();
                        ((BaseActivity)context.getBaseContext()).showProgress("جاري الارسال...");
                        // The id from the last bind is sent as a string in two argument positions,
                        // and UserAuthResponseListener receives this cell and the context.
                        ApiClient.getService(UsersController.class).unBlockUSerContent(userId+"",((BaseActivity)context.getBaseContext()).getSpiceManager(),userId+"", new UserAuthResponseListener(BlockCellView_.this,context));
                }
            });
        }
    }

}
