package cc.bridenex.pregnancycalc.modules.home;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.ViewModelProvider;

import app.content.SettingsViewModel;
import app.events.PregnancyApp;

import base.BaseFragment;

import battery.BackgroundRestrictionChecker;

import calendar.CalendarConverter;

import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.utils.MultiRadioBtn;

import com.blankj.utilcode.util.TimeUtils;
import com.github.badoualy.datepicker.DatePickerTimeline;

import common.CancelClickListener;
import common.DialogShowListener;
import common.SettingsClickListener;

import hirondelle.date4j.DateTime;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.androidannotations.annotations.EFragment;

import util.DateParser;

/**
 * The pregnancy settings screen (the annotated base of HomeSettingsFragment): the calendar
 * (Hijri or Gregorian), the days and weeks modes, tracking on or off, and a new cycle start date
 * picked on a timeline, which the save button stores. SettingsFragment extends it for the shared
 * option listeners (its view model and date picker).
 */
@EFragment(R.layout.home_settings_fragment)
public class BaseHomeFragment extends BaseFragment {

    MultiRadioBtn calendarTypeGroup;
    TextView dateLabel2;
    MultiRadioBtn daysModeGroup;
    View cycleContainer;
    MultiRadioBtn weeksModeGroup;
    SwitchCompat trackSwitch;
    MultiRadioBtn reminderGroup;
    View detailsLayout;
    View resetButton;
    DatePickerTimeline datePicker;
    View saveButton;
    TextView backLabel;

    SettingsViewModel viewModel;
    // the picked cycle start date (Gregorian), stored on save
    DateTime selectedDate;

    @Override
    protected void initViewModel() {
        viewModel = new ViewModelProvider(this).get(SettingsViewModel.class);
    }

    @Override
    protected void setupViews() {
        // SettingsFragment (a subclass with views of its own) sets up its screen itself
        if (calendarTypeGroup == null) {
            return;
        }
        Map<Integer, String> calendars = new LinkedHashMap<>();
        calendars.put(R.id.radioCalendarHijri, "هجري");
        calendars.put(R.id.radioCalendarGregorian, "ميلادي");
        calendarTypeGroup.populate(calendars, PregnancyApp.prefs.hijriCalendar().get()
                ? R.id.radioCalendarHijri : R.id.radioCalendarGregorian, null);
        calendarTypeGroup.setCheckedListener(new CalendarTypeListener(this));

        Map<Integer, String> daysModes = new LinkedHashMap<>();
        daysModes.put(R.id.radioDayContinuous, "متصلة");
        daysModes.put(R.id.radioDaysSeparate, "منفصلة");
        daysModeGroup.populate(daysModes, PregnancyApp.prefs.daysContinuous().get()
                ? R.id.radioDayContinuous : R.id.radioDaysSeparate, null);
        daysModeGroup.setCheckedListener(new DaysModeListener(this));

        Map<Integer, String> weeksModes = new LinkedHashMap<>();
        // the tab's floorWeeks, which WeeksModeListener clears for radioIncludeWeeks: set, whole
        // weeks only, the current week left out
        weeksModes.put(R.id.radioIncludeWeeks, "مع الأسبوع الحالي");
        weeksModes.put(R.id.radioIgnoreWeeks, "بدون الأسبوع الحالي");
        weeksModeGroup.populate(weeksModes, PregnancyApp.prefs.floorWeeks().get()
                ? R.id.radioIgnoreWeeks : R.id.radioIncludeWeeks, null);
        weeksModeGroup.setCheckedListener(new WeeksModeListener(this));

        trackSwitch.setChecked(PregnancyApp.prefs.trackingEnabled().get());
        trackSwitch.setOnCheckedChangeListener(new SwitchCheckListener(this));

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setupDatePicker();
            }
        });
        setupDatePicker();
    }

    /**
     * Shows the stored cycle start date on the timeline (in the chosen calendar) and drops any
     * unsaved pick; a new pick shows the save button.
     */
    void setupDatePicker() {
        selectedDate = null;
        saveButton.setVisibility(View.GONE);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(TimeUtils.getNowDate());
        int year = calendar.get(Calendar.YEAR);
        boolean hijri = PregnancyApp.prefs.hijriCalendar().get();
        datePicker.setHijri(hijri);
        datePicker.setFirstVisibleDate(year - 2, 0, 1);
        datePicker.setLastVisibleDate(year + 2, 0, 1);
        String savedDate = PregnancyApp.prefs.cycleStartDate().get();
        DateTime date = TextUtils.isEmpty(savedDate) ? DateTime.today(TimeZone.getDefault())
                : new DateTime(DateParser.parse(savedDate));
        datePicker.setSelectedDate(date.getYear(), date.getMonth() - 1, date.getDay());
        datePicker.centerOnSelection();
        dateLabel2.setText(hijri
                ? CalendarConverter.convert(date.getYear(), date.getMonth(), date.getDay()).format("YYYY-MM-DD", Locale.ENGLISH)
                : date.format("YYYY-MM-DD", Locale.ENGLISH));
        datePicker.setOnDateSelectedListener(new DatePickerTimeline.OnDateSelectedListener() {
            @Override
            public void onDateSelected(int year, int month, int day, int index) {
                selectedDate = datePicker.isHijri() ? CalendarConverter.fromPicker(year, month + 1, day)
                        : DateTime.forDateOnly(year, month + 1, day);
                dateLabel2.setText(new CalendarConverter.HijriDate(year, month + 1, day).format("YYYY-MM-DD", Locale.ENGLISH));
                saveButton.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Shows the dialog only when the app is background-restricted and ignoreOptimization is true,
     * and notes it as shown (backgroundWarningShown, read by the notifications tab); its OK opens
     * the device settings of the app.
     */
    public static void showBackgroundWarning(Activity context, boolean ignoreOptimization) {
        if (BackgroundRestrictionChecker.getInstance().isRestricted(context) && ignoreOptimization) {
            AlertDialog alertDialog = new AlertDialog.Builder(context).create();
            alertDialog.setTitle("تنويه");
            alertDialog.setMessage("لضمان وصول التنبيهات يرجى اضافة التطبيق من ضمن التطبيقات المسموح لها بالعمل في الخلفية , اضغط موافق للذهاب لشاشة اعدادات الجهاز.");
            alertDialog.setButton(Dialog.BUTTON_NEGATIVE, "الغاء الامر", CancelClickListener.INSTANCE);
            alertDialog.setButton(Dialog.BUTTON_POSITIVE, "الذهاب لشاشة الاعدادات", new SettingsClickListener(context, 0));
            alertDialog.setOnShowListener(new DialogShowListener(alertDialog));
            alertDialog.show();
            PregnancyApp.prefs.backgroundWarningShown().put(true);
        }
    }
}
