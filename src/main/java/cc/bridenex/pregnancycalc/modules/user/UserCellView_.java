/*
 * Subclass that injects UserCellView's child views. Each constructor registers the view on its own
 * notifier, and the first onFinishInflate fires it, so onViewChanged assigns the fields by looking
 * up ids among this view's children. The fields stay null until inflation finishes.
 */
package cc.bridenex.pregnancycalc.modules.user;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.bridenex.pregnancycalc.R;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserCellView_
    extends UserCellView
    implements HasViews, OnViewChangedListener
{

    private boolean viewsInjected = false;
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    public UserCellView_(Context context) {
        super(context);
        setupNotifier();
    }

    private void setupNotifier() {
        // The static register call targets whichever notifier is current, so this view's notifier
        // is swapped in just for that call and the previous one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int resId) {
        return findViewById(resId);
    }

    @Override
    public void onFinishInflate() {
        // The flag makes injection happen once, even if onFinishInflate is called again.
        if (!viewsInjected) {
            viewsInjected = true;
            // Notifying before super.onFinishInflate means the fields are already set when the
            // parent's hook runs.
            notifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up among this view's descendants; an id absent from the layout
        // leaves that field null.
        avatar = hasViews.internalFindViewById(2131361819);
        nameText = hasViews.internalFindViewById(2131361846);
        ProgressBar progress = hasViews.internalFindViewById(2131362342);
        statusText = hasViews.internalFindViewById(2131361848);
        joinDateText = hasViews.internalFindViewById(2131361844);
        commentsCountText = hasViews.internalFindViewById(2131361843);
        topicsCountText = hasViews.internalFindViewById(2131361849);
        trustedIcon = hasViews.internalFindViewById(2131362846);
        TextView confirmText = hasViews.internalFindViewById(R.id.collapseLabel);
        emailText = hasViews.internalFindViewById(2131362154);
    }

    public UserCellView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupNotifier();
    }

    public UserCellView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupNotifier();
    }

}
