/*
 * Inflates the settings layout, then in onViewCreated binds each SettingsFragment field to its
 * view by id and only afterwards runs afterViews, so the setup code finds the fields already
 * filled.
 */
package cc.bridenex.pregnancycalc.modules.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.bridenex.pregnancycalc.R;

/**
 * Account and app settings screen (SettingsFragment): inflates its layout, binds the fields by
 * their ids once the view exists, then runs the setup (afterViews).
 */
public final class SettingsFragment_ extends SettingsFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false for attachToRoot returns the inflated view itself; the fragment framework
        // adds it to container, so attaching here would add it twice.
        return inflater.inflate(R.layout.f_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findViewById returns null for an id that f_settings lacks, so that field stays null.
        calendarTypeBtn = view.findViewById(R.id.calendarTypeBtn);
        cycleModeBtn = view.findViewById(R.id.cycleModeBtn);
        accountLoginView = view.findViewById(R.id.accountLoginView);
        profileVisibilityBtn = view.findViewById(R.id.profileVisibilityBtn);
        reminderSwitch = view.findViewById(R.id.reminderSwitch);
        nightModeBtn = view.findViewById(R.id.nightModeBtn);
        accountsContainer = view.findViewById(R.id.accountsContainer);
        adBanner = view.findViewById(R.id.adBanner);
        datePickerTimeline = view.findViewById(R.id.datePickerTimeline);
        dateText = view.findViewById(R.id.dateText);
        dateLabel = view.findViewById(R.id.dateLabel);
        accountsTitle = view.findViewById(R.id.accountsTitle);
        // Must stay last: afterViews reads the fields bound above, and calling it earlier would
        // hand it null views.
        afterViews();
    }
}
