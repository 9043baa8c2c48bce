/*
 * Binds the pregnancy settings screen's views into fields of BaseHomeFragment and wires its
 * buttons for saving the cycle start date, two info dialogs, going back, stopping the pregnancy
 * count and a background warning. onCreate registers this fragment with its own notifier,
 * onCreateView takes the base class's view or inflates home_settings_fragment, and onViewCreated
 * fires the notifier. That notification runs onViewChanged, which binds the views, attaches the
 * handlers and then calls afterViews. onDestroyView drops the root view and every bound field.
 * Saving writes the start date and resets the stored label and day offset.
 */
package cc.bridenex.pregnancycalc.modules.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import analytics.AnalyticsLogger;

import app.events.PregnancyApp;

import hirondelle.date4j.DateTime;

import cc.bridenex.pregnancycalc.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HomeSettingsFragment
    extends BaseHomeFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    public final static int UNSET = 0x00000000;
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();
    private View rootView;
    /**
     * Holds at most one bean per class; putBean replaces any earlier bean of the same type.
     */
    private final Map<Class<?> , Object> beans = new HashMap<Class<?>, Object>();

    @Override
    public <T> T getBean(Class<T> type) {
        return ((T) beans.get(type));
    }

    @Override
    public <T> void putBean(Class<T> type, T bean) {
        beans.put(type, bean);
    }

    @SuppressWarnings({
            "unchecked"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no root view, so every lookup then
        // returns null rather than throwing.
        if (rootView == null) {
            return null;
        }
        return ((T) rootView.findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is current only while super.onCreate runs; the previous one is
        // restored right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class may already supply a view; the settings layout is inflated only when it
        // returns null, without attaching it to the container.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.home_settings_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root view and all bound fields leaves the fragment holding no views once
        // its view is destroyed; they are looked up again on the next onViewChanged.
        rootView = null;
        calendarTypeGroup = null;
        dateLabel2 = null;
        daysModeGroup = null;
        cycleContainer = null;
        weeksModeGroup = null;
        trackSwitch = null;
        reminderGroup = null;
        detailsLayout = null;
        resetButton = null;
        datePicker = null;
        saveButton = null;
        backLabel = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is null when the inflated layout lacks its id.
        calendarTypeGroup = hasViews.internalFindViewById(R.id.radioCalendarType);
        dateLabel2 = hasViews.internalFindViewById(R.id.dateLabel2);
        daysModeGroup = hasViews.internalFindViewById(R.id.radioDaysMode);
        cycleContainer = hasViews.internalFindViewById(R.id.cycleDateContainer);
        weeksModeGroup = hasViews.internalFindViewById(R.id.radioWeeksMode);
        trackSwitch = hasViews.internalFindViewById(R.id.trackSwitch);
        reminderGroup = hasViews.internalFindViewById(R.id.radioReminderTypeGroup);
        detailsLayout = hasViews.internalFindViewById(R.id.calendarDetailsLayout);
        resetButton = hasViews.internalFindViewById(R.id.btnReset);
        datePicker = hasViews.internalFindViewById(R.id.calendarDatePicker);
        saveButton = hasViews.internalFindViewById(R.id.btnSaveDate);
        backLabel = hasViews.internalFindViewById(R.id.backLabel);
        View imgInfo = hasViews.internalFindViewById(R.id.imgInfo);
        View cycleHelpBtn = hasViews.internalFindViewById(R.id.helpElevatedButton);
        View settingsBackBtn = hasViews.internalFindViewById(R.id.settingsBackBtn);
        View stopPregnancy = hasViews.internalFindViewById(R.id.btnStopPregnancy);
        View warningButton = hasViews.internalFindViewById(R.id.warningBackgroundButton);

        if (saveButton != null) {
            saveButton.setOnClickListener(new View.OnClickListener(){
                public void onClick(View view) {
                    HomeSettingsFragment fragment = HomeSettingsFragment.this;
                    // When no date has been picked, the tap does nothing at all.
                    DateTime date = fragment.selectedDate;
                    if (date != null) {
                        // the selected date lies in the future
                        if (DateTime.today(TimeZone.getDefault()).compareTo(date) < 0) {
                            // A date after today is rejected with a message, and nothing is
                            // stored.
                            Toast.makeText(fragment.getContext(),
                                    "\u0644\u0627\u064a\u0645\u0643\u0646 \u0627\u062e\u062a\u064a\u0627\u0631 \u062a\u0627\u0631\u064a\u062e \u0641\u064a \u0627\u0644\u0645\u0633\u062a\u0642\u0628\u0644",
                                    Toast.LENGTH_LONG).show();
                        } else {
                            // The pattern writes a four-digit year, two-digit month and two-digit
                            // day joined by hyphens. Locale.ENGLISH fixes the formatting locale
                            // instead of using the device default.
                            PregnancyApp.prefs.cycleStartDate().put(fragment.selectedDate.format("YYYY-MM-DD", Locale.ENGLISH));
                            // A new start date also resets the stored label to empty and the day
                            // offset to zero, so values tied to the earlier date are not kept.
                            PregnancyApp.prefs.cycleDateLabel().put("");
                            PregnancyApp.prefs.cycleDayOffset().put(0);
                            // Hiding the save button marks the date as saved. The back button
                            // treats a visible save button as unsaved input, so after this, back
                            // leaves without a prompt.
                            fragment.saveButton.setVisibility(View.GONE);
                            Toast.makeText(fragment.getContext(),
                                    "\u062a\u0645 \u0627\u0644\u062d\u0641\u0638 \u0628\u0646\u062c\u0627\u062d", Toast.LENGTH_LONG)
                                    .show();
                            // The save event is logged only on this path, not when a future date
                            // is rejected.
                            AnalyticsLogger.logEvent("screen_settings_cycle_save_click", new HashMap<>());
                        }
                    }
                }
            });
        }

        if (imgInfo != null) {
            imgInfo.setOnClickListener(new View.OnClickListener(){
                public void onClick(View view) {
                    HomeSettingsFragment fragment = HomeSettingsFragment.this;
                    // Shows the important-note layout in a dialog whose OK button just dismisses
                    // it.
                    new AlertDialog.Builder(fragment.getContext())
                            .setView(View.inflate(fragment.getContext(), R.layout.dialog_important_note, null))
                            .setPositiveButton(android.R.string.ok, new DismissListener(fragment)).create().show();
                }
            });
        }

        if (cycleHelpBtn != null) {
            cycleHelpBtn.setOnClickListener(new View.OnClickListener(){
                public void onClick(View view) {
                    HomeSettingsFragment fragment = HomeSettingsFragment.this;
                    // Shows the cycle-note layout in a dialog that closes the same way.
                    new AlertDialog.Builder(fragment.getContext())
                            .setView(View.inflate(fragment.getContext(), R.layout.dialog_cycle_note, null))
                            .setPositiveButton(android.R.string.ok, new DismissListener(fragment)).create().show();
                }
            });
        }

        if (settingsBackBtn != null) {
            settingsBackBtn.setOnClickListener(new View.OnClickListener(){
                public void onClick(View view) {
                    HomeSettingsFragment fragment = HomeSettingsFragment.this;
                    // an entered date has not been saved yet
                    if (fragment.saveButton.getVisibility() == View.VISIBLE) {
                        AlertDialog dialog = new AlertDialog.Builder(fragment.getContext()).create();
                        dialog.setTitle("\u062a\u0646\u0648\u064a\u0647");
                        dialog.setMessage("\u0644\u0645 \u062a\u0642\u0648\u0645\u064a \u0628\u062d\u0641\u0638 \u0627\u0644\u062a\u0627\u0631\u064a\u062e \u0627\u0644\u0645\u062f\u062e\u0644 , \u0647\u0644 \u062d\u0642\u0627 \u062a\u0631\u064a\u062f\u064a\u0646 \u0627\u0644\u0639\u0648\u062f\u0629 \u0628\u062f\u0648\u0646 \u062d\u0641\u0638 \u0627\u0644\u062a\u063a\u064a\u064a\u0631\u0627\u062a \u061f");
                        // The positive button hands off to BackPressListener, while the negative
                        // one only dismisses the dialog and leaves the user on this screen.
                        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "\u0644\u0627 \u062a\u062d\u0641\u0638",
                                new BackPressListener(fragment));
                        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "\u0627\u0644\u063a\u0627\u0621 \u0627\u0644\u0627\u0645\u0631",
                                new DismissListener(fragment));
                        dialog.show();
                    } else {
                        // With no unsaved date, back goes straight to the activity's
                        // onBackPressed.
                        fragment.getActivity().onBackPressed();
                    }
                }
            });
        }

        if (stopPregnancy != null) {
            stopPregnancy.setOnClickListener(new View.OnClickListener(){
                public void onClick(View view) {
                    HomeSettingsFragment fragment = HomeSettingsFragment.this;
                    // The pregnancy count is stopped only through StopPregnancyListener on the
                    // positive button; the negative button closes the dialog and changes nothing.
                    AlertDialog dialog = new AlertDialog.Builder(fragment.getContext()).create();
                    dialog.setTitle("\u062a\u0646\u0648\u064a\u0647");
                    dialog.setMessage("\u0647\u0644 \u062d\u0642\u0627 \u062a\u0631\u064a\u062f\u064a\u0646 \u0627\u064a\u0642\u0627\u0641 \u062d\u0633\u0627\u0628 \u0645\u062f\u0629 \u0627\u0644\u062d\u0645\u0644 \u061f ");
                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, "\u0646\u0639\u0645",
                            new StopPregnancyListener(fragment));
                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "\u0644\u0627",
                            new DismissListener(fragment));
                    dialog.show();
                }
            });
        }

        if (warningButton != null) {
            warningButton.setOnClickListener(new View.OnClickListener(){
                public void onClick(View view) {
                    // Passes the host activity and true to BaseHomeFragment.showBackgroundWarning.
                    BaseHomeFragment.showBackgroundWarning(getActivity(), true);
                }
            });
        }
        // afterViews runs only after every field and handler above has been set.
        afterViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The notification comes after super.onViewCreated, when rootView already holds the view
        // returned by onCreateView, so lookups in onViewChanged find their views.
        viewChangedNotifier.notifyViewChanged(this);
    }

    public static class HomeSettingsFragmentBuilder
        extends FragmentBuilder
    {


        @Override
        public BaseHomeFragment build() {
            // Each build returns a new fragment carrying the builder's collected arguments.
            HomeSettingsFragment fragment_ = new HomeSettingsFragment();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
