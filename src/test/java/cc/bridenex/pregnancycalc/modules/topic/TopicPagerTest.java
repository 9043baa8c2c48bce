package cc.bridenex.pregnancycalc.modules.topic;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import cc.bridenex.pregnancycalc.api.Response.BaseResponse;
import cc.bridenex.pregnancycalc.db.tables.BaseTable;
import cc.bridenex.pregnancycalc.db.tables.TTopic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import newline.base.ReadyRecycle.WebRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import storage.StorageProvider;

/**
 * J26: the topics list sends the ids of its stored page as old ids, and deletes the stored topics
 * of that page that the server no longer returns.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TopicPagerTest {

    private TopicsListFragment fragment;
    private TopicPager pager;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StorageProvider.init(app);
        TTopic.getDaoInstance().deleteBuilder().delete();
        for (int id = 1; id <= 4; id++) {
            TTopic.getDaoInstance().create(topic(id));
        }
        fragment = new TopicsListFragment();
        fragment.itemType = TopicConstants.TopicListType.TOPICS;
        pager = new TopicPager(fragment, new WebRecyclerView(app));
    }

    private static TTopic topic(int id) {
        TTopic topic = new TTopic();
        topic.setPk_i_id(id);
        topic.setS_title("topic " + id);
        topic.setB_enabled(true);
        topic.setDt_modified_date(new Date(id * 1000L));
        return topic;
    }

    private static BaseResponse page(TTopic... topics) {
        BaseResponse response = new BaseResponse();
        response.objects = new ArrayList<>(Arrays.asList(topics));
        return response;
    }

    private static String storedIds() throws Exception {
        List rows = TTopic.getDaoInstance().queryBuilder().orderBy("pk_i_id", true).query();
        return BaseTable.getIdsFor(rows);
    }

    @Test
    public void storedTopicsOfThePageMissingFromTheAnswerAreDeleted() throws Exception {
        fragment.cachedIds = "1, 2,3";

        pager.onRequestSuccess(page(topic(1), topic(3)));

        // 2 was on the page and is gone from the server; 4 was not on the page.
        assertEquals("1,3,4", storedIds());
    }

    @Test
    public void anEmptyAnswerOrNoOldIdsDeletesNothing() throws Exception {
        fragment.cachedIds = "1,2,3";
        pager.onRequestSuccess(page());
        assertEquals("1,2,3,4", storedIds());

        fragment.cachedIds = "";
        pager.onRequestSuccess(page(topic(1)));
        assertEquals("1,2,3,4", storedIds());
    }

    @Test
    public void storedPageIsShownFirstExceptForASearch() throws Exception {
        assertEquals("4,3", BaseTable.getIdsFor(pager.fetchItems(1, 2)));

        fragment.searchKeyWord = "topic";
        assertEquals(0, pager.fetchItems(1, 2).size());
    }
}
