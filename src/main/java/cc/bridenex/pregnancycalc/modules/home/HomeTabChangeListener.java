/*
 * Reconfigures the home toolbar each time a pager page is selected. The category spinner and
 * category bar are visible only on the topics page, while the other two pages show a fixed title
 * instead. Each page also logs an analytics event and stores a tab key in preferences;
 * TopicTabClickListener reads the "mainList" key to detect a reselected topics tab.
 */
package cc.bridenex.pregnancycalc.modules.home;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import analytics.AnalyticsLogger;
import app.events.PregnancyApp;
import app.session.UserSession;

import cc.bridenex.pregnancycalc.modules.pregnancy.PregnancyFragment;

import java.util.HashMap;

class HomeTabChangeListener implements ViewPager.OnPageChangeListener {
    final HomeActivity activity;

    HomeTabChangeListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Positions match the page order added in HomeActivity.setupViews; any other position
        // changes nothing.
        switch (position) {
            case 0:
                // hide categories
                activity.categorySpinner.setVisibility(View.GONE);
                // show title
                activity.titleText.setVisibility(View.VISIBLE);
                activity.titleText.setText("اشعاراتي");
                // hide category bar
                activity.categoryBar.setVisibility(View.GONE);
                AnalyticsLogger.logEvent("screen_main_tab_notification_click", new HashMap<>());
                PregnancyApp.prefs.currentTab().put("notification");
                // The second argument is true only while the background warning has not yet been
                // shown.
                BaseHomeFragment.showBackgroundWarning(activity, !PregnancyApp.prefs.backgroundWarningShown().get());
                break;
            case 1:
                // show categories
                activity.categorySpinner.setVisibility(View.VISIBLE);
                // hide title
                activity.titleText.setVisibility(View.GONE);
                // show category bar
                activity.categoryBar.setVisibility(View.VISIBLE);
                // The link-account dialog call runs on every visit to the topics page, with null
                // as its second argument.
                UserSession.showLinkAccountDialog(activity, null);
                AnalyticsLogger.logEvent("screen_main_tab_community_click", new HashMap<>());
                PregnancyApp.prefs.currentTab().put("mainList");
                break;
            case 2:
                activity.categorySpinner.setVisibility(View.GONE);
                activity.titleText.setVisibility(View.VISIBLE);
                activity.titleText.setText("حاسبة الحمل");
                activity.categoryBar.setVisibility(View.GONE);
                AnalyticsLogger.logEvent("screen_main_tab_home_click", new HashMap<>());
                // Stores the key, then casts page 2 to PregnancyFragment to reload its banner ad,
                // which depends on the pager keeping that page at index 2.
                PregnancyApp.prefs.currentTab().put("pregnanacy");
                ((PregnancyFragment) activity.pagerAdapter.getItem(2)).reloadBannerAd();
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
