package cc.bridenex.pregnancycalc.modules.notification;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.bridenex.pregnancycalc.R;

import com.facebook.drawee.view.SimpleDraweeView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NotificationCellView_
    extends NotificationCellView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public NotificationCellView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Swapping the notifier makes init_ register with this instance. Restoring the previous
        // one leaves any notifier from an enclosing build untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public NotificationCellView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_() {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onFinishInflate() {
        // onFinishInflate can run more than once, but the views are bound only the first time.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs after inflation, so the view fields stay null until then.
        avatar = ((SimpleDraweeView) hasViews.internalFindViewById(R.id.notificationAvatar));
        TextView textView1 = ((TextView) hasViews.internalFindViewById(R.id.notificationTitle));
        ProgressBar progressBar1 = ((ProgressBar) hasViews.internalFindViewById(R.id.writeCommentProgress));
        messageView = ((TextView) hasViews.internalFindViewById(R.id.notificationMessage));
        timeView = ((TextView) hasViews.internalFindViewById(R.id.timeView));
        ImageView imageView1 = ((ImageView) hasViews.internalFindViewById(R.id.sendComment));
        adContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.adContainer));
    }

}
