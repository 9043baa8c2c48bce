/*
 * Declines to handle suggestion selection and clicks by returning false, so the SearchView keeps
 * its default behavior for both.
 */
package cc.bridenex.pregnancycalc.modules.topic;

import androidx.appcompat.widget.SearchView;

class SearchSuggestionListener implements SearchView.OnSuggestionListener {

    SearchSuggestionListener(SearchActivity searchActivity) {

    }

    @Override
    public boolean onSuggestionSelect(int position) {
        return false;
    }

    @Override
    public boolean onSuggestionClick(int position) {
        return false;
    }
}
