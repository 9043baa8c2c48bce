/*
 * Handles a change in the calculation-mode radio group: it records the new mode in the shared view
 * model and then has the activity reset both date timelines.
 */
package cc.bridenex.pregnancycalc.modules.pregnancy;

import android.widget.RadioGroup;

import cc.bridenex.pregnancycalc.R;

class CalcModeListener implements RadioGroup.OnCheckedChangeListener {
    final PregnancyDateActivity activity;

    CalcModeListener(PregnancyDateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        activity.viewModel.altCalendar = (checkedId == R.id.rb_hijri);
        // the checked button's position is the mode; the first one picks the first date
        activity.viewModel.mode = group.indexOfChild(group.findViewById(checkedId));
        activity.viewModel.useFirstDate = activity.viewModel.mode == 0;
        // refreshTimelines passes altCalendar to both timelines and resets both dates to today, so
        // it must run after the fields above are updated.
        activity.refreshTimelines();
    }
}
