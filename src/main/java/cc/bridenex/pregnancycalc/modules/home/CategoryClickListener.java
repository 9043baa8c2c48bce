/*
 * Logs an analytics event each time an item in the home category spinner is clicked. It keeps no
 * state and changes nothing else.
 */
package cc.bridenex.pregnancycalc.modules.home;

import android.view.View;
import android.widget.AdapterView;

import app.events.SvgEnums;

class CategoryClickListener implements AdapterView.OnItemClickListener {
    CategoryClickListener(HomeActivity homeActivity) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SvgEnums.trackEvent("screen_community_category_click");
    }
}
