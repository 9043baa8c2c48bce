/*
 * Lets the user pick a day on a timeline in either the Hijri or the Gregorian calendar, and stores
 * the chosen day in DueDateViewModel as a Gregorian DateTime. setupViews wires the bottom sheet,
 * fills the two-button calendar selector with Gregorian checked, and calls updateDatePicker.
 * updateDatePicker resets the picker to today and seeds the view model with today's date.
 * Switching calendars through CalendarTypeListener calls updateDatePicker again, so a previously
 * picked day is replaced by today. The bottom sheet's state controls whether the collapse label
 * and dim overlay are visible.
 */
package cc.bridenex.pregnancycalc.modules.pregnancy;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import app.events.SvgEnums;
import base.BaseFragment;
import calendar.CalendarConverter;
import hirondelle.date4j.DateTime;
import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.utils.MultiRadioBtn;
import app.content.DueDateViewModel;

import com.blankj.utilcode.util.TimeUtils;
import com.github.badoualy.datepicker.DatePickerTimeline;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_due_date)
public class DueDateFragment extends BaseFragment {
    // UI Elements
    @ViewById(R.id.datePicker)
    DatePickerTimeline datePicker;
    
    @ViewById(R.id.selectedDateText)
    protected TextView selectedDateText;
    
    @ViewById(R.id.resultWeekText)
    protected TextView resultWeekText;
    
    @ViewById(R.id.resultDayText)
    TextView resultDayText;
    
    @ViewById(R.id.calendarTypeSelector)
    protected MultiRadioBtn calendarTypeSelector;
    
    @ViewById(R.id.collapseLabel)
    protected TextView collapseLabel;
    
    @ViewById(R.id.bottomSheet)
    LinearLayout bottomSheet;
    
    @ViewById(R.id.dimOverlay)
    protected View dimOverlay;
    
    @ViewById(R.id.resultMonthText)
    protected TextView resultMonthText;
    
    @ViewById(R.id.resultYearText)
    protected TextView resultYearText;
    
    // Bottom sheet and view model
    BottomSheetBehavior sheetBehavior;
    /**
     * CalendarTypeListener writes isHijri here, and the picker's date listener reads it to decide
     * how to interpret a picked day.
     */
    DueDateViewModel viewModel;

    @Override
    protected void initViewModel() {
        // Scoped to this fragment, so the instance survives configuration changes but is not
        // shared with the hosting activity.
        viewModel = new ViewModelProvider(this).get(DueDateViewModel.class);
    }

    /**
     * Needs initViewModel to have run and the views to be bound, since it dereferences datePicker,
     * calendarTypeSelector and viewModel. Each call replaces the date listener and resets both the
     * selection and the stored date to today.
     */
    final void updateDatePicker() {
        Date now = TimeUtils.getNowDate();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);

        int currentYear = calendar.get(Calendar.YEAR);
        // Reads the selector rather than viewModel.isHijri; the two agree because
        // CalendarTypeListener sets the flag from the same checked id.
        datePicker.setHijri(calendarTypeSelector.getCheckedRadioButtonId() == R.id.hijriDateBtn);
        // Months are 0-based here, so for current year Y the visible range runs from January 1 of
        // Y-2 to January 1 of Y+2.
        datePicker.setFirstVisibleDate(currentYear - 2, 0, 1);
        datePicker.setLastVisibleDate(currentYear + 2, 0, 1);
        datePicker.setSelectedDate(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        // Calendar.MONTH is also 0-based, so the seed date below adds 1 for DateTime's 1-based
        // month.
        datePicker.centerOnSelection();

        // Set today as the default date in the ViewModel
        viewModel.setDate(
                DateTime.forDateOnly(
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH) + 1,
                        calendar.get(Calendar.DAY_OF_MONTH)
                )
        );

        datePicker.setOnDateSelectedListener(new DatePickerTimeline.OnDateSelectedListener() {
            @Override
            public void onDateSelected(int year, int month, int day, int index) {

                // In Hijri mode the picked values are treated as a Hijri date: they are shown
                // unconverted and converted to Gregorian only for storage.
                if (viewModel.isHijri) {
                    selectedDateText.setText(
                            new CalendarConverter.HijriDate(year, month + 1, day)
                                    .format("YYYY-MM-DD", Locale.ENGLISH));
                    // The view model therefore always holds a Gregorian date, whichever calendar
                    // the picker shows.
                    DateTime convertedDate = CalendarConverter.toGregorian(year, month + 1, day);
                    viewModel.setDate(convertedDate);
                } else {
                    // The picker's month is 0-based and DateTime's is 1-based. For example,
                    // month 0 with day 5 becomes month 1, day 5.
                    DateTime pickedDate = DateTime.forDateOnly(year, month + 1, day);

                    viewModel.setDate(pickedDate);

                    selectedDateText.setText(
                            pickedDate.format("YYYY-MM-DD", Locale.ENGLISH));
                }

                SvgEnums.trackEvent("screen_doctor_date_click");
            }
        });
    }


    @Override
    protected void setupViews() {
        // from() needs the sheet's layout params to carry a BottomSheetBehavior.
        sheetBehavior = BottomSheetBehavior.from(bottomSheet);
        sheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Any state other than collapsed shows the label and overlay. The null checks
                // cover callbacks arriving after onDestroyView has cleared these views.
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    if (collapseLabel != null)
                        collapseLabel.setVisibility(View.GONE);
                    if (dimOverlay != null)
                        dimOverlay.setVisibility(View.GONE);
                } else {
                    if (collapseLabel != null)
                        collapseLabel.setVisibility(View.VISIBLE);
                    if (dimOverlay != null)
                        dimOverlay.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });

        datePicker.setFollowScroll(false);
        // LinkedHashMap keeps insertion order, so the Hijri button is added before the Gregorian
        // one.
        Map<Integer, String> buttons = new LinkedHashMap<>();

        buttons.put(R.id.hijriDateBtn, "هجري");
        buttons.put(R.id.georgianDateBtn, "ميلادي");
        // Gregorian starts checked, and isHijri is set to false to match before the listener is
        // attached.
        calendarTypeSelector.populate(buttons, R.id.georgianDateBtn, null);
        viewModel.isHijri = false;
        calendarTypeSelector.setCheckedListener(new CalendarTypeListener(this));
        updateDatePicker();
    }

    /**
     * Works as a two-step back: a collapsed sheet finishes the activity, and any other state is
     * collapsed first.
     */
    public void toggleBottomSheet() {
        // If the bottom sheet is collapsed, close the screen; otherwise collapse it
        if (sheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            getActivity().finish();
        } else {
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }
}
