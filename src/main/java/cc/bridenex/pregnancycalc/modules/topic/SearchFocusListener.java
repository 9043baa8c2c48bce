/*
 * Hides the search container when the query field gains focus; losing focus leaves it hidden until
 * the close listener shows it again.
 */
package cc.bridenex.pregnancycalc.modules.topic;

import android.view.View;

class SearchFocusListener implements View.OnFocusChangeListener {

    final SearchActivity searchActivity;

    SearchFocusListener(SearchActivity searchActivity) {
        this.searchActivity = searchActivity;

    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            searchActivity.searchContainer.setVisibility(View.GONE);
        }
    }
}
