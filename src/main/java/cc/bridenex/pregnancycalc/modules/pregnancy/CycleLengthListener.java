/*
 * Records in the shared view model whether the 28-day button is checked; any other button in the
 * group stores false, and nothing is refreshed afterwards.
 */
package cc.bridenex.pregnancycalc.modules.pregnancy;

import android.widget.RadioGroup;

import cc.bridenex.pregnancycalc.R;

class CycleLengthListener implements RadioGroup.OnCheckedChangeListener {
    final PregnancyDateActivity activity;

    CycleLengthListener(PregnancyDateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        activity.viewModel.cycle28 = (checkedId == R.id.rb_28);
    }
}
