package cc.bridenex.pregnancycalc.modules.home;

import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatDelegate;

import app.events.PregnancyApp;

import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.utils.MultiRadioBtn;

/**
 * Stores the night mode choice (1 on, 0 off, -1 automatic, as the settings screen and the app
 * start read it) and applies it at once.
 */
class NightModeListener implements MultiRadioBtn.CheckedChangeListener {

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        if (i == R.id.night_mode_on) {
            PregnancyApp.prefs.getNightModeSetting().put(1);
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else if (i == R.id.night_mode_off) {
            PregnancyApp.prefs.getNightModeSetting().put(0);
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        } else {
            PregnancyApp.prefs.getNightModeSetting().put(-1);
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }
    }
}
