package cc.bridenex.pregnancycalc.modules.home;

import android.widget.RadioGroup;

import app.events.PregnancyApp;
import app.events.SvgEnums;

import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.utils.MultiRadioBtn;

import java.util.Objects;

/**
 * Stores the calendar choice, then rebuilds the date picker. Any checked id other than the Hijri
 * buttons (the pregnancy settings' and the account settings') is saved as false, so it counts as
 * Gregorian.
 */
class CalendarTypeListener implements MultiRadioBtn.CheckedChangeListener {

    final BaseHomeFragment fragment;

    CalendarTypeListener(BaseHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        Objects.requireNonNull(fragment.viewModel);
        if (i == R.id.radioCalendarHijri || i == R.id.hijri_calendar)
            PregnancyApp.prefs.hijriCalendar().put(true);
        else
            PregnancyApp.prefs.hijriCalendar().put(false);
        // Called after the preference write, so the rebuild happens with the new choice already
        // stored.
        fragment.setupDatePicker();
        // Tracking
        if (i == R.id.radioCalendarHijri || i == R.id.hijri_calendar)
            SvgEnums.trackEvent("screen_settings_calendar_hijri_select");
        else SvgEnums.trackEvent("screen_settings_calendar_georgian_select");
    }
}
