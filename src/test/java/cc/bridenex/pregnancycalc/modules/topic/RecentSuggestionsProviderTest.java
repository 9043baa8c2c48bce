package cc.bridenex.pregnancycalc.modules.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.app.SearchManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.SearchRecentSuggestions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J27: a searched query is kept and offered back as a suggestion, through the manifest's provider. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecentSuggestionsProviderTest {

    @Test
    public void searchedQueryComesBackAsSuggestion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new SearchRecentSuggestions(app, RecentSuggestionsProvider.AUTHORITY, 1).saveRecentQuery("حمل", null);
        Uri uri = Uri.parse("content://" + RecentSuggestionsProvider.AUTHORITY + "/" + SearchManager.SUGGEST_URI_PATH_QUERY);
        Cursor cursor = null;
        // saveRecentQuery writes on its own thread.
        for (int i = 0; i < 50 && (cursor == null || cursor.getCount() == 0); i++) {
            Thread.sleep(100);
            cursor = app.getContentResolver().query(uri, null, " ?", new String[]{"حم"}, null);
            assertNotNull(cursor);
        }
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("حمل", cursor.getString(cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        cursor.close();
    }
}
