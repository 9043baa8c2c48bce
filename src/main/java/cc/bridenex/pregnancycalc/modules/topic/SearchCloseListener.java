/*
 * Shows the search container again when the SearchView closes; returning false lets the SearchView
 * run its default close handling.
 */
package cc.bridenex.pregnancycalc.modules.topic;

import android.view.View;

import androidx.appcompat.widget.SearchView;

class SearchCloseListener implements SearchView.OnCloseListener {

    final SearchActivity searchActivity;

    SearchCloseListener(SearchActivity searchActivity) {
        this.searchActivity = searchActivity;

    }

    @Override
    public boolean onClose() {
        searchActivity.searchContainer.setVisibility(View.VISIBLE);
        return false;
    }
}
