/*
 * Wires views into FavoriteTopicsActivity through the AndroidAnnotations view-change mechanism and
 * adds a builder for launching it. onCreate makes this instance's notifier current while
 * registering itself and running the parent onCreate, then restores the previous notifier and sets
 * the layout. Every setContentView override then notifies, which calls onViewChanged to bind
 * radioButtons, hook the close button and run afterViews. Beans live in a per-instance map keyed
 * by class.
 */
package cc.bridenex.pregnancycalc.modules.topic;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.utils.MultiRadioBtn;

import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FavoriteNotifiyActivity_ extends FavoriteTopicsActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    public static final int DEFAULT = 0;
    /**
     * Per-instance notifier; only listeners registered while it is current receive this activity's
     * view-changed callbacks.
     */
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans = new java.util.HashMap<Class<?>, Object>();

    @Override
    public <T> T getBean(Class<T> beanClass) {

        return (T) this.beans.get(beanClass);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {

        return (T) findViewById(id);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Registration must happen while this notifier is current, and the previous one is
        // restored afterwards so other code keeps the notifier it had before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
                .replaceNotifier(notifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_notofiy_favorite);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {

        radioButtons = (MultiRadioBtn) hasViews
                .internalFindViewById(R.id.radioButtons);

        // The close button is optional in the layout; when present it acts like the back button.
        View view_ = hasViews
                .internalFindViewById(R.id.closeBtn);

        if (view_ != null) {

            view_.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }

        // afterViews runs once the fields are bound, and again on each later setContentView call.
        afterViews();
    }

    @Override
    public void setContentView(int layoutResID) {

        super.setContentView(layoutResID);
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {

        super.setContentView(view, params);
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {

        super.setContentView(view);
        notifier.notifyViewChanged(this);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        this.beans.put(beanClass, bean);
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<FavoriteNotifiyActivity_.IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, FavoriteNotifiyActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            Context context = this.context;
            // When the context is not an Activity the intent is started plainly and requestCode is
            // dropped, so no result comes back.
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(
                        (Activity) context,
                        this.intent,
                        requestCode,
                        this.lastOptions);

            } else {
                context.startActivity(this.intent, this.lastOptions);
            }

            return new PostActivityStarter(this.context);
        }

    }

}
