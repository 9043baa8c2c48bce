// Stand-in for Firebase Auth (com.google.firebase:firebase-auth, not served): sign-in without a server.
package com.google.firebase.auth;

public abstract class AuthCredential {
    public abstract String getProvider();

    abstract FirebaseUser signIn() throws FirebaseAuthInvalidCredentialsException;
}
