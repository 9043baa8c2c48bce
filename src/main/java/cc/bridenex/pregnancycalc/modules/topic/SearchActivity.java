/*
 * Shows topic search results. Each search intent, whether the launching one or one delivered later
 * through onNewIntent, becomes a TopicsListFragment for the query in the fragment container, and
 * the query is saved to the recent-suggestions provider. setupViews logs an analytics event, wires
 * SearchView listeners that hide the search container while the field has focus and show it again
 * on close, and binds the view to the SearchManager's searchable configuration. When the activity
 * is destroyed and the remote ads config is enabled, an interstitial ad is shown.
 */
package cc.bridenex.pregnancycalc.modules.topic;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import analytics.AnalyticsLogger;
import base.BaseActivity;

import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.helpers.fireBase.RemoteConfig;
import cc.bridenex.pregnancycalc.helpers.googleAds.AdHelper;

import java.util.HashMap;
import java.util.Objects;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.topic_search_activity)

public class SearchActivity extends BaseActivity {


    @ViewById(R.id.searchView)
    SearchView searchView;

    @ViewById(R.id.search_container)
    View searchContainer;

    @ViewById(R.id.title_text)
    TextView titleText;

    @Override
    protected void setupViews() {

        HashMap<String, String> eventInfo = new HashMap<>();
        AnalyticsLogger.logEvent(
                "open_screen_search_topic", eventInfo);


        // Handles the launching intent; later intents arrive through onNewIntent.
        handleIntent(getIntent());


        searchView.setOnCloseListener(new SearchCloseListener(this));

        // Hide the container while the query field has focus
        searchView.setOnQueryTextFocusChangeListener(new SearchFocusListener(this));

        searchView.setOnQueryTextListener(new SearchQueryListener(this));


        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Uses the searchable configuration registered for this activity's component, which
        // supplies the view's suggestions and search behavior.
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));

        searchView.setOnSuggestionListener(new SearchSuggestionListener(this));

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() returning the newest search instead of the one the activity
        // started with.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        if (RemoteConfig.getInstance().mAdsConfig.isEnabled()) {

            AdHelper.sHelper.showInterstitialAdd(SearchActivity.this);
        }

    }

    @Override
    protected void loadData() {
    }

    private void handleIntent(Intent intent) {

        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Objects.toString(bundle.get(key));
            }
        }


        // Only ACTION_SEARCH builds results; other actions change nothing on screen.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            // Falls back to the user_query extra; string concatenation converts its value to text,
            // so an absent key gives the word null.
            if (TextUtils.isEmpty(query)) {
                query = intent.getExtras().get("user_query") + "";
            }
            titleText.setText(query);



            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            TopicsListFragment.TopicsListFragmentBuilder builder = new TopicsListFragment.TopicsListFragmentBuilder();
            builder.withContext("search_topic_screen_obtain_topic_list");
            builder.withItemType(TopicConstants.TopicListType.TOPICS);
            builder.withSearchKeyWord(query);
            // replace swaps out any list from an earlier search, so only the latest query's
            // results stay in the container.
            transaction.replace(R.id.fragment_container, builder.build());
            transaction.commit();

            // The authority and mode must match those of RecentSuggestionsProvider for saved
            // queries to show up as suggestions.
            SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this,
                    RecentSuggestionsProvider.AUTHORITY, 1);
            // Saved with no second display line.
            suggestions.saveRecentQuery(query, null);


        } else if (Intent.ACTION_SEND.equals(intent.getAction())) {
            final String subject = intent.getStringExtra(Intent.EXTRA_SUBJECT);
            final String extras = intent.getStringExtra(Intent.EXTRA_TEXT);
            String query = intent.getStringExtra(Intent.EXTRA_STREAM);

        }

    }


}
