// Stand-in for Facebook Login (com.facebook.android:facebook-login): a sign-in service, no Facebook app or web dialog.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
