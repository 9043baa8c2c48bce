/*
 * Shows the user's saved topics under two tabs, favorites and followed, with each tab backed by a
 * new topic-list fragment placed in the fragment container. The tab bar is filled and its change
 * listener is set first. The favorites list is then attached directly, so the screen opens on it
 * whatever the tab bar does during setup. Each tab switch builds a fresh fragment with its own
 * request context and list type and replaces the previous one.
 */
package cc.bridenex.pregnancycalc.modules.topic;

import android.widget.RadioGroup;

import base.BaseActivity;
import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.utils.MultiRadioBtn;
import app.events.PregnancyApp;
import app.events.SvgEnums;

import java.util.LinkedHashMap;
import java.util.Map;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_favorite_topics)
public class FavoriteTopicsActivity extends BaseActivity {

    @ViewById(R.id.radioButtons)
    MultiRadioBtn radioButtons;

    /**
     * Holds the list fragment committed most recently; each tab switch overwrites it with a new
     * fragment, and no fragment is reused.
     */
    TopicConstants currentFragment;

    @Override
    protected void setupContent() {
        PregnancyApp.prefs.getQueue().put("favorite");
        // A LinkedHashMap keeps insertion order, so the following tab is passed to the tab bar
        // before the favorites tab, and favorites is the id passed to be checked.
        Map<Integer, String> types = new LinkedHashMap<>();
        types.put(R.id.radio_following, "المتابعة");
        types.put(R.id.radio_favorite, "المفضلة");
        radioButtons.populate(types, R.id.radio_favorite, null);
        radioButtons.setCheckedListener(new MultiRadioBtn.CheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id other than the favorites tab, the following tab included, loads the
                // followed-topics list (NOTIFICATE) with its own request context.
                if (checkedId == R.id.radio_favorite) {
                    SvgEnums.trackEvent("screen_favorite_favorite_click");
                    currentFragment = new TopicsListFragment.TopicsListFragmentBuilder()
                            .withContext("favorite_screen_obtain_topic_list")
                            .withItemType(TopicConstants.TopicListType.FAVORITE)
                            .build();
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, currentFragment).commit();
                } else {
                    SvgEnums.trackEvent("screen_favorite_follow_click");
                    currentFragment = new TopicsListFragment.TopicsListFragmentBuilder()
                            .withContext("followed_topic_screen_obtain_topic_list")
                            .withItemType(TopicConstants.TopicListType.NOTIFICATE)
                            .build();
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, currentFragment).commit();
                }
            }
        });

        currentFragment = new TopicsListFragment.TopicsListFragmentBuilder()
                .withContext("favorite_screen_obtain_topic_list")
                .withItemType(TopicConstants.TopicListType.FAVORITE)
                .build();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, currentFragment).commit();
    }

    /**
     * The layout's back view is wired to the same path as the system back key.
     */
    @Click(R.id.back)
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
