/*
 * Reacts to a spinner selection by reading the chosen entry from the form activity's categoryNames
 * and logging an analytics event; clearing the selection does nothing.
 */
package cc.bridenex.pregnancycalc.modules.topic;

import android.view.View;
import android.widget.AdapterView;

import app.events.SvgEnums;

class MonthSpinnerListener implements AdapterView.OnItemSelectedListener {
    final TopicFormActivity owner;

    MonthSpinnerListener(TopicFormActivity topicFormActivity) {

        this.owner = topicFormActivity;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        // position indexes categoryNames, so the spinner entries must follow that list's order.
        String item = owner.categoryNames.get(position);
        SvgEnums.trackEvent("screen_add_topic_month_select");

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
