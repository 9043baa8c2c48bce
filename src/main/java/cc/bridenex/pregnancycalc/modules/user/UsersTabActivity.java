/*
 * Screen with three tabs of user lists, each tab a UserListFragment sharing one context string:
 * all users, type 1 and type 2. The radio group and the pager are linked both ways through
 * TabRadioListener and TabPageChangeListener. The screen finishes itself when a NoopEvent arrives.
 */
package cc.bridenex.pregnancycalc.modules.user;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.events.NoopEvent;
import base.BaseActivity;
import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.modules.home.TabPagerAdapter;
import cc.bridenex.pregnancycalc.utils.MultiRadioBtn;

import java.util.LinkedHashMap;
import java.util.Map;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.layout_users_tab)
public class UsersTabActivity extends BaseActivity {

    @ViewById(R.id.header)
    View headerView;

    @ViewById(R.id.pager)
    ViewPager pager;

    @ViewById(R.id.tabGroup)
    MultiRadioBtn tabGroup;


    @Override
    protected void afterViews() {

        // LinkedHashMap keeps the three labels in insertion order, matching the order of the pages
        // added below.
        Map<Integer, String> buttonLabels = new LinkedHashMap<>();
        buttonLabels.put(R.id.rbActive, "الحسابات المفعلة");
        buttonLabels.put(R.id.rbLocked, "الحسابات المعطلة");
        buttonLabels.put(R.id.rbDevice, "الاجهزة المعطلة");

        tabGroup.populate(buttonLabels, R.id.rbActive, null);
        tabGroup.setCheckedListener(new TabRadioListener(this));

        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        // Only the first page passes withAll(true) and no type, while the other two pass type 1
        // and type 2, so the page index decides which list is shown.
        adapter.addPage(new UserListFragment.UserListFragmentBuilder().withContext("admin_list_screen_obtain_users_list").withAll(true).build());
        adapter.addPage(new UserListFragment.UserListFragmentBuilder().withContext("admin_list_screen_obtain_users_list").withType(1).build());
        adapter.addPage(new UserListFragment.UserListFragmentBuilder().withContext("admin_list_screen_obtain_users_list").withType(2).build());
        // With three pages, a limit of 3 keeps every page's fragment alive while switching tabs.
        pager.setOffscreenPageLimit(3);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new TabPageChangeListener(this));

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @org.greenrobot.eventbus.Subscribe
    public void onEventMainThread(NoopEvent event) {
        finish();
    }

}
