/*
 * Two groups of checks share this class. The unit checks call TopicPager directly:
 * onRequestSuccess with a hand-made page, against topics 1 to 4 stored by setUp and the fragment's
 * cachedIds, and fetchItems for the stored page. The other checks start a local TestBackend with
 * startBackend and open a real list, search, details, favourites, tickets or form screen. They
 * read what it shows through shownTitles, which polls until the list has the expected row count.
 * tearDown stops the backend only when a test started one.
 */
package cc.bridenex.pregnancycalc.modules.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.config.TestBackend;
import app.session.UserSession;

import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.api.Response.BaseResponse;
import cc.bridenex.pregnancycalc.db.tables.BaseTable;
import cc.bridenex.pregnancycalc.db.tables.TCategory;
import cc.bridenex.pregnancycalc.db.tables.TComment;
import cc.bridenex.pregnancycalc.db.tables.TTopic;
import cc.bridenex.pregnancycalc.db.tables.TUser;
import cc.bridenex.pregnancycalc.modules.common.FragmentHolderActivity_;
import cc.bridenex.pregnancycalc.modules.common.FragmentHolderBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

import newline.base.ReadyRecycle.WebRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import storage.StorageProvider;

/**
 * The topics list sends the ids of its stored page as old ids, and deletes the stored
 * topics of that page that the server no longer returns; the community list and the search screen
 * show the server's topics.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TopicPagerTest {

    /**
     * A bare topics-list fragment, never attached, whose fields the pager reads as its list
     * settings.
     */
    private TopicsListFragment fragment;
    private TopicPager pager;
    private TestBackend backend;
    private TUser sara;
    /**
     * Ids of the topics startBackend posted, in the order given.
     */
    private final List<Integer> topicIds = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StorageProvider.init(app);
        // The topic table is emptied so each test starts from exactly topics 1 to 4.
        TTopic.getDaoInstance().deleteBuilder().delete();
        for (int id = 1; id <= 4; id++) {
            TTopic.getDaoInstance().create(topic(id));
        }
        fragment = new TopicsListFragment();
        fragment.itemType = TopicConstants.TopicListType.TOPICS;
        // The pager is tied to this fragment and a new web recycler view; the unit checks drive it
        // directly without showing it.
        pager = new TopicPager(fragment, new WebRecyclerView(app));
    }

    @After
    public void tearDown() {
        if (backend != null) {
            backend.stop();
        }
    }

    /** The backend with an account and its topics (title, category) as the new topic form sends them. */
    private void startBackend(String... topics) throws Exception {
        backend = TestBackend.start(RuntimeEnvironment.getApplication());
        sara = backend.register("sara@example.com", "Sara");
        // Arguments come in title and category pairs, so an even count is needed; three pairs post
        // three topics.
        for (int i = 0; i < topics.length; i += 2) {
            topicIds.add(TestBackend.id(backend.send("POST", "/topics/index", sara.getS_access_token(),
                    "s_title", topics[i], "s_details", "about " + topics[i], "i_category_id", topics[i + 1]), "topic"));
        }
    }

    /** The titles a topics list shows once its first page has come, in alphabetical order. */
    static String shownTitles(TopicConstants list, int count) throws Exception {
        // Waits until exactly count rows are loaded. The set then sorts the titles and merges
        // equal ones, so "two", "one" gives "one,two".
        TestBackend.waitFor(() -> list.recyclerView.getItems().size() == count);
        TreeSet<String> titles = new TreeSet<>();
        for (Object row : list.recyclerView.getItems()) {
            titles.add(((TTopic) row).getS_title());
        }
        return String.join(",", titles);
    }

    private static TopicConstants show(Fragment list) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its list has started loading before show
        // returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        return (TopicConstants) list;
    }

    @Test
    public void communityListShowsTheServersTopicsOfTheChosenCategory() throws Exception {
        // Categories 2, 3 and 2: only the first and third topics are in category 2.
        startBackend("one", "2", "other", "3", "two", "2");

        TopicConstants list = show(new TopicsListFragment.TopicsListFragmentBuilder().withCategoryId(2).build());

        assertEquals("one,two", shownTitles(list, 2));
    }

    /** A pull to refresh binds the first cell again: it keeps one banner ad, not one more on each refresh. */
    @Test
    public void theFirstCellKeepsOneAdAfterARefresh() throws Exception {
        startBackend("one", "2", "two", "2");
        TopicConstants list = show(new TopicsListFragment.TopicsListFragmentBuilder().withCategoryId(2).build());
        shownTitles(list, 2);
        // A third topic is posted after the first page came, so only a refresh brings it.
        backend.send("POST", "/topics/index", sara.getS_access_token(), "s_title", "three", "s_details", "about three", "i_category_id", "2");

        list.recyclerView.onRefresh();
        shownTitles(list, 3);
        // Lets the rebinding after the refresh finish before the first cell is inspected.
        shadowOf(Looper.getMainLooper()).idle();

        TopicCellView first = (TopicCellView) list.recyclerView.getRecyclerView().findViewHolderForAdapterPosition(0).itemView;
        assertEquals(1, first.adContainer.getChildCount());
    }

    @Test
    public void aListWhoseScreenStopsBeforeItsFirstPageCameStillShowsIt() throws Exception {
        // as home's list when home is recreated behind account settings (night mode switch)
        startBackend("one", "2");
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        TopicConstants list = (TopicConstants) new TopicsListFragment.TopicsListFragmentBuilder().withCategoryId(2).build();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        // The host is paused and stopped right after the fragment is added, before the first page
        // has arrived.
        host.pause().stop();

        assertEquals("one", shownTitles(list, 1));
    }

    @Test
    public void searchShowsTheHitsAndAHitOpensItsTopic() throws Exception {
        // Only the first title contains "sleep".
        startBackend("pregnancy sleep", "2", "other", "3");
        Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "sleep");
        SearchActivity screen = Robolectric.buildActivity(SearchTopicListActivity_.class, search).setup().get();
        TopicConstants list = (TopicConstants) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        assertEquals("pregnancy sleep", shownTitles(list, 1));
        list.recyclerView.getRecyclerView().getChildAt(0).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(TopicDetailsActivity_.class.getName(), opened.getComponent().getClassName());
        // The opened screen's mItemId is the tapped row's id.
        assertEquals(((TTopic) list.recyclerView.getItems().get(0)).getPk_i_id(), opened.getSerializableExtra("mItemId"));
    }

    @Test
    public void topicDetailsShowTheCommentsUnderTheTopic() throws Exception {
        startBackend("sleep", "2");
        for (String text : new String[]{"eight hours", "seven hours"}) {
            backend.send("POST", "/comments/index", sara.getS_access_token(), "i_topic_id", "" + topicIds.get(0), "s_details", text);
        }

        HostActivity screen = Robolectric.buildActivity(TopicDetailsActivity_.class,
                new TopicDetailsActivity_.IntentBuilder_(RuntimeEnvironment.getApplication()).itemId(topicIds.get(0)).get()).setup().get();

        // Waits for both comments; the first row is the first comment posted.
        TestBackend.waitFor(() -> screen.commentsRecycler.getItems().size() == 2);
        assertEquals("eight hours", ((TComment) screen.commentsRecycler.getItems().get(0)).getS_details());
    }

    @Test
    public void favouritesAndFollowedTopicsShowTheServersRows() throws Exception {
        startBackend("mine", "2");
        TUser huda = backend.register("huda@example.com", "Huda");
        int liked = TestBackend.id(backend.send("POST", "/topics/index", huda.getS_access_token(),
                "s_title", "liked", "s_details", "about liked", "i_category_id", "3"), "topic");
        // Sara favourites Huda's topic, so Sara's favourites tab shows "liked" while her following
        // tab shows her own "mine".
        backend.send("POST", "/topics/favorite", sara.getS_access_token(), "i_id", "" + liked);
        UserSession.login(sara);

        FavoriteTopicsActivity screen = Robolectric.buildActivity(FavoriteNotifiyActivity_.class).setup().get();
        assertEquals("liked", shownTitles(screen.currentFragment, 1));
        screen.findViewById(R.id.radio_following).performClick();
        // Runs the tab switch so that currentFragment is the following list.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("mine", shownTitles(screen.currentFragment, 1));
    }

    /** On the following tab each row shows the unfollow icon; cancel keeps the row, OK unfollows and removes only it. */
    @Test
    public void theFollowingTabsIconUnfollowsItsTopic() throws Exception {
        startBackend("first", "2", "second", "2");
        UserSession.login(sara);
        FavoriteTopicsActivity screen = Robolectric.buildActivity(FavoriteNotifiyActivity_.class).setup().get();
        screen.findViewById(R.id.radio_following).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("first,second", shownTitles(screen.currentFragment, 2));
        View row = screen.currentFragment.recyclerView.getRecyclerView().getChildAt(0);
        // The tapped row's title is kept to check later that it is the one removed.
        String tapped = ((TextView) row.findViewById(R.id.id_7f0a0038)).getText().toString();
        View unfollow = row.findViewById(R.id.id_7f0a0199);
        assertTrue(unfollow.isShown());

        unfollow.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // After cancel the list still holds both rows.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, screen.currentFragment.recyclerView.getItems().size());
        unfollow.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After OK one row is left, and it is not the tapped topic.
        assertNotEquals(tapped, shownTitles(screen.currentFragment, 1));
    }

    @Test
    public void ticketsListShowsMyTickets() throws Exception {
        startBackend("public topic", "2");
        // A ticket posted by Sara; the tickets screen must show it and not the public topic.
        backend.send("POST", "/topics/index", sara.getS_access_token(), "s_title", "my ticket", "s_details", "help", "b_ticket", "1");
        UserSession.login(sara);

        FragmentHolderActivity_ screen = Robolectric.buildActivity(FragmentHolderActivity_.class, new FragmentHolderActivity_.IntentBuilder_(
                RuntimeEnvironment.getApplication()).fragmentType(FragmentHolderBase.FragmentType.MYTICKETS).get()).setup().get();

        assertEquals("my ticket", shownTitles((TopicConstants) screen.getSupportFragmentManager().getFragments().get(0), 1));
    }

    @Test
    public void newTopicFormOffersTheCategories() throws Exception {
        startBackend();
        // Categories are cleared after the backend starts, so the form falls back to its built-in
        // names.
        TCategory.getDaoInstance().deleteBuilder().delete();

        TopicFormActivity form = Robolectric.buildActivity(TopicAddActivity_.class).setup().get();

        // the spinner shows the first of the category names (the built-in list while none is stored)
        assertEquals(7, form.categoryNames.size());
        assertEquals("ما قبل الحمل", form.categorySpinner.getText().toString());
    }

    /**
     * The modified date is id seconds after the epoch, so a higher id is a newer topic and topic 4
     * is the newest.
     */
    private static TTopic topic(int id) {
        TTopic topic = new TTopic();
        topic.setPk_i_id(id);
        topic.setS_title("topic " + id);
        topic.setB_enabled(true);
        topic.setDt_modified_date(new Date(id * 1000L));
        return topic;
    }

    /**
     * A server answer whose objects are the given topics; with none given it is an empty page.
     */
    private static BaseResponse page(TTopic... topics) {
        BaseResponse response = new BaseResponse();
        response.objects = new ArrayList<>(Arrays.asList(topics));
        return response;
    }

    private static String storedIds() throws Exception {
        // Rows are read in ascending id order, so the comma-joined result, such as "1,3,4", does
        // not depend on storage order.
        List rows = TTopic.getDaoInstance().queryBuilder().orderBy("pk_i_id", true).query();
        return BaseTable.getIdsFor(rows);
    }

    @Test
    public void storedTopicsOfThePageMissingFromTheAnswerAreDeleted() throws Exception {
        // The space in "1, 2,3" checks that the old ids are still read despite it.
        fragment.cachedIds = "1, 2,3";

        pager.onRequestSuccess(page(topic(1), topic(3)));

        // 2 was on the page and is gone from the server; 4 was not on the page.
        assertEquals("1,3,4", storedIds());
    }

    @Test
    public void anEmptyAnswerOrNoOldIdsDeletesNothing() throws Exception {
        fragment.cachedIds = "1,2,3";
        // An empty answer removes nothing, even though 1, 2 and 3 are old ids.
        pager.onRequestSuccess(page());
        assertEquals("1,2,3,4", storedIds());

        fragment.cachedIds = "";
        // With no old ids nothing is deleted, even though 2 and 3 are missing from the answer.
        pager.onRequestSuccess(page(topic(1)));
        assertEquals("1,2,3,4", storedIds());
    }

    @Test
    public void storedPageIsShownFirstExceptForASearch() throws Exception {
        // The stored page comes newest first by modified date: 4 (4000 ms) then 3 (3000 ms), two
        // rows for the arguments 1 and 2.
        assertEquals("4,3", BaseTable.getIdsFor(pager.fetchItems(1, 2)));

        fragment.searchKeyWord = "topic";
        // With a search keyword nothing stored is offered first, so the list waits for the
        // server's hits.
        assertEquals(0, pager.fetchItems(1, 2).size());
    }
}
