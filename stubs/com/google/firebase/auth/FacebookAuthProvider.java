// Stand-in for Firebase Auth (com.google.firebase:firebase-auth, not served): sign-in without a server.
package com.google.firebase.auth;

public class FacebookAuthProvider {
    public static final String PROVIDER_ID = "facebook.com";

    /** The Facebook stand-in's tokens name the account after "fb:"; the user's uid is "facebook:" + that account. */
    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential() {
            @Override
            public String getProvider() {
                return PROVIDER_ID;
            }

            @Override
            FirebaseUser signIn() throws FirebaseAuthInvalidCredentialsException {
                if (accessToken == null || !accessToken.startsWith("fb:") || accessToken.length() <= 3) {
                    throw new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_CREDENTIAL", "The Facebook token is invalid.");
                }
                String account = accessToken.substring(3).split(":")[0];
                return new FirebaseUser("facebook:" + account, null);
            }
        };
    }
}
