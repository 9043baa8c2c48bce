package app.login2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.config.ApiClient;

import cc.bridenex.pregnancycalc.launcher.Launcher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The rating dialog the side menu's feedback row opens: a low rating asks for a comment before it is sent. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class RatingDialogTest {
    // the launcher points the app at its stand-in servers and binds real services; later tests get the settings back
    private final String apiUrl = System.getProperty(ApiClient.API_URL_PROPERTY);
    private final String bindRealServices = System.getProperty("robolectric.bindRealServices");

    @After
    public void tearDown() {
        restore(ApiClient.API_URL_PROPERTY, apiUrl);
        restore("robolectric.bindRealServices", bindRealServices);
    }

    private static void restore(String key, String value) {
        if (value != null) {
            System.setProperty(key, value);
        } else {
            System.clearProperty(key);
        }
    }

    @Test
    public void sendingAnEmptyCommentTwiceSendsNothing() throws Exception {
        Launcher app = Launcher.start(System.out);
        for (String command : new String[]{"wait 3000", "tap skip", "tap pageTwo", "tap pageTwo", "tap close_button",
                "tap imageBtn", "tap feedback_row", "tap تقييم", "tap ارسال", "tap ارسال"}) {
            app.run(command);
        }
        RatingDialog dialog = null;
        for (Fragment f : ((FragmentActivity) app.currentActivity()).getSupportFragmentManager().getFragments()) {
            if (f instanceof RatingDialog) {
                dialog = (RatingDialog) f;
            }
        }
        assertTrue("the dialog stays open", dialog != null && dialog.getDialog().isShowing());
        assertEquals("", dialog.commentField.getText().toString());
        assertEquals("الحقل مطلوب", String.valueOf(dialog.commentField.getError()));
    }
}
