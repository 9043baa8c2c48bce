/*
 * Handles taps on the topics tab view. Only when the stored current tab is "mainList", which is
 * written when the topics page is selected, does it tell pager page 1 that its tab was reselected.
 */
package cc.bridenex.pregnancycalc.modules.home;

import android.view.View;

import cc.bridenex.pregnancycalc.modules.topic.TopicsListFragment;

import app.events.PregnancyApp;

class TopicTabClickListener implements View.OnClickListener {
    final HomeActivity activity;

    TopicTabClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if ("mainList".equalsIgnoreCase(PregnancyApp.prefs.currentTab().get())) {
            if ("mainList".equalsIgnoreCase(PregnancyApp.prefs.currentTab().get())) {
                // Page 1 is cast to TopicsListFragment; a failed cast or callback is printed and
                // the tap otherwise does nothing.
                try {
                    ((TopicsListFragment) activity.pagerAdapter.getItem(1)).onTabReselected();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
