/*
 * Dialog button handler that logs an analytics event, sets the pregnancyStopped preference to true
 * and confirms with a long toast. It only writes the flag; it neither refreshes the fragment nor
 * closes the dialog itself.
 */
package cc.bridenex.pregnancycalc.modules.home;

import android.content.DialogInterface;
import android.widget.Toast;

import app.events.SvgEnums;
import app.events.PregnancyApp;

class StopPregnancyListener implements DialogInterface.OnClickListener {
    final BaseHomeFragment fragment;

    StopPregnancyListener(BaseHomeFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SvgEnums.trackEvent("screen_settings_stop_pregnancy_click");
        PregnancyApp.prefs.pregnancyStopped().put(true);
        Toast.makeText(this.fragment.getContext(), "تم التعديل بنجاح", Toast.LENGTH_LONG).show();
    }
}
