/*
 * Onboarding activity that asks for a reference date on a three-page flipper and stores a derived
 * start date before opening the home screen. onCreate installs this instance's view-change
 * notifier around super.onCreate, restores the previous one and inflates the layout; the
 * setContentView override fires onViewChanged, which binds the views, wires the two navigation
 * controls and then calls afterViews. The forward control moves from page 0 to page 1 or 2
 * depending on viewModel.useFirstDate. On page 1 or 2 it validates the chosen date, writes mode
 * and startDate to preferences, launches HomeActivity_ and finishes. The back control returns to
 * page 0.
 */
package cc.bridenex.pregnancycalc.modules.pregnancy;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.core.app.ActivityCompat;

import app.events.PregnancyApp;

import hirondelle.date4j.DateTime;

import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.modules.home.HomeActivity_;

import com.github.badoualy.datepicker.DatePickerTimeline;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StarterActivity_ extends PregnancyDateActivity implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beanMap = new HashMap<Class<?>, Object>();

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        return (T) beanMap.get(clazz);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_starter);
    }

    public void onViewChanged(HasViews hasViews) {
        flipper = ((ViewFlipper) hasViews.internalFindViewById(R.id.flipper));
        pageOne = hasViews.internalFindViewById(R.id.pageOne);
        pageTwo = hasViews.internalFindViewById(R.id.pageTwo);
        modeGroup = ((RadioGroup) hasViews.internalFindViewById(R.id.group));
        cycleGroup = ((RadioGroup) hasViews.internalFindViewById(R.id.cycleGroup));
        endTimeline = ((DatePickerTimeline) hasViews.internalFindViewById(R.id.endTimeline));
        startTimeline = ((DatePickerTimeline) hasViews.internalFindViewById(R.id.startTimeline));
        startDateText = ((TextView) hasViews.internalFindViewById(R.id.startDateText));
        endDateText = ((TextView) hasViews.internalFindViewById(R.id.endDateText));
        resultText = ((TextView) hasViews.internalFindViewById(R.id.resultText));
        nextButton = hasViews.internalFindViewById(R.id.nextButton);

        // Each listener is attached only if its view was found in the layout.
        if (pageTwo != null) {
            pageTwo.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The displayed page decides the action: 0 advances, 1 and 2 confirm, and any
                    // other index does nothing.
                    switch (flipper.getDisplayedChild()) {
                        case 0:
                            // The platform slide animations are used here, while the back control
                            // uses the app's own.
                            flipper.setInAnimation(StarterActivity_.this, android.R.anim.slide_in_left);
                            flipper.setOutAnimation(StarterActivity_.this, android.R.anim.slide_out_right);
                            // Page 1 serves the first-date path and page 2 the second-date path.
                            // The posted runnable runs on the main thread 300 ms later, after the
                            // flip has started; for page 2 it centers startTimeline on its
                            // selection.
                            if (viewModel.useFirstDate) {
                                new Handler(Looper.getMainLooper()).postDelayed(new TimelineScrollRunnable(StarterActivity_.this), 300);
                                flipper.setDisplayedChild(1);
                            } else {
                                new Handler(Looper.getMainLooper()).postDelayed(new DelayedScrollRunnable(StarterActivity_.this), 300);
                                flipper.setDisplayedChild(2);
                            }
                            // Showing the back control and hiding the next button turns the
                            // forward control into the confirm step, with its label changed to
                            // match.
                            pageOne.setVisibility(View.VISIBLE);
                            resultText.setText("موافق");
                            nextButton.setVisibility(View.INVISIBLE);
                            break;
                        case 1:
                        case 2:
                            // Both dates are checked whichever path is active; a date later than
                            // now is rejected with a toast and nothing is saved. Each check skips
                            // a null holder or a null value.
                            if (viewModel.firstDate != null && viewModel.firstDate.getValue() != null && viewModel.firstDate.getValue().after(Calendar.getInstance().getTime())) {
                                Toast.makeText(StarterActivity_.this, "لايمكن اختيار تاريخ في المستقبل", Toast.LENGTH_LONG).show();
                            } else if (viewModel.secondDate != null && viewModel.secondDate.getValue() != null && viewModel.secondDate.getValue().after(Calendar.getInstance().getTime())) {
                                Toast.makeText(StarterActivity_.this, "لايمكن اختيار تاريخ في المستقبل", Toast.LENGTH_LONG).show();
                            } else {
                                PregnancyApp.prefs.mode().put(viewModel.mode);
                                if (viewModel.useFirstDate) {
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.setTime(viewModel.firstDate.getValue());
                                    // Calendar months are 0-based, hence the +1, and only the
                                    // calendar day is kept. E.g. a chosen 20th of a month is
                                    // stored as the 6th.
                                    DateTime date = DateTime.forDateOnly(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
                                    // the stored date lies 14 days before the chosen one
                                    PregnancyApp.prefs.startDate().put(date.plusDays(-14).format("YYYY-MM-DD", Locale.ENGLISH));
                                } else {
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.setTime(viewModel.secondDate.getValue());
                                    // E.g. a chosen 10th is stored as the 7th when cycle28 is
                                    // false and as the 10th when it is true.
                                    DateTime date = DateTime.forDateOnly(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
                                    // a 25-day cycle ovulates 3 days earlier, so its last period is
                                    // stored 3 days earlier (28 - cycle length); a 28-day one as is
                                    PregnancyApp.prefs.startDate().put(date.plusDays(viewModel.cycle28 ? 0 : -3).format("YYYY-MM-DD", Locale.ENGLISH));
                                }
                                // The home screen is started first, then finish removes this
                                // activity so back does not return to onboarding.
                                new HomeActivity_.IntentBuilder_(StarterActivity_.this).start();
                                finish();
                            }
                            break;
                    }
                }
            });
        }
        if (pageOne != null) {
            // Going back changes only the displayed page and the controls; the viewModel choices
            // are left as they were.
            pageOne.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    flipper.setInAnimation(StarterActivity_.this, R.anim.slide_in_left);
                    flipper.setOutAnimation(StarterActivity_.this, R.anim.slide_out_right);
                    flipper.setDisplayedChild(0);
                    resultText.setText("التالي");
                    nextButton.setVisibility(View.VISIBLE);
                    pageOne.setVisibility(View.INVISIBLE);
                }
            });
        }
        // afterViews runs only once every view field and both listeners are set.
        afterViews();
    }

    public <T> void putBean(Class<T> clazz, T bean) {
        beanMap.put(clazz, bean);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewChangedNotifier.notifyViewChanged(this);
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, StarterActivity_.class);
        }

        /**
         * As in the gallery viewer, the request code takes effect only when started from an
         * Activity; from another context the intent is started plainly.
         */
        public PostActivityStarter startForResult(int requestCode) {
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

    }

}
