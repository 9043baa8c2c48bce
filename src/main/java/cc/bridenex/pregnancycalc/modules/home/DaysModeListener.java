package cc.bridenex.pregnancycalc.modules.home;

import android.widget.RadioGroup;

import app.events.PregnancyApp;
import app.events.SvgEnums;

import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.utils.MultiRadioBtn;

import java.util.Objects;

/**
 * Stores whether days are counted continuously. Every checked id except the continuous buttons
 * (the pregnancy settings' and the account settings') saves false. No view is rebuilt here.
 */
class DaysModeListener implements MultiRadioBtn.CheckedChangeListener {

    final BaseHomeFragment fragment;

    DaysModeListener(BaseHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Throws when the fragment has no view model, before any preference is written.
        Objects.requireNonNull(fragment.viewModel);
        if (i == R.id.radioDayContinuous || i == R.id.cycle_mixed)
            PregnancyApp.prefs.daysContinuous().put(true);
        else
            PregnancyApp.prefs.daysContinuous().put(false);
        // Tracking
        if (i == R.id.radioDayContinuous || i == R.id.cycle_mixed)
            SvgEnums.trackEvent("screen_settings_days_continuous_select");
        else SvgEnums.trackEvent("screen_settings_days_seperate_select");
    }
}
