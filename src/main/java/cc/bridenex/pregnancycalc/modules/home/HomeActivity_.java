/*
 * Binds the home screen's views to the fields of HomeActivity and wires its menu, search and chat
 * buttons. onCreate makes this activity's own OnViewChangedNotifier the current one only while
 * super.onCreate runs, so listeners registered then attach to it. It then restores the previous
 * notifier and sets the layout. Each setContentView override fires notifyViewChanged, which calls
 * onViewChanged to look up the views, attach click handlers and finally call afterViews. Beans are
 * kept in a map keyed by their class, and IntentBuilder_ starts this activity with or without a
 * request code.
 */
package cc.bridenex.pregnancycalc.modules.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import analytics.AnalyticsLogger;

import app.session.UserSession;

import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.modules.messages.ConversationListActivity_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HomeActivity_
    extends HomeActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    public final static int UNSET = 0x00000000;
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();
    /**
     * Holds at most one bean per class, since putBean overwrites any earlier bean stored under the
     * same type.
     */
    private final Map<Class<?>, Object> beans = new HashMap<Class<?>, Object>();

    @Override
    public <T> T getBean(Class<T> type) {
        // Returns null when no bean was stored for the type; the cast is unchecked, so a wrong
        // type only fails where the caller uses the result.
        return ((T) beans.get(type));
    }

    @Override
    public <T> void putBean(Class<T> type, T bean) {
        beans.put(type, bean);
    }

    @SuppressWarnings({
            "unchecked"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Searches the activity's current content view, so this returns null before setContentView
        // has run or when the layout has no view with this id.
        return ((T) findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is kept so it can be put back once super.onCreate returns;
        // otherwise later components would register on this activity's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after super.onCreate, so the base class's setup has finished before
        // onViewChanged binds views and calls afterViews.
        setContentView(R.layout.activity_main_screen);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notification comes after super.setContentView so the views it looks up already exist
        // in the window.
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
        // Any of these fields is null if the current layout lacks its id; only the four views that
        // get click handlers are null-checked here.
        viewPager = hasViews.internalFindViewById(R.id.mainContentPager);
        tabLayout = hasViews.internalFindViewById(R.id.tabContainer);
        slideMenu = hasViews.internalFindViewById(R.id.slideLayout);
        categorySpinner = hasViews.internalFindViewById(R.id.nice_spinner);
        actionMenu = hasViews.internalFindViewById(R.id.mainMenu);
        View searchButton = hasViews.internalFindViewById(R.id.btnSearch);
        searchView = hasViews.internalFindViewById(R.id.searchView);
        View chatButton = hasViews.internalFindViewById(R.id.btnChat);
        toolbarTitle = hasViews.internalFindViewById(R.id.titleView);
        titleText = hasViews.internalFindViewById(R.id.subtitleView);
        categoryBar = hasViews.internalFindViewById(R.id.top_bar);
        badgeView = hasViews.internalFindViewById(R.id.badge_view);
        View imgButton = hasViews.internalFindViewById(R.id.imageBtn);
        View chatView = hasViews.internalFindViewById(R.id.msgImage);
        if (imgButton != null) {
            imgButton.setOnClickListener(new View.OnClickListener(){
                public void onClick(View view) {
                    HomeActivity activity = HomeActivity_.this;
                    AnalyticsLogger.logEvent("screen_main_menu_click", new HashMap<>());
                    // The same button toggles the slide menu, closing it when open and opening it
                    // otherwise, with animation in both cases.
                    if (activity.slideMenu.isOpen()) {
                        activity.slideMenu.close(true);
                    } else {
                        activity.slideMenu.open(true, true);
                    }
                }
            });
        }
        if (searchButton != null) {
            searchButton.setOnClickListener(new View.OnClickListener(){
                public void onClick(View view) {
                    HomeActivity activity = HomeActivity_.this;
                    AnalyticsLogger.logEvent("screen_main_search_click", new HashMap<>());
                    // The search view is only shown when it is not already open, so repeated taps
                    // do not call showSearch again.
                    if (!activity.searchView.isSearchOpen()) {
                        activity.searchView.showSearch(true);
                    }
                }
            });
        }
        if (chatView != null) {
            chatView.setOnClickListener(new View.OnClickListener(){
                public void onClick(View view) {
                    HomeActivity_ activity = HomeActivity_.this;
                    AnalyticsLogger.logEvent("screen_main_chat_click", new HashMap<>());
                    // The conversation list starts only when UserSession.needsLogin returns false
                    // for this activity; the click event is logged in either case.
                    if (!UserSession.needsLogin(activity)) {
                        new ConversationListActivity_.IntentBuilder_(activity).start();
                    }
                }
            });
        }
        // afterViews runs last, after every field and click handler above has been set.
        afterViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<HomeActivity_.IntentBuilder_>
    {


        public IntentBuilder_(Context context) {
            super(context, HomeActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // With an Activity context the request code is passed on, so that activity receives
            // the result; any other context uses a plain startActivity and the request code is
            // dropped.
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

    }

}
