/*
 * Handles search submissions from the home search view. Queries of three or more characters open
 * the topic search screen, and shorter ones are rejected with a toast.
 */
package cc.bridenex.pregnancycalc.modules.home;

import android.content.Intent;

import cc.bridenex.pregnancycalc.modules.topic.SearchTopicListActivity_;

import com.blankj.utilcode.util.ToastUtils;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

class SearchSubmitListener implements MaterialSearchView.OnQueryTextListener {
    final HomeActivity activity;

    SearchSubmitListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Example: "ab" has length 2, so it only shows the toast and returns true. "abc" starts
        // the search activity with the "query" extra and ACTION_SEARCH, then returns false.
        if (query.length() > 2) {
            //Open search screen
            new SearchTopicListActivity_.IntentBuilder_(activity).extra("query", query).action(Intent.ACTION_SEARCH).start();
            return false;
        } else {
            ToastUtils.showLong("يجب ادخال ٣ حروف على الاقل");
            return true;
        }
    }
}
