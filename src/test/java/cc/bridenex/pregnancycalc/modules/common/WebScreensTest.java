/*
 * Checks the two web screens. ChatGptWeb_ must load the chat page for the logged-in user, with the
 * night-mode flag and auth headers. The fragment holder in WEB mode must load the link passed in
 * its params. setUp prepares the app through TestBackend.prepareApp and logs in user 5 with token
 * "tok-5", the values the first test then finds in the URL and headers. Loaded URLs and headers
 * are read back from Robolectric's ShadowWebView, which records each load call.
 */
package cc.bridenex.pregnancycalc.modules.common;

import app.config.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import app.events.PregnancyApp;
import app.session.UserSession;

import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.db.tables.TUser;


import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;


/** The web pages: the assistant's chat page and the fragment holder's WEB page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebScreensTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        TestBackend.prepareApp(app);
        TUser me = new TUser(5);
        me.setS_nickname("me");
        me.setS_access_token("tok-5");
        me.setFk_i_role_id(3);
        UserSession.login(me);
    }

    @Test
    public void assistantPageOpensForTheUserInNightModeWithHerToken() {
        // Night mode is stored as 1 before the activity is built, and the URL is expected to end
        // with mode=night.
        PregnancyApp.prefs.nightMode().put(1);
        ChatGptWeb_ activity = Robolectric.buildActivity(ChatGptWeb_.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowWebView page = shadowOf((WebView) activity.findViewById(R.id.webview));
        // Only the suffix is checked, so the base address of the page may differ; the full URL is
        // the failure message.
        assertTrue(page.getLastLoadedUrl(), page.getLastLoadedUrl().endsWith("/chatting/index?i_user_id=5&mode=night"));
        Map<String, String> headers = page.getLastAdditionalHttpHeaders();
        // The user id header carries the id as text, and Authorization carries the session token
        // with a Bearer prefix.
        assertEquals("5", headers.get("i-user-id"));
        assertEquals("Bearer tok-5", headers.get("Authorization"));
    }

    @Test
    public void webTypeShowsTheLinkItIsGiven() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("link", "http://app.example/privacy-policy.html");
        // The generated intent builder carries the fragment type and the params map; the value
        // under "link" is what the WEB fragment must load.
        Intent intent = new FragmentHolderActivity_.IntentBuilder_(RuntimeEnvironment.getApplication())
                .fragmentType(FragmentHolderBase.FragmentType.WEB).params(params).get();
        FragmentHolderActivity_ activity = Robolectric.buildActivity(FragmentHolderActivity_.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        WebView web = firstWebView(activity.findViewById(R.id.container));
        assertEquals("http://app.example/privacy-policy.html", shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Depth-first search in child order. It returns the view itself if it is a WebView, otherwise
     * the first match found among its children, otherwise null. A null view also gives null, since
     * instanceof is false for null.
     */
    private static WebView firstWebView(android.view.View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = firstWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
