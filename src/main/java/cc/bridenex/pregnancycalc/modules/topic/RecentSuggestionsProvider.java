/*
 * Content provider that stores recent search queries for search suggestions, using this class's
 * full name as its authority; query passes straight to the base provider.
 */
package cc.bridenex.pregnancycalc.modules.topic;

import android.content.SearchRecentSuggestionsProvider;
import android.database.Cursor;
import android.net.Uri;

public class RecentSuggestionsProvider extends SearchRecentSuggestionsProvider {

    public static final String AUTHORITY = RecentSuggestionsProvider.class.getName();

    public RecentSuggestionsProvider() {
        // DATABASE_MODE_QUERIES stores the query text only, giving one-line suggestions.
        setupSuggestions(AUTHORITY, SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return super.query(uri, projection, selection, selectionArgs, sortOrder);
    }
}
