/*
 * Activity subclass of UsersTabActivity that shows the screen_profile layout and, each time
 * content is set, looks up its header, tab group and pager views, wires two click handlers and
 * then runs afterViews. onCreate keeps this activity's notifier current only while super.onCreate
 * runs, then sets the content, which triggers the notification. A map holds objects keyed by
 * class, and the nested IntentBuilder_ launches this activity, for a result only when started from
 * an Activity.
 */
package cc.bridenex.pregnancycalc.modules.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.utils.MultiRadioBtn;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DisabledAccountActivity_ extends UsersTabActivity implements BeanHolder, HasViews, OnViewChangedListener {
    public static final int INITIAL_STATE = 0;
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();
    /**
     * Holds one object per class key: putBean replaces any earlier entry for the same class, and
     * getBean returns null for a class never put.
     */
    private final Map<Class<?>, Object> beans = new HashMap<Class<?>, Object>();

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans.get(beanClass));
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity is registered before super.onCreate and its notifier stays current during
        // that call, so listeners registered there notify here too; the previous notifier is
        // restored before setContentView.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Content is set only after super.onCreate returns, so the view lookups and afterViews run
        // after the parent's onCreate.
        setContentView(R.layout.screen_profile);
    }

    /**
     * Every setContentView overload notifies, so each call rebinds the fields and runs afterViews
     * again.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view) {
        super.setContentView(view);
        viewChangedNotifier.notifyViewChanged(this);
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        /**
         * Targets DisabledAccountActivity_, so the intent always opens this class.
         */
        public IntentBuilder_(Context context) {
            super(context, DisabledAccountActivity_.class);
        }

        @Override
        public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
            // requestCode is only used when the context is an Activity; any other context starts
            // the intent without a result.
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            // The returned starter is tied to the same context that launched the intent.
            return ((org.androidannotations.api.builder.PostActivityStarter) (new org.androidannotations.api.builder.PostActivityStarter(context)));
        }

    }

    /**
     * Lookups that find nothing leave the field null, and click wiring below is skipped for null
     * views. afterViews runs last, after tabGroup, pager and headerView are assigned.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        TextView titleView = ((TextView) hasViews.internalFindViewById(R.id.textviewProfileTitle));
        headerView = hasViews.internalFindViewById(R.id.layout_profile_header_parent);
        Toolbar toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.profile_toolbar));
        tabGroup = (MultiRadioBtn) hasViews.internalFindViewById(R.id.profile_radio_group);
        pager = ((ViewPager) hasViews.internalFindViewById(R.id.pager));
        final View find_topics = hasViews.internalFindViewById(R.id.home_cat_search_image1);
        {
            if (headerView != null) {
                // A tap on the header closes the activity directly.
                headerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DisabledAccountActivity_.this.finish();
                    }
                });
            }
            if (find_topics != null) {
                // This tap goes through onBackPressed, so the activity's back handling runs,
                // unlike the direct finish used for the header.
                find_topics.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DisabledAccountActivity_.this.onBackPressed();
                    }
                });
            }
        }
        afterViews();
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        // The bean is stored under its class, so getBean with the same class returns it.
        beans.put(beanClass, bean);
    }

}
