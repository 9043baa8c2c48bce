package cc.bridenex.pregnancycalc.modules.pregnancy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.events.PregnancyApp;

import cc.bridenex.pregnancycalc.app.MyPrefs_;

import com.facebook.drawee.backends.pipeline.Fresco;

import hirondelle.date4j.DateTime;

import java.util.Locale;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The pregnancy tab: this week, a passed due date, a stopped calculation. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PregnancyFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        PregnancyApp.appContext = app;
        PregnancyApp.prefs = new MyPrefs_(app);
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(app);
        }
        PregnancyApp.prefs.convertCalendar().put(false);
    }

    private PregnancyFragment show(int daysSinceStart) {
        PregnancyApp.prefs.startDate().put(DateTime.today(TimeZone.getDefault()).minusDays(daysSinceStart).format("YYYY-MM-DD", Locale.ENGLISH));
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        PregnancyFragment fragment = new PregnancyFragmentGenerated.PregnancyFragmentBuilder().build();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    @Test
    public void showsTheCurrentWeekAndTheDueDate() {
        PregnancyFragment fragment = show(100);
        assertEquals(15, fragment.weeksScroll.getSelectedWeek());
        // week 15 is in the fourth month (weeks 14 to 17)
        assertEquals("أنت في الشهر الرابع", fragment.statusText.getText().toString());
        assertEquals(View.VISIBLE, fragment.contentGroup.getVisibility());
        assertEquals(DateTime.today(TimeZone.getDefault()).plusDays(180).format("YYYY/MM/DD"), fragment.dateText.getText().toString());
    }

    @Test
    public void aPassedDueDateCanBeExtendedByAWeek() {
        // due passed by 10 days: one week leaves it 3 days past, so the over state stays
        PregnancyFragment fragment = show(290);
        for (int extension = 1; extension <= 2; extension++) {
            assertEquals("لقد انقضت فترة الحمل", fragment.statusText.getText().toString());
            assertEquals(View.GONE, fragment.contentGroup.getVisibility());
            fragment.actionText.performClick();
            AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(extension, (int) PregnancyApp.prefs.extraWeeks().get());
        }
        assertEquals(View.VISIBLE, fragment.contentGroup.getVisibility());
        assertEquals(DateTime.today(TimeZone.getDefault()).plusDays(4).format("YYYY/MM/DD"), fragment.dateText.getText().toString());
    }

    @Test
    public void aStoppedCalculationCanBeResumed() {
        PregnancyApp.prefs.calculationStopped().put(true);
        PregnancyFragment fragment = show(100);
        assertEquals("تم ايقاف حساب الحمل", fragment.statusText.getText().toString());
        assertEquals(View.GONE, fragment.contentGroup.getVisibility());
        fragment.actionText.performClick();
        assertTrue(!PregnancyApp.prefs.calculationStopped().get());
        assertEquals(View.VISIBLE, fragment.contentGroup.getVisibility());
    }
}
