/*
 * Generated subclass of SearchActivity that inflates activity_search_topic, binds the title,
 * search view and search container fields, and wires the close button to finish the screen.
 * Binding goes through a notifier registered during onCreate: each setContentView overload calls
 * notifyViewChanged, and onViewChanged then assigns the fields and calls afterViews. A nested
 * intent builder starts the screen, and a class-keyed map backs the BeanHolder methods.
 */
package cc.bridenex.pregnancycalc.modules.topic;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;

import cc.bridenex.pregnancycalc.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchTopicListActivity_
        extends SearchActivity implements BeanHolder, HasViews, OnViewChangedListener {

    public final static int DEFAULT_FLAGS = 0;
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();
    /**
     * One bean per class; putBean with a class already present replaces the earlier bean.
     */
    private final Map<Class<?>, Object> beans = new HashMap<>();

    public static class IntentBuilder_ extends ActivityIntentBuilder<SearchTopicListActivity_.IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, SearchTopicListActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Only an Activity context can receive a result; any other context starts the screen
            // plainly and the request code is not used.
            if (this.context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) this.context), this.intent, requestCode, this.lastOptions);
            } else {
                this.context.startActivity(this.intent, this.lastOptions);
            }
            return new PostActivityStarter(this.context);
        }

    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans.put(beanClass, bean);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The activity registers itself on its own notifier while that notifier is current, and
        // the previous notifier is restored after super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // setContentView triggers onViewChanged, which binds the fields and runs the setup chain, so
        // it runs after super.onCreate.
        setContentView(R.layout.activity_search_topic);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every content change runs onViewChanged again, so a second setContentView rebinds the
        // fields and reruns afterViews.
        viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleText = (TextView) hasViews.internalFindViewById(R.id.title);
        searchView = (SearchView) hasViews.internalFindViewById(R.id.searchView);
        searchContainer = hasViews.internalFindViewById(R.id.searchLayout);
        View view_searchClose = hasViews.internalFindViewById(R.id.searchClose);
        // The close handler is attached only when the layout has a searchClose view.
        if (view_searchClose != null) {
            view_searchClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    SearchTopicListActivity_.this.finish();
                }
            });
        }
        // afterViews runs after the three fields have been assigned, so it can use them.
        afterViews();
    }

}
