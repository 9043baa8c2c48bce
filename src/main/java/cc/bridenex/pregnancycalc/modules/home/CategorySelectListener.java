/*
 * Reacts to a new category selection in the home spinner. It logs the chosen category name to
 * analytics, then posts an IndexHolder carrying that category's id on the default EventBus.
 */
package cc.bridenex.pregnancycalc.modules.home;

import android.view.View;
import android.widget.AdapterView;

import analytics.AnalyticsLogger;
import app.events.IndexHolder;
import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

class CategorySelectListener implements AdapterView.OnItemSelectedListener {
    final HomeActivity activity;

    CategorySelectListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The id comes from the spinner's current index via HomeActivity.getSelectedCategoryId,
        // and the name from categoryNames at the reported position. Both lookups assume
        // categoryNames and categories stay in the same order.
        int selectedCategoryId = activity.getSelectedCategoryId();
        String selectedCategoryName = activity.categoryNames.get(position);
        HashMap<String, String> map = new HashMap<>();
        map.put("category", selectedCategoryName);
        AnalyticsLogger.logEvent("screen_community_category_select", map);
        EventBus.getDefault().post(new IndexHolder(selectedCategoryId));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
