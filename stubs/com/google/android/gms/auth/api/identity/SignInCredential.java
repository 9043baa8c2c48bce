// Stand-in for Google Sign-In (com.google.android.gms:play-services-auth): a sign-in service, no account picker.
package com.google.android.gms.auth.api.identity;


import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class SignInCredential {
    private final GoogleSignInAccount account;

    SignInCredential(GoogleSignInAccount account) {
        this.account = account;
    }

    public String getGoogleIdToken() {
        return account.getIdToken();
    }
}
