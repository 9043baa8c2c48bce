package cc.bridenex.pregnancycalc.modules.topic;

import androidx.appcompat.widget.SearchView;

class SearchQueryListener implements SearchView.OnQueryTextListener {

    SearchQueryListener(SearchActivity searchActivity) {

    }

    /**
     * Returning true stops the search intent. For example, "ab" is blocked and "abc" is submitted.
     */
    @Override
    public boolean onQueryTextSubmit(String s) {
        // queries of two characters or fewer are consumed and not submitted
        if (s.length() <= 2) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onQueryTextChange(String s) {
        return false;
    }
}
