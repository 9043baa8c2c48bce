/*
 * Sets up the login activity built on TiktokLoginActivity. onCreate lets listeners registered
 * during the base onCreate attach to this activity's notifier, restores the previous notifier, and
 * then sets the activity_login2 layout. Setting any layout notifies this activity, and its
 * onViewChanged calls initViews, so views are initialised only after content is set.
 * IntentBuilder_ starts it with no extras.
 */
package cc.bridenex.pregnancycalc.modules.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import cc.bridenex.pregnancycalc.R;
import login.TiktokLoginActivity;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TiktokLoginActivity_ extends TiktokLoginActivity implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * getBean returns null for a class never stored with putBean, and a later putBean for the same
     * class replaces the earlier object.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    public <T extends View> T internalFindViewById(int i) {
        return findViewById(i);
    }

    /**
     * The base onCreate finishes before the layout is set, so initViews cannot run during it.
     */
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_login2);
    }

    /**
     * Runs after every setContentView variant, so initViews runs again if content is replaced.
     */
    public void onViewChanged(HasViews hasViews) {
        initViews();
    }

    public <T> void putBean(Class<T> cls, T t) {
        beans_.put(cls, t);
    }

    public void setContentView(int i) {
        super.setContentView(i);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        super.setContentView(view, layoutParams);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {
        public IntentBuilder_(Context context) {
            super(context, TiktokLoginActivity_.class);
        }

        /**
         * With an Activity context the result comes back to it under the given code; otherwise the
         * code is ignored and a plain start is made.
         */
        public PostActivityStarter startForResult(int i) {
            Context context = this.context;
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) context, intent, i, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(this.context);
        }
    }
}
