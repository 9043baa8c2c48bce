/*
 * Saves a search query through the framework's SearchRecentSuggestions with this app's provider
 * authority and waits for the background write. It then queries the provider's suggestion URI with
 * part of the query and expects the saved text back as the single suggestion.
 */
package cc.bridenex.pregnancycalc.modules.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.app.SearchManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.SearchRecentSuggestions;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A searched query is kept and offered back as a suggestion, through the manifest's provider. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecentSuggestionsProviderTest {

    @Test
    public void searchedQueryComesBackAsSuggestion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Mode 1 is the framework's DATABASE_MODE_QUERIES, which stores the query line only.
        SearchRecentSuggestions suggestions = new SearchRecentSuggestions(app, RecentSuggestionsProvider.AUTHORITY, 1);
        suggestions.saveRecentQuery("حمل", null);
        // saveRecentQuery writes on its own thread; the framework's waitForSave waits for it.
        Method waitForSave = SearchRecentSuggestions.class.getDeclaredMethod("waitForSave");
        // waitForSave is not public, so reflection has to open it.
        waitForSave.setAccessible(true);
        waitForSave.invoke(suggestions);

        Uri uri = Uri.parse("content://" + RecentSuggestionsProvider.AUTHORITY + "/" + SearchManager.SUGGEST_URI_PATH_QUERY);
        // The selection argument is the first two letters of the saved query, so the saved query
        // must be found from a part of it.
        Cursor cursor = app.getContentResolver().query(uri, null, " ?", new String[]{"حم"}, null);
        assertNotNull(cursor);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("حمل", cursor.getString(cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        cursor.close();
    }
}
