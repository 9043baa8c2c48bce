/*
 * Turns AutoPilotActivity into a runnable activity. onCreate registers this activity on its own
 * OnViewChangedNotifier while the superclass onCreate runs, then sets activity_auto_pilot. Each
 * setContentView override fires the notifier, so onViewChanged binds the inherited view fields,
 * wires the send and skip clicks and calls afterViews. IntentBuilder_ builds the intent that
 * starts this activity, optionally for a result. getBean and putBean keep one object per class in
 * a map.
 */
package cc.bridenex.pregnancycalc.modules.autopilot;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import cc.bridenex.pregnancycalc.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qifan.library.ChatTypingIndicatorView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ConversationAutoPilotActivity_
    extends AutoPilotActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Owned by this activity. Views are bound only when this notifier fires from setContentView.
     */
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();
    /**
     * Keyed by class, so putting a second bean of the same class replaces the first.
     */
    private final Map<Class<?> , Object> beanMap = new HashMap<>();

    public<T> T getBean(Class<T> beanClass) {
        // Returns null when no bean was put for that class. The cast is unchecked.
        return ((T) beanMap.get(beanClass));
    }

    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Runs on every setContentView, so calling it again rebinds all fields and listeners to the
     * new views.
     */
    public void onViewChanged(HasViews hasViews) {
        TextView titleText = ((TextView) hasViews.internalFindViewById(2131361846));
        SimpleDraweeView avatarView = ((SimpleDraweeView) hasViews.internalFindViewById(2131361819));
        messageList = ((RecyclerView) hasViews.internalFindViewById(2131362557));
        messageInput = ((EditText) hasViews.internalFindViewById(2131362043));
        sendButton = ((ImageView) hasViews.internalFindViewById(2131362633));
        typingIndicator = ((ChatTypingIndicatorView) hasViews.internalFindViewById(2131362285));
        ProgressBar recordingProgress = ((ProgressBar) hasViews.internalFindViewById(2131362047));
        loadingView = hasViews.internalFindViewById(2131362542);
        errorHintView = hasViews.internalFindViewById(2131362529);
        View btnSkip = hasViews.internalFindViewById(2131361957);
        // The null checks let a layout without a send button or skip button still bind without
        // throwing.
        if (sendButton!=null) {
            sendButton.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    onSendClicked();
                }
            }
            );
        }
        if (btnSkip!=null) {
            btnSkip.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    // The skip button closes the screen without sending anything.
                    finish();
                }
            }
            );
        }
        // Called last, so every field it may use has already been assigned.
        afterViews();
    }

    public<T> void putBean(Class<T> beanClass, T bean) {
        beanMap.put(beanClass, bean);
    }

    /**
     * Each setContentView variant fires the notifier after the superclass has installed the new
     * views, so lookups find them.
     */
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewChangedNotifier.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangedNotifier.notifyViewChanged(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        viewChangedNotifier.notifyViewChanged(this);
    }

    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this activity's notifier while super.onCreate runs means listeners
        // registered during that call join it. The previous notifier is restored afterwards, so
        // outer registrations are left as they were.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Sets the layout after the notifier is restored. Going through the override, this
        // triggers onViewChanged.
        setContentView(R.layout.activity_auto_pilot);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, ConversationAutoPilotActivity_.class);
        }

        /**
         * When the context is an Activity, the result is delivered to it with requestCode. Any
         * other context gets a plain start, and requestCode is not used.
         */
        public PostActivityStarter startForResult(int requestCode) {
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

    }

}
