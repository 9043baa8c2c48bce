/*
 * Hosts the pregnancy-date screen: two timeline pickers, two date labels and two radio groups, all
 * tied to one activity-scoped view model. initViewModel must run before setupViews. setupViews
 * sets defaults, attaches the LiveData observers that write the date labels, resets both timelines
 * to today, and only then attaches the change listeners. The listener and observer classes in this
 * package read and write viewModel and the injected views directly, and mode changes call back
 * into refreshTimelines.
 */
package cc.bridenex.pregnancycalc.modules.pregnancy;

import android.content.DialogInterface;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;

import com.blankj.utilcode.util.TimeUtils;
import com.github.badoualy.datepicker.DatePickerTimeline;

import java.util.Calendar;
import java.util.Date;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import base.BaseActivity;
import cc.bridenex.pregnancycalc.R;
import app.content.PregnancyDateViewModel;

@EActivity(R.layout.activity_pregnancy_date)
public class PregnancyDateActivity extends BaseActivity {


    @ViewById
    RadioGroup modeGroup, cycleGroup;

    @ViewById
    DatePickerTimeline startTimeline, endTimeline;

    @ViewById
    TextView resultText, startDateText, endDateText;

    @ViewById
    ViewFlipper flipper;

    @ViewById
    View nextButton, pageOne, pageTwo;

    /**
     * Shared state that the package's listeners and observers read and write; it is assigned in
     * initViewModel.
     */
    PregnancyDateViewModel viewModel;


    @Override
    protected void setupViews() {

        viewModel.altCalendar = false;
        // Checking the buttons before any OnCheckedChangeListener is set keeps CalcModeListener
        // and CycleLengthListener from firing and resetting the timelines a second time.
        modeGroup.check(R.id.rb_miladi);
        cycleGroup.check(viewModel.cycle28 ? R.id.rb_28 : R.id.rb_25);


        // The observers are attached before refreshTimelines so that the values it sets reach
        // startDateText and endDateText.
        viewModel.firstDate.observe(this, new StartDateObserver(this));

        viewModel.secondDate.observe(this, new EndDateObserver(this));

        startTimeline.setFollowScroll(false);
        endTimeline.setFollowScroll(false);

        refreshTimelines();

        modeGroup.setOnCheckedChangeListener(new CalcModeListener(this));

        cycleGroup.setOnCheckedChangeListener(new CycleLengthListener(this));

        endTimeline.setOnDateSelectedListener(new StartDatePickListener(this));

        startTimeline.setOnDateSelectedListener(new EndDatePickListener(this));
    }

    final void refreshTimelines() {


        // Both dates start at the current instant, including its time of day, unlike picked dates,
        // which are cut to midnight.
        Date startDate = TimeUtils.getNowDate();
        viewModel.firstDate.setValue(startDate);
        viewModel.secondDate.setValue(startDate);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate);

        int year = calendar.get(Calendar.YEAR);

        // both timelines cover two years before and after the current year
        startTimeline.setHijri(viewModel.altCalendar);
        // For a current year of 2025, each timeline spans 2023-01-01 to 2027-01-01 and selects
        // today, passing Calendar's 0-based month.
        startTimeline.setFirstVisibleDate(year - 2, Calendar.JANUARY, 1);
        startTimeline.setLastVisibleDate(year + 2, Calendar.JANUARY, 1);
        startTimeline.setSelectedDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        endTimeline.setHijri(viewModel.altCalendar);
        endTimeline.setFirstVisibleDate(year - 2, Calendar.JANUARY, 1);
        endTimeline.setLastVisibleDate(year + 2, Calendar.JANUARY, 1);
        endTimeline.setSelectedDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    protected void initViewModel() {
        // Scoped to this activity, so the same model instance comes back after a configuration
        // change; setupViews reads it and needs this to have run first.
        viewModel = new ViewModelProvider(this).get(PregnancyDateViewModel.class);
    }


    @Override
    public void onBackPressed() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("\u0627\u0644\u062e\u0631\u0648\u062c");
        alertDialog.setMessage("\u0647\u0644 \u062d\u0642\u0627 \u062a\u0648\u062f\u064a\u0646 \u0627\u0644\u062e\u0631\u0648\u062c \u0645\u0646 \u062f\u0648\u0646 \u0627\u0646\u0647\u0627\u0621 \u0627\u0644\u0627\u0639\u062f\u0627\u062f\u0627\u062a\u061f");
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "\u0646\u0639\u0645", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Calling the superclass method directly leaves the screen as usual without
                // entering this override again, which would only reopen the dialog.
                PregnancyDateActivity.super.onBackPressed();
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "\u0644\u0627", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialog.show();
    }
}
