/*
 * Hosts the home screen: a slide menu, a category spinner above a three-page tab pager
 * (notifications, topics, pregnancy), a search view and an unread-message badge. initViews fills
 * categories and the parallel categoryNames list. setupViews binds that list to the spinner, adds
 * the pager pages in a fixed order and wires helper listener classes that reach back into this
 * activity's package-private fields. Alarm intents, whether received at launch or through
 * onNewIntent, show their text in a MessageDialogFragment. EventBus subscriptions refresh the
 * menu's user info, its visibility and the badge as logout, reload, result and update events
 * arrive.
 */
package cc.bridenex.pregnancycalc.modules.home;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.NotificationManagerCompat;
import androidx.viewpager.widget.ViewPager;

import app.config.AppEventBus;
import app.config.JsonMapperHolder;
import app.config.ReviewPrompter;
import app.events.LogoutEvent;
import app.events.PregnancyApp;
import app.events.ReloadEvent;
import app.events.ResultModel;
import app.events.ServerResponse;
import app.login2.RatingDialog;
import app.screens.NotificationFragment;
import app.session.UserSession;
import analytics.AnalyticsLogger;
import base.BaseActivity;
import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.db.tables.TCategory;
import cc.bridenex.pregnancycalc.helpers.alarm.InfoAlarm;
import cc.bridenex.pregnancycalc.helpers.fcm.MyFcmListenerService;
import cc.bridenex.pregnancycalc.modules.messages.UserSessionManager;
import cc.bridenex.pregnancycalc.modules.pregnancy.PregnancyFragmentGenerated;
import cc.bridenex.pregnancycalc.modules.topic.TopicsListFragment;
import cc.bridenex.pregnancycalc.modules.topic.TopicConstants;

import com.blankj.utilcode.util.ToastUtils;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.onesignal.shortcutbadger.ShortcutBadger;

import org.greenrobot.eventbus.Subscribe;

import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import ke.tang.slidemenu.SlideMenu;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.angmarch.views.NiceSpinner;

@EActivity(R.layout.activity_home)
public class HomeActivity extends BaseActivity {
    public static final int ZERO_INDEX = 0;
    @ViewById(R.id.view_pager)
    ViewPager viewPager;
    @ViewById(R.id.tab_layout)
    TabLayout tabLayout;
    @ViewById(R.id.slide_menu)
    SlideMenu slideMenu;
    @ViewById(R.id.spinner_main_categories)
    NiceSpinner categorySpinner;
    @ViewById(R.id.view_menu)
    ViewMenu actionMenu;
    @ViewById(R.id.category_bar)
    View categoryBar;
    @ViewById(R.id.search_view)
    MaterialSearchView searchView;
    @ViewById(R.id.badge_view)
    View badgeView;
    @ViewById(R.id.toolbar_title)
    TextView toolbarTitle;
    /**
     * Holds the three pages in a fixed order: 0 notifications, 1 topic list, 2 pregnancy.
     * HomeTabChangeListener and TopicTabClickListener fetch pages by these indexes and cast them,
     * so reordering the adds in setupViews breaks those casts.
     */
    TabPagerAdapter pagerAdapter;
    List<TCategory> categories;
    @ViewById(R.id.title_text)
    TextView titleText;
    /**
     * Spinner data source, kept in the same order as categories. CategorySelectListener reads it
     * by spinner position and getSelectedCategoryId maps a name back to an id, so both lists must
     * be rebuilt together.
     */
    List<String> categoryNames = new LinkedList<>();
    /**
     * Icons are assigned in reverse in setupViews: tab 0 takes the last icon and tab 2 the first.
     */
    private int[] tabIcons = {
            R.drawable.ic_action_preg,
            R.drawable.ic_action_with_cock,
            R.drawable.ic_action_baby
    };

    /**
     * Shows the alarm content in a dialog when the intent comes from an alarm.
     *
     * @param intent the received intent, may be null
     */
    private void handleAlarmIntent(Intent intent) {
        // Covers both callers: getIntent() during setup and the intent passed to onNewIntent.
        if (intent == null) {
            return;
        }
        // The action is matched ignoring case. A missing or empty "content" extra shows no dialog.
        if (InfoAlarm.TAG.equalsIgnoreCase(intent.getAction())) {
            String content = intent.getStringExtra("content");
            if (!TextUtils.isEmpty(content)) {
                MessageDialogFragment.MessageDialogBuilder dialogBuilder = new MessageDialogFragment
                        .MessageDialogBuilder();
                dialogBuilder.setContent(content);
                dialogBuilder.create().show(getSupportFragmentManager(), "");
            }
        }
    }

    /**
     * Resolves the spinner's current index to a name, then returns the pk_i_id of the first
     * category whose s_name equals that name ignoring case. It returns 0 when the name is empty or
     * nothing matches. With the built-in list, index 2 gives the third name and so id 2.
     */
    final int getSelectedCategoryId() {
        int selectedCategory = 0;
        String selectedCategoryName = this.categoryNames.get(categorySpinner.getSelectedIndex());
        for (TCategory category : categories) {
            if (!TextUtils.isEmpty(selectedCategoryName)) {
                if (selectedCategoryName.equalsIgnoreCase(category.getS_name())) {
                    selectedCategory = category.getPk_i_id();
                    break;
                }
            }
        }
        return selectedCategory;
    }

    @Override
    protected void setupViews() {
        // The flag is stored before the dialog is shown, so the terms dialog appears only while
        // the flag is still unset.
        if (!PregnancyApp.prefs.termsDialogShown().get()) {
            PregnancyApp.prefs.termsDialogShown().put(true);
            new TermsDialog.Builder().create().show(getSupportFragmentManager(), "");
        }
        slideMenu.setOnSlideStateChangeListener(new SlideMenu.OnSlideStateChangeListener() {
            @Override
            public void onSlideOffsetChange(float v) {

            }

            @Override
            public void onSlideStateChange(int i) {
                // Only slide state 4 refreshes the menu's user info; offset changes are ignored.
                if (4 == i) {
                    actionMenu.refreshUserInfo();
                }
            }
        });
        slideMenu.performContentTap();
        UserSession.updatePushToken(getHelper(), HomeActivity.this);
        // Topic subscriptions are updated with the login state and the current user id on every
        // setup.
        if (UserSession.isLoggedIn()) {
            MyFcmListenerService.updateTopicSubscriptions(true, UserSession.getCurrentUserId());
        } else {
            MyFcmListenerService.updateTopicSubscriptions(false, UserSession.getCurrentUserId());
        }
        /**
         * Setup category spinner
         */
        categorySpinner.attachDataSource(categoryNames);
        categorySpinner.setOnItemSelectedListener(new CategorySelectListener(this));
        // Clicks only log analytics. The reset to index 0 that follows is posted to the spinner's
        // queue, so it runs after setupViews returns, not before the topic list reads the selected
        // id.
        categorySpinner.addOnItemClickListener(new CategoryClickListener(this));
        // move it to zero index position
        categorySpinner.post(
                new SpinnerScrollRunnable(this)
        );
        /**
         * Setup tab view pager
         */
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        // A limit of 3 with three pages keeps every page attached, so pages fetched later by index
        // stay alive.
        viewPager.setOffscreenPageLimit(3);
        pagerAdapter.pages.add(new NotificationFragment.NotificationFragmentBuilder().newFragment());

        TopicsListFragment.TopicsListFragmentBuilder topicsBuilder = new TopicsListFragment.TopicsListFragmentBuilder();
        topicsBuilder.withContext("home_screen_obtain_topic_list");
        // Reads the spinner's index at this moment; the posted reset to index 0 has not run yet.
        topicsBuilder.withCategoryId(HomeActivity.this.getSelectedCategoryId());
        topicsBuilder.withItemType(TopicConstants.TopicListType.TOPICS);
        TopicConstants fragment = topicsBuilder.build();
        pagerAdapter.pages.add(fragment); // index 1
        pagerAdapter.pages.add(new PregnancyFragmentGenerated.PregnancyFragmentBuilder().build()); //index 2

        viewPager.setAdapter(pagerAdapter);
        tabLayout.setSelectedTabIndicatorHeight(0);
        tabLayout.setupWithViewPager(viewPager);
        // Tab labels and icons follow the page order above. getTabAt relies on setupWithViewPager
        // having created one tab per page.
        tabLayout.getTabAt(0).setIcon(tabIcons[2]).setText(R.string.label_tab_notifications);
        tabLayout.getTabAt(1).setIcon(tabIcons[1]).setText(R.string.label_tab_topics);
        tabLayout.getTabAt(2).setIcon(tabIcons[0]).setText(R.string.label_tab_pregnancy);
        //open pregnancy tab by default
        viewPager.setCurrentItem(2);
        // topic tab event listener
        try {
            // The TabLayout's first child is taken as its tab strip and that strip's child 1 as
            // the topics tab view. Any cast or lookup failure is printed, and the tab then simply
            // lacks the reselect handler.
            LinearLayout tabStrip = ((LinearLayout) tabLayout.getChildAt(0));
            tabStrip.getChildAt(1).setOnClickListener(new TopicTabClickListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Added after setCurrentItem(2), so opening on the pregnancy tab does not run
        // HomeTabChangeListener. Its per-tab toolbar setup first runs on a later page change.
        viewPager.addOnPageChangeListener(new HomeTabChangeListener(this));

        searchView.setOnQueryTextListener(new SearchSubmitListener(this));

        // Review prompting and counting run only when the stored conception date is neither 0 nor
        // 1. Any other value leaves the open count untouched.
        long expectedConception = PregnancyApp.prefs
                .expectedConceptionDate()
                .get();
        int numberOfOpenedApp = PregnancyApp.prefs
                .appOpenCount()
                .get();
        if (expectedConception != 0 && expectedConception != 1) {
            // The check comes before the increment. With a count starting at 0, prompts come on
            // the 1st, 21st and 41st counted open, and each time the store review request and the
            // custom rating dialog are shown together.
            if (numberOfOpenedApp % 20 == 0) {
                ReviewPrompter.requestReview(HomeActivity.this);
                // ask for custom rating dialog.
                new RatingDialog.Builder().build().show(getSupportFragmentManager(), "");
            }
            PregnancyApp.prefs
                    .appOpenCount()
                    .put(numberOfOpenedApp + 1);
        }
        actionMenu.refreshUserInfo();
        actionMenu.updateVisibility();
        handleAlarmIntent(getIntent());
        // Android 9 and later can report background restriction; when it is set, a long toast
        // warning is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            boolean background_restricted = ((ActivityManager) getBaseContext()
                    .getSystemService(ACTIVITY_SERVICE))
                    .isBackgroundRestricted();
            if (background_restricted) {
                ToastUtils.showLong("تنويه:  يبدو ان عمليات الخلفية لهذا التطبيق مقيدة , قد يؤثر ذلك على استقبال التنبيهات.");
            }
        }
        // On Android 13 and later, a permission launcher is registered and its result is ignored.
        // It is launched only when notifications are disabled, right after the snackbar is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityResultLauncher<String> requestPermissionLauncher =
                    registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                        // isGranted is true if we have permission.
                    });
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(HomeActivity.this);

            // areNotificationsEnabled() returns false if POST_NOTIFICATIONS is denied.
            if (!notificationManagerCompat.areNotificationsEnabled()) {
                Snackbar notificationsSnackbar = Snackbar.make(titleText, "تم ايقاف اشعارات التطبيق,اذهب لصفحة معلومات التطبيق في اعدادات النظام لتفعيلها",
                        Snackbar.LENGTH_SHORT);
                // Replaces the short length with a 10000 ms display. The action's empty handler
                // leaves dismissal to the snackbar's own action click.
                notificationsSnackbar.setDuration(10000);
                notificationsSnackbar.setAction("موافق", view -> {
                });
                notificationsSnackbar.show();
                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            }
        }
    }

    // The first setup step: setupViews reads the categories loaded here.
    @Override
    protected void initViews() {
        AnalyticsLogger.logEvent("open_screen_home", new HashMap<>());
        PregnancyApp.subscribeNotifications();
        UserSessionManager.requestUnreadCount(new UnreadBadgeListener(this));
        try {
            // Categories come from the local table first. The built-in JSON list is used only when
            // the query returns null or an empty list.
            this.categories = TCategory.getAll().query();
            if (this.categories == null || this.categories.isEmpty()) {
                List<TCategory> list = new LinkedList<>();
                try {
                    // Eight categories with ids 0 to 7, listed in sort order. A parse failure is
                    // printed and leaves the empty list, so the spinner then gets no names.
                    list = JsonMapperHolder
                            .getMapper()
                            .readValue("[{\"pk_i_id\":0,\"s_name\":\"جميع المواضيع\",\"s_icon\":\"https://s24.postimg.org/dbkbqkv85/calendar.png\",\"i_sort\":1,\"i_topics_count\":0,\"b_enabled\":true,\"dt_created_date\":\"2017-01-21 00:00:00\",\"b_selectable\":true,\"s_url\":null,\"s_app_id\":null},{\"pk_i_id\":1,\"s_name\":\"ما قبل الحمل\",\"s_icon\":\"https://s28.postimg.org/azjrqmj4d/ic_sec_preg.png\",\"i_sort\":2,\"i_topics_count\":0,\"b_enabled\":true,\"dt_created_date\":\"2017-01-21 00:00:00\",\"b_selectable\":false,\"s_url\":\"https://itunes.apple.com/us/app/%D8%AD%D8%A7%D8%B3%D8%A8%D8%A9-%D8%A7%D9%84%D8%AD%D9%85%D9%84/idAPP_STORE_APP_ID?mt=8\",\"s_app_id\":\"APP_STORE_APP_ID\"},{\"pk_i_id\":2,\"s_name\":\"المرحلة الأولى ( اول 3 اشهر)\",\"s_icon\":\"https://s24.postimg.org/c1q20fibp/ic_sec_cock.png\",\"i_sort\":3,\"i_topics_count\":0,\"b_enabled\":true,\"dt_created_date\":\"2017-01-21 00:00:00\",\"b_selectable\":true,\"s_url\":null,\"s_app_id\":null},{\"pk_i_id\":3,\"s_name\":\"المرحلة الثانية (الأشهر 4,5,6)\",\"s_icon\":\"https://s27.postimg.org/v389pw737/ic_sec_health.png\",\"i_sort\":4,\"i_topics_count\":0,\"b_enabled\":true,\"dt_created_date\":\"2017-01-21 00:00:00\",\"b_selectable\":true,\"s_url\":null,\"s_app_id\":null},{\"pk_i_id\":4,\"s_name\":\"المرحلة الثالثة (الأشهر 9,8,7)\",\"s_icon\":\"https://s28.postimg.org/60azlpt31/ic_sec_cycle.png\",\"i_sort\":5,\"i_topics_count\":0,\"b_enabled\":true,\"dt_created_date\":\"2017-01-21 00:00:00\",\"b_selectable\":true,\"s_url\":null,\"s_app_id\":null},{\"pk_i_id\":5,\"s_name\":\"مرحلة الولادة\",\"s_icon\":\"https://s28.postimg.org/icr2svzfh/home.png\",\"i_sort\":6,\"i_topics_count\":0,\"b_enabled\":true,\"dt_created_date\":\"2017-01-21 00:00:00\",\"b_selectable\":true,\"s_url\":null,\"s_app_id\":null},{\"pk_i_id\":6,\"s_name\":\"مرحلة مابعد الولادة\",\"s_icon\":\"https://s29.postimg.org/473eel313/married_couple_with_newborn_baby.png\",\"i_sort\":7,\"i_topics_count\":0,\"b_enabled\":true,\"dt_created_date\":\"2017-01-21 00:00:00\",\"b_selectable\":true,\"s_url\":null,\"s_app_id\":null},{\"pk_i_id\":7,\"s_name\":\"حديثي الولادة\",\"s_icon\":\"https://s29.postimg.org/ybh7hz1tj/shopping_cart.png\",\"i_sort\":8,\"i_topics_count\":0,\"b_enabled\":true,\"dt_created_date\":\"2017-01-21 00:00:00\",\"b_selectable\":true,\"s_url\":null,\"s_app_id\":null}]", new CategoryTypeToken());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                this.categories = list;
            }
            // Clearing first keeps names from doubling if initViews runs again. Names follow the
            // list order of categories.
            this.categoryNames.clear();
            for (TCategory data : this.categories) {
                this.categoryNames.add(data.getS_name());
            }
        } catch (SQLException e) {
            // On a query failure, categoryNames is left unchanged.
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        // Back closes the slide menu first, then the search view, and only then leaves the screen.
        if (slideMenu.isOpen()) {
            slideMenu.close(true);
        } else if (searchView.isSearchOpen()) {
            searchView.closeSearch();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A profile sync with false is requested on every destroy.
        UserSessionManager.syncUserProfile(false);
    }

    @Subscribe
    public void onEventMainThread(AppEventBus.UpdateEvent event) {
        // The badge shows only when the stored unread count is positive and a user is logged in.
        // Otherwise it is hidden, so a logged-out session never shows a count.
        int unreadMessagesCount = PregnancyApp.prefs.unreadMessagesCount().get();

        if (unreadMessagesCount > 0 && UserSession.isLoggedIn()) {
            badgeView.setVisibility(View.VISIBLE);
            ((TextView) badgeView.findViewById(R.id.badge_counter_text)).setText(unreadMessagesCount + "");
        } else {
            badgeView.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleAlarmIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (UserSession.isLoggedIn()) {
            UserSession.refreshProfile();
        }
        try {
            // Resets the launcher icon badge to 0 on each resume. A failure is printed and
            // ignored.
            ShortcutBadger.applyCountOrThrow(PregnancyApp.appContext, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onEventMainThread(LogoutEvent event) {
        // Logout closes the menu, redraws the user info and hides the badge without waiting for an
        // UpdateEvent.
        slideMenu.close(true);
        actionMenu.refreshUserInfo();
        badgeView.setVisibility(View.GONE);
    }

    @Subscribe
    public void onEventMainThread(ServerResponse event) {
        // Any ServerResponse closes the slide menu.
        slideMenu.close(true);
    }

    @Subscribe
    public void onEventMainThread(ResultModel event) {
        actionMenu.updateVisibility();
    }

    @Subscribe
    public void onEventMainThread(ReloadEvent event) {
        actionMenu.refreshUserInfo();
        // After refreshing the user info, the unread count is requested again 1000 ms later on the
        // current thread's looper.
        new Handler(Looper.myLooper())
                .postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UserSessionManager.requestUnreadCount(new UnreadBadgeListener(HomeActivity.this));
                    }
                }, 1000);
    }
}
