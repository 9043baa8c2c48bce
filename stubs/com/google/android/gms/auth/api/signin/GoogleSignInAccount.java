// Stand-in for Google Sign-In (com.google.android.gms:play-services-auth): a sign-in service, no account picker.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;
import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/** The device's Google account; set by the start or a test with {@link #setDeviceAccount}, none by default. */
public class GoogleSignInAccount {
    private static GoogleSignInAccount deviceAccount;

    private final String id;
    private final String email;
    private final String displayName;
    private final Uri photoUrl;

    private GoogleSignInAccount(String id, String email, String displayName, Uri photoUrl) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    public static synchronized void setDeviceAccount(String id, String email, String displayName, Uri photoUrl) {
        deviceAccount = id == null ? null : new GoogleSignInAccount(id, email, displayName, photoUrl);
    }

    public static synchronized GoogleSignInAccount getDeviceAccount() {
        return deviceAccount;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }

    /** An unsigned JWT with the account's claims, standing in for Google's ID token. */
    public String getIdToken() {
        try {
            JSONObject claims = new JSONObject().put("iss", "accounts.google.com").put("sub", id)
                    .put("email", email).put("name", displayName).put("iat", System.currentTimeMillis() / 1000);
            int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
            return Base64.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8), flags) + "."
                    + Base64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8), flags) + ".";
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
