/*
 * Reacts to the calendar-type radio selector by storing on the fragment's view model whether the
 * Hijri button is checked. It then rebuilds the date picker and logs which calendar was chosen.
 */
package cc.bridenex.pregnancycalc.modules.pregnancy;

import android.widget.RadioGroup;

import app.events.SvgEnums;
import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.utils.MultiRadioBtn;

class CalendarTypeListener implements MultiRadioBtn.CheckedChangeListener {
    final DueDateFragment fragment;

    CalendarTypeListener(DueDateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        DueDateFragment f = this.fragment;
        boolean hijriSelected = checkedId == R.id.hijriDateBtn;
        f.viewModel.isHijri = hijriSelected;
        
        // This must run after isHijri is set, because the date listener that updateDatePicker
        // installs reads that flag.
        this.fragment.updateDatePicker();
        if (checkedId == R.id.hijriDateBtn) {
            SvgEnums.trackEvent("screen_doctor_hijri_select");
        } else {
            SvgEnums.trackEvent("screen_doctor_georgian_select");
        }
    }
}
