package cc.bridenex.pregnancycalc.db.tables;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import storage.StorageProvider;

/**
 * The locally stored page of the topics list, shown first and whose ids the list sends
 * to the server as its old ids.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TopicPageQueryTest {

    @Before
    public void setUp() throws Exception {
        StorageProvider.init(RuntimeEnvironment.getApplication());
        // The category rows the topics refer to (the category worker creates this table).
        TCategory.getDaoInstance();
        TTopic.getDaoInstance().deleteBuilder().delete();
        // Topics 1..5, topic 5 the newest; 2 and 4 in category 7; 3 disabled.
        for (int id = 1; id <= 5; id++) {
            TTopic topic = new TTopic();
            topic.setPk_i_id(id);
            topic.setS_title(id % 2 == 0 ? "حمل " + id : "ولادة " + id);
            topic.setB_enabled(id != 3);
            topic.setDt_modified_date(new Date(id * 1000L));
            if (id % 2 == 0) {
                topic.fk_i_category_id = new TCategory(7);
            }
            TTopic.getDaoInstance().create(topic);
        }
    }

    private static String pageIds(int category, String keyword, int page, int size) throws Exception {
        return BaseTable.getIdsFor(TTopic.queryForTopicsByCat(category, keyword, page, size).query());
    }

    @Test
    public void pagesAreNewestFirstAndFilteredByCategoryAndKeyword() throws Exception {
        assertEquals("5,4", pageIds(0, null, 1, 2));
        assertEquals("2,1", pageIds(0, null, 2, 2));
        assertEquals("", pageIds(0, null, 3, 2));

        assertEquals("4,2", pageIds(7, null, 1, 10));
        assertEquals("5,1", pageIds(0, "ولادة", 1, 10));
        assertEquals("4", pageIds(7, "4", 1, 10));
    }
}
