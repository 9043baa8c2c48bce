package cc.bridenex.pregnancycalc.modules.home;

import android.widget.RadioGroup;

import app.events.PregnancyApp;
import app.events.SvgEnums;

import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.utils.MultiRadioBtn;

import java.util.Objects;

/**
 * Stores whether weeks are included in the pregnancy count. Any checked id other than the include
 * button saves false, and nothing on screen is refreshed.
 */
class WeeksModeListener implements MultiRadioBtn.CheckedChangeListener {

    final BaseHomeFragment fragment;

    WeeksModeListener(BaseHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Throws before writing if the fragment has no view model.
        Objects.requireNonNull(fragment.viewModel);
        if (i == R.id.radioIncludeWeeks)
            PregnancyApp.prefs.weeksInPregnancy().put(true);
        else
            PregnancyApp.prefs.weeksInPregnancy().put(false);
        // Tracking
        if (i == R.id.radioIncludeWeeks)
            SvgEnums.trackEvent("screen_settings_weeks_in_select");
        else SvgEnums.trackEvent("screen_settings_weeks_ignore_select");
    }
}
