package cc.bridenex.pregnancycalc.modules.messages;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cc.bridenex.pregnancycalc.api.controllers.UsersController;
import cc.bridenex.pregnancycalc.db.tables.TUser;

import com.blankj.utilcode.util.AppUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.MetadataChanges;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.Transaction;

import app.events.PregnancyApp;
import app.config.ApiClient;
import app.session.UserSession;
import cc.bridenex.pregnancycalc.modules.home.UnreadBadgeListener;

import java.util.List;
import java.util.Map;

/**
 * Static helpers that tie the app's logged-in session to Firebase Auth and to the Firestore
 * "users" collection.
 */
public class UserSessionManager {

    /**
     * Callback interface for authentication result
     */
    public interface AuthResultCallback {
        void onResult(boolean success);
    }

    /**
     * Ensures user is signed in to Firebase
     * 
     * @param callback Callback to notify when authentication is complete
     */
    public static void ensureSignedIn(final AuthResultCallback callback) {
        final FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        final FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();
        String authToken = PregnancyApp.prefs.firebaseToken().get();

        // Missing token or Firebase user: sign out and try to sign in again
        if (TextUtils.isEmpty(authToken) || firebaseUser == null) {
            // Clears any half-finished Firebase state before signing in again. The callback is
            // never called when no session user exists, or when there is no token and the app is
            // in the background.
            signOutFirebase();

            if (UserSession.isLoggedIn() && UserSession.getCurrentUser() != null) {
                // A stored token with no Firebase user is retried directly, without asking the
                // server for a new token.
                if (!TextUtils.isEmpty(authToken)) {
                    // Sign in with custom token
                    firebaseAuth.signInWithCustomToken(authToken)
                            .addOnCompleteListener(new CustomTokenSignInListener(callback));
                } else if (UserSession.isLoggedIn() && AppUtils.isAppForeground()) {
                    // No token, but app is in foreground, get a new one
                    ApiClient.getService(UsersController.class)
                            .getMe("login_screen_obtain_my_profile_to_get_fb_auth_token", "me",
                                    ((PregnancyApp) PregnancyApp.appContext).getSpiceManager(),
                                    new TokenLoginCallback(callback));
                }
            }
        } else {
            // Already signed in, return success
            if (callback != null) {
                // Success is reported without any network call only when both the stored token and
                // a Firebase user are present. The callback may be null.
                callback.onResult(true);
            }
        }
    }

    /**
     * Loads user data from Firestore
     * 
     * @param uid User ID
     * @param loadedUserCallback Callback to execute after loading user data
     */
    public static void loadUserDocument(String uid, OnCompleteListener<DocumentSnapshot> loadedUserCallback) {
        final FirebaseFirestore database = FirebaseFirestore.getInstance();
        // The uid is used as the document id, so it must be non-empty.
        DocumentReference user = database.collection("users").document(uid);

        // A missing document still completes successfully, with a snapshot whose exists() is
        // false.
        user.get().addOnCompleteListener(loadedUserCallback);
    }

    /**
     * Signs out from Firebase
     */
    public static void signOutFirebase() {
        // Any failure is swallowed so that callers can always continue to sign in again.
        try {
            FirebaseAuth.getInstance().signOut();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Syncs user profile in Firestore
     * 
     * @param showAlert Flag stored with the user's profile data
     */
    public static void syncUserProfile(final boolean showAlert) {
        // Nothing is written for a logged-out session or a missing user object.
        if (!UserSession.isLoggedIn()) {
            return;
        }

        final TUser user = UserSession.getCurrentUser();
        if (user == null) {
            return;
        }

        // Get Firestore instance and user document reference
        FirebaseFirestore firestore = FirebaseFirestore.getInstance();
        // Concatenating with "" gives the string form of the id, e.g. 42 becomes "42".
        final DocumentReference userDocument = firestore.collection("users").document("" + UserSession.getCurrentUserId());

        // Use a transaction to update or create user document
        firestore.runTransaction(new Transaction.Function<Object>() {
                    @Nullable
                    @Override
                    public Object apply(@NonNull Transaction transaction) throws FirebaseFirestoreException {
                        // Firestore requires every read in a transaction to come before its
                        // writes, so this read must stay first.
                        DocumentSnapshot userData = transaction.get(userDocument);

                        // Prepare user data for Firestore
                        Map<String, Object> userMap = FSUser.getData(showAlert, user.getPk_i_id(), user.getS_nickname(),
                                user.getS_username(), user.getOwnerImageLink(), PregnancyApp.prefs.deviceToken().get(), "android",
                                "" + AppUtils.getAppVersionCode());

                        // If user document exists, preserve ban list if present
                        if (userData.exists()) {
                            Map<String, Object> oldData = userData.getData();
                            if (oldData != null) {
                                List<String> banList = null;
                                // With unchecked generics, a stored banList that is not a List
                                // throws here and is dropped. A List with non-string items passes
                                // the cast.
                                try {
                                    banList = (List<String>) oldData.get("banList");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (banList != null) {
                                    userMap.put("banList", banList);
                                }
                            }
                            // update changes only the keys in userMap, while set on the other path
                            // creates the document.
                            transaction.update(userDocument, userMap);
                        } else {
                            // Create new user document
                            transaction.set(userDocument, userMap);
                        }

                        // The return value is unused, and nothing listens for the transaction's
                        // outcome.
                        return null;
                    }
                });
    }

    private static ListenerRegistration unreadRegistration;

    /**
     * Sums the current user's unread counts (her "user_<id>" entries of messageCount) over the
     * conversations she is in, and hands the total to the listener each time it changes; a new
     * request replaces the previous one (e.g. after logging in as another user).
     */
    public static void requestUnreadCount(final UnreadBadgeListener listener) {
        if (unreadRegistration != null) {
            unreadRegistration.remove();
        }
        if (!UserSession.isLoggedIn()) {
            return;
        }
        final String key = "user_" + UserSession.getCurrentUserId();
        unreadRegistration = FirebaseFirestore.getInstance().collection("conversations")
                .whereArrayContains(FSConversation.FIELD_USERS, "" + UserSession.getCurrentUserId())
                .addSnapshotListener(MetadataChanges.EXCLUDE, new EventListener<QuerySnapshot>() {
                    @Override
                    public void onEvent(QuerySnapshot snapshot, FirebaseFirestoreException error) {
                        if (snapshot == null) {
                            return;
                        }
                        int count = 0;
                        for (DocumentSnapshot document : snapshot.getDocuments()) {
                            Map<String, Integer> counts = document.toObject(FSConversation.class).getMessageCount();
                            if (counts != null && counts.get(key) != null) {
                                count += counts.get(key);
                            }
                        }
                        listener.onUnreadCount(count);
                    }
                });
    }
}
