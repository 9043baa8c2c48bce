/*
 * Binds the reminder edit dialog's views, reads an optional existing reminder and handles saving
 * and deleting on top of ReminderDialogFragment. onCreate installs this instance's
 * OnViewChangedNotifier and registers the fragment in it, so the notifyViewChanged call in
 * onViewCreated runs onViewChanged once the view exists. onViewChanged looks up the fields,
 * attaches the date, time, save and delete handlers, and fills the fields from a reminder that was
 * passed in. Saving validates the fields, rejects past moments and a disabled notifications
 * preference, writes the row through NotificationData.saveRow, replaces the alarm through
 * PlanedAlarm, posts CreateEvent and dismisses. The notification, selectedDate, selectedTime,
 * savedTitle and helper fields come from the superclass and are shared across these steps.
 */
package cc.bridenex.pregnancycalc.modules.pregnancy;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import analytics.AnalyticsLogger;
import app.events.CreateEvent;
import app.events.SvgEnums;
import app.events.PregnancyApp;
import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.helpers.alarm.PlanedAlarm;
import cc.bridenex.pregnancycalc.utils.DatePickerFragment;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Adds view binding and argument reading to ReminderDialogFragment. Instances come from
 * ReminderEditFragmentBuilder, so the "notificationData" argument exists only when an existing
 * reminder is passed in.
 */
public final class ReminderEditFragment_ extends ReminderDialogFragment implements BeanHolder, HasViews, OnViewChangedListener {
    public static final int DEFAULT_VALUE;
    /**
     * Root returned by onCreateView; internalFindViewById searches inside it, so lookups return
     * null before onCreateView and after onDestroyView.
     */
    private View contentView;
    /**
     * Receives this fragment as its listener in onCreate and fires it from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();
    /**
     * Per-instance store behind getBean and putBean, keyed by class.
     */
    private final Map<Class<?>, Object> beans = new HashMap<>();

    static {
        DEFAULT_VALUE = 0;
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Unchecked cast of the stored value; a class never passed to putBean yields null.
        return (T) beans.get(key);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View contentView = this.contentView;
        return contentView == null ? null : contentView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Makes this fragment's notifier the current one so the registration on the next line
        // lands in it; the previous notifier is put back after super.onCreate, so later
        // registrations elsewhere go to their own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // reminder passed in by the builder, if any
        Bundle arguments = getArguments();
        // Reading the argument before super.onCreate means notification is already set while the
        // superclass runs its own onCreate.
        if (arguments != null && arguments.containsKey("notificationData")) {
            notification = (NotificationData) arguments.getSerializable("notificationData");
        }
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        // A view from the superclass is kept; the reminder layout is inflated only when super
        // returns null.
        if ((contentView = super.onCreateView(inflater, group, bundle)) == null) {
            contentView = inflater.inflate(R.layout.fragment_reminder_edit, group, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view references lets the destroyed hierarchy go; onViewChanged binds them
        // again for the next view.
        contentView = null;
        titleEdit = null;
        subjectEdit = null;
        dateText = null;
        timeText = null;
        notifyText = null;
        hintText = null;
    }

    @Override
    public void onViewChanged(HasViews views) {
        // A lookup returns null when the id is absent from the layout; the four clickable views
        // are null-checked before listeners are attached.
        titleEdit = (EditText) views.internalFindViewById(R.id.title);
        subjectEdit = (EditText) views.internalFindViewById(2131362643);
        dateText = (TextView) views.internalFindViewById(2131362481);
        timeText = (TextView) views.internalFindViewById(2131362484);
        notifyText = (TextView) views.internalFindViewById(2131362592);
        hintText = (TextView) views.internalFindViewById(R.id.hint);
        View editdate = views.internalFindViewById(2131362084);
        View edittime = views.internalFindViewById(R.id.time);

        if (editdate != null)
            editdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsLogger.logEvent("screen_reminders_date_click", new HashMap<>());
                    // A date picker left from an earlier tap is dismissed first, ignoring any
                    // exception, so a new one replaces it.
                    if (helper != null)
                        try {
                            helper.dismiss();
                        } catch (Exception ignored) {
                        }

                    helper = new DatePickerFragment();
                    // The picker opens at the previously chosen date, and ReminderDateSetListener
                    // receives the new choice for this fragment.
                    helper.setSelectedDate(selectedDate);
                    helper.setOnDateSetListener(new ReminderDateSetListener(ReminderEditFragment_.this));
                    helper.show(getChildFragmentManager(), "تاريخ التنبيه");
                }
            });
        if (edittime != null)
            edittime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsLogger.logEvent("screen_reminders_time_click", new HashMap<>());
                    Calendar now = Calendar.getInstance();
                    // This fragment is the time-set callback; the dialog starts at the current
                    // hour and minute in 24-hour mode.
                    TimePickerDialog tpd = TimePickerDialog.newInstance(
                            ReminderEditFragment_.this,
                            now.get(Calendar.HOUR_OF_DAY),
                            now.get(Calendar.MINUTE),
                            true
                    );
                    tpd.setVersion(TimePickerDialog.Version.VERSION_2);
                    tpd.show(getChildFragmentManager(), "");
                    hirondelle.date4j.DateTime now2 = hirondelle.date4j.DateTime.now(TimeZone.getDefault());
                }
            });
        if (notifyText != null)
            notifyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The analytics event is picked from the button's label, which the prefill
                    // block at the end of this method replaces when an existing reminder is shown.
                    if (notifyText.getText().toString().equalsIgnoreCase("حفظ")) {
                        SvgEnums.trackEvent("screen_reminders_save_click");
                    } else {
                        SvgEnums.trackEvent("screen_reminders_edit_click");
                    }
                    // Fields are checked in the order title, subject, date, time; the first empty
                    // one gets an error marker and nothing is saved, while each field that passes
                    // has its marker cleared.
                    if (TextUtils.isEmpty(titleEdit.getText().toString().trim())) {
                        titleEdit.setError("");
                    } else {
                        titleEdit.setError(null);
                        if (TextUtils.isEmpty(subjectEdit.getText().toString().trim())) {
                            subjectEdit.setError("");
                        } else {
                            subjectEdit.setError(null);
                            if (TextUtils.isEmpty(dateText.getText().toString().trim())) {
                                dateText.setError("");
                            } else {
                                dateText.setError(null);
                                if (TextUtils.isEmpty(timeText.getText().toString().trim())) {
                                    timeText.setError("");
                                } else {
                                    timeText.setError(null);
                                    // picked day combined with picked time
                                    hirondelle.date4j.DateTime date = new hirondelle.date4j.DateTime(selectedDate.getYear(), selectedDate.getMonth(), selectedDate.getDay(), selectedTime.getHour(), selectedTime.getMinute(), 0, 0);
                                    // compareTo above 0 means now is later than the chosen moment;
                                    // for example choosing 09:00 today at 10:00 shows a toast and
                                    // saves nothing.
                                    if (hirondelle.date4j.DateTime.now(TimeZone.getDefault()).compareTo(date) > 0) {
                                        Toast.makeText(getActivity(), "التاريخ المدخل قد مضى بالفعل", Toast.LENGTH_LONG).show();
                                    } else {
                                        // Saving is refused while the notifications preference is
                                        // off, so no row is written without an alarm being set.
                                        if (!PregnancyApp.prefs.notificationsEnabled().get()) {
                                            Toast.makeText(getActivity(), "التنبيهات غير مفعلة ,يرجى تفعيلها من قائمة الاعدادات", Toast.LENGTH_LONG).show();
                                        } else {
                                            // savedTitle holds the edited reminder's id, set in
                                            // the prefill block; for a new reminder it keeps the
                                            // superclass's value.
                                            NotificationData notificationData = NotificationData.saveRow(titleEdit.getText().toString(), subjectEdit.getText().toString(), date.getMilliseconds(TimeZone.getDefault()), savedTitle);
                                            Calendar calendar = Calendar.getInstance();
                                            // an edited reminder's old alarm goes first
                                            if (notification != null) {
                                                // Cancelled using the stored timestamp rather than
                                                // the new one, since the user may have moved the
                                                // reminder to another time.
                                                PlanedAlarm.cancelAlarm(getActivity(), notification.getTimestamp());
                                            }
                                            PlanedAlarm.setAlarm(getActivity(), notificationData.getTitle(), notificationData.getSubject(), notificationData.getTimestamp());
                                            Toast.makeText(getActivity(), "تم بنجاح", Toast.LENGTH_LONG).show();

                                            // RemindersFragment handles CreateEvent in
                                            // onEventMainThread by reloading its list.
                                            new CreateEvent().post();
                                            dismiss();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            });
        if (hintText != null)
            hintText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion needs confirmation; both button listeners receive this fragment so
                    // they can act on it.
                    AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
                    alertDialog.setTitle("تنويه");
                    alertDialog.setMessage("هل حقا تودين حذف هذا التذكير");
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "حذف", new ReminderDeleteListener(ReminderEditFragment_.this));
                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "لا", new ReminderCancelListener(ReminderEditFragment_.this));

                    alertDialog.show();
                }
            });
        // editing an existing reminder: fill in its values
        if (notification != null) {
            // selectedTime and selectedDate reference the same DateTime, because one instant
            // carries both the day and the time.
            savedTitle = notification.getId();
            titleEdit.setText(notification.title);
            subjectEdit.setText(notification.getSubject());
            hirondelle.date4j.DateTime date = hirondelle.date4j.DateTime.forInstant(notification.timestamp, TimeZone.getDefault());
            selectedTime = date;
            selectedDate = date;

            // Zero-padded with an English locale, so hour 7 and minute 5 display as 07:05.
            timeText.setText(String.format(Locale.ENGLISH, "%s:%s", new DecimalFormat("00").format(selectedTime.getHour()), new DecimalFormat("00").format(selectedTime.getMinute())));
            dateText.setText(selectedDate.format("YYYY-MM-DD"));
            notifyText.setText("تعديل");
            // The delete hint is made visible when editing; for a new reminder its visibility
            // stays as the layout defines it.
            hintText.setVisibility(View.VISIBLE);

        }

    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Triggers onViewChanged now that the view exists, binding fields and listeners.
        onViewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans.put(key, value);
    }

    /**
     * Without withNotificationData the built dialog has no notification argument and opens for a
     * new reminder.
     */
    public static class ReminderEditFragmentBuilder extends FragmentBuilder<ReminderEditFragmentBuilder, ReminderDialogFragment> {
        @Override
        public ReminderDialogFragment build() {
            ReminderEditFragment_ fragment = new ReminderEditFragment_();
            fragment.setArguments(args);
            return fragment;
        }

        public ReminderEditFragmentBuilder withNotificationData(NotificationData notificationData) {
            // Stored as Serializable under the key onCreate reads back with getSerializable.
            args.putSerializable("notificationData", notificationData);
            return this;
        }
    }
}
