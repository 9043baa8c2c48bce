package cc.bridenex.pregnancycalc.modules.home;

import android.widget.RadioGroup;

import app.events.PregnancyApp;
import app.events.SvgEnums;

import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.utils.MultiRadioBtn;

import java.util.Objects;

/**
 * Stores whether the current week is left out of the pregnancy count (floorWeeks). The include
 * buttons (the pregnancy settings' and the account settings') save false, any other checked id
 * true, and nothing on screen is refreshed.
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
        if (i == R.id.radioIncludeWeeks || i == R.id.profile_sync)
            PregnancyApp.prefs.floorWeeks().put(false);
        else
            PregnancyApp.prefs.floorWeeks().put(true);
        // Tracking
        if (i == R.id.radioIncludeWeeks || i == R.id.profile_sync)
            SvgEnums.trackEvent("screen_settings_weeks_in_select");
        else SvgEnums.trackEvent("screen_settings_weeks_ignore_select");
    }
}
