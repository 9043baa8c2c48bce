package cc.bridenex.pregnancycalc.modules.home;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import cc.bridenex.pregnancycalc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The community terms dialog the home screen shows on first open. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TermsDialogTest {

    @Test
    public void showsTheRulesAndTheAppVersion() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        DialogFragment dialog = new TermsDialog.Builder().create();
        dialog.show(activity.getSupportFragmentManager(), "");
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();

        TextView body = dialog.getView().findViewById(R.id.body_text);
        TextView version = dialog.getView().findViewById(R.id.version_text);
        assertTrue(body.getText().toString().contains("يمنع نشر ارقام الجوالات"));
        assertTrue(version.getText().toString().startsWith("الأحكام و الشروط v"));
        // the text keeps off the dialog's edges
        assertTrue(body.getLeft() > 0 && version.getTop() > 0);

        dialog.getView().findViewById(R.id.close_button).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(!dialog.getDialog().isShowing());
    }
}
