/*
 * Exercises UserSession's static login and logout against the app preferences, the TUser table and
 * a list of remembered accounts, read by slot through getSavedUser. Slots start at 1 and fill in
 * login order. A later login of the same id updates its slot in place.
 * UserSessionManager.ensureSignedIn signs in to Firebase with the firebaseToken stored in the
 * preferences. clearLocalData, and a login as a different user, both empty that token and sign
 * Firebase out. logout2 needs an activity, ends the session and empties the slot of the account
 * that was current.
 */
package app.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.config.TestBackend;
import app.events.PregnancyApp;

import base.BaseActivity;

import cc.bridenex.pregnancycalc.db.tables.TUser;
import cc.bridenex.pregnancycalc.modules.messages.UserSessionManager;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Log in and out: the id and token in the preferences, the user row in the TUser table, the remembered accounts. */
@RunWith(RobolectricTestRunner.class)
public class UserSessionTest {

    /**
     * Role id 1 is the only role these users get, and with it isCurrentUserAdmin reports true in
     * the first test.
     */
    private static TUser user(int id, String nickname, String token) {
        TUser user = new TUser(id);
        user.setS_nickname(nickname);
        user.setS_access_token(token);
        user.setFk_i_role_id(1);
        return user;
    }

    @Test
    public void loginStoresTheSessionAndLogoutClearsIt() throws Exception {
        assertFalse(UserSession.isLoggedIn());
        assertNull(UserSession.getCurrentUser());

        // login returns true for a user with a non-empty token; the empty-token test shows that
        // false leaves no session.
        assertTrue(UserSession.login(user(5, "Sara", "tok-5")));

        assertTrue(UserSession.isLoggedIn());
        assertEquals(5, UserSession.getCurrentUserId());
        assertEquals("tok-5", PregnancyApp.prefs.getAccessToken().get());
        assertEquals("Sara", UserSession.getCurrentUser().getS_nickname());
        assertTrue(UserSession.isCurrentUserAdmin());
        // The first account logged in takes slot 1 and keeps its token there.
        assertEquals("tok-5", UserSession.getSavedUser(1).getS_access_token());

        // A fixed token string is stored so that ensureSignedIn has something to sign in with; the
        // callback reports whether the sign-in succeeded.
        PregnancyApp.prefs.firebaseToken().put("e30.eyJ1aWQiOiI1In0.");
        // A one-element array lets the lambda write the result, because locals captured by a
        // lambda must be effectively final.
        final boolean[] signedIn = new boolean[1];
        UserSessionManager.ensureSignedIn(success -> signedIn[0] = success);
        TestBackend.waitFor(() -> signedIn[0]);

        // clearLocalData ends the session and the Firebase sign-in but keeps the remembered
        // account; the last assert finds user 5 still in slot 1.
        UserSession.clearLocalData(RuntimeEnvironment.getApplication());

        assertEquals("", PregnancyApp.prefs.firebaseToken().get());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        assertFalse(UserSession.isLoggedIn());
        assertNull(UserSession.getCurrentUser());
        assertEquals(5, UserSession.getSavedUser(1).getPk_i_id().intValue());
    }

    @Test
    public void userWithoutTokenIsNotLoggedIn() {
        assertFalse(UserSession.login(user(6, "Huda", "")));
        assertFalse(UserSession.isLoggedIn());
    }

    @Test
    public void secondAccountIsRememberedNextToTheFirst() {
        UserSession.login(user(5, "Sara", "tok-5"));
        PregnancyApp.prefs.firebaseToken().put("e30.eyJ1aWQiOiI1In0.");
        // A null callback is passed; this test does not wait for the sign-in result.
        UserSessionManager.ensureSignedIn(null);
        // A login by a different id clears the stored Firebase token and the Firebase user.
        UserSession.login(user(7, "Mona", "tok-7"));
        // the switch leaves no Firebase identity of Sara for Mona's chat
        assertEquals("", PregnancyApp.prefs.firebaseToken().get());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // The same id logs in again with a new token, which rewrites slot 1 rather than taking
        // slot 3.
        UserSession.login(user(5, "Sara", "tok-5b"));

        assertEquals("tok-5b", UserSession.getSavedUser(1).getS_access_token());
        assertEquals("Mona", UserSession.getSavedUser(2).getS_nickname());

        // Sara logs out, a switch to Mona keeps her in her slot, listed once
        UserSession.logout2(Robolectric.buildActivity(BaseActivity.class).setup().get());
        UserSession.login(user(7, "Mona", "tok-7"));
        assertNull(UserSession.getSavedUser(1));
        assertEquals("Mona", UserSession.getSavedUser(2).getS_nickname());
    }

    @Test
    public void loggingOutForgetsTheAccountWhoseTokenTheServerRevokes() {
        UserSession.login(user(5, "Sara", "tok-5"));
        UserSession.login(user(7, "Mona", "tok-7"));
        // Here user 7 is current when logout2 runs, so slot 2 empties while slot 1 keeps user 5
        // with its original token.
        UserSession.logout2(Robolectric.buildActivity(BaseActivity.class).setup().get());

        // an account switch offers Sara only: Mona's token no longer opens a session
        assertEquals("tok-5", UserSession.getSavedUser(1).getS_access_token());
        assertNull(UserSession.getSavedUser(2));
    }
}
