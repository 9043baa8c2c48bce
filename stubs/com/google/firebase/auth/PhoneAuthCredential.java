// Stand-in for Firebase Auth (com.google.firebase:firebase-auth, not served): sign-in without a server.
package com.google.firebase.auth;

public class PhoneAuthCredential extends AuthCredential {
    private final String verificationId;
    private final String code;

    PhoneAuthCredential(String verificationId, String code) {
        this.verificationId = verificationId;
        this.code = code;
    }

    @Override
    public String getProvider() {
        return PhoneAuthProvider.PROVIDER_ID;
    }

    @Override
    FirebaseUser signIn() throws FirebaseAuthInvalidCredentialsException {
        String phoneNumber = PhoneAuthProvider.phoneNumberFor(verificationId, code);
        if (phoneNumber == null) {
            throw new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_VERIFICATION_CODE",
                    "The SMS verification code is invalid.");
        }
        // Here the uid is "phone:" plus the number. Real Firebase gives phone users a generated,
        // opaque uid.
        return new FirebaseUser("phone:" + phoneNumber, phoneNumber);
    }
}
