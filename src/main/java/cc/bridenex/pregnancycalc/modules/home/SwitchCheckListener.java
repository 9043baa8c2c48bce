/*
 * Writes the tracking switch's checked state straight to the trackingEnabled preference; nothing
 * on screen is refreshed.
 */
package cc.bridenex.pregnancycalc.modules.home;

import android.widget.CompoundButton;

import app.events.PregnancyApp;

import java.util.Objects;

class SwitchCheckListener implements CompoundButton.OnCheckedChangeListener {

    final BaseHomeFragment fragment;

    SwitchCheckListener(BaseHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Throws NullPointerException before storing anything when the view model is null.
        Objects.requireNonNull(fragment.viewModel);
        PregnancyApp.prefs.trackingEnabled().put(b);
    }
}
