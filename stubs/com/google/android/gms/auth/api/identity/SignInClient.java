// Stand-in for Google Sign-In (com.google.android.gms:play-services-auth): a sign-in service, no account picker.
package com.google.android.gms.auth.api.identity;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * One Tap sign-in with the device's account ({@link GoogleSignInAccount#setDeviceAccount}). The picker is Google
 * Play services' screen (not on this host): its intent carries the account's id, which the chosen answer gives back.
 */
public class SignInClient {
    static final String EXTRA_ACCOUNT_ID = "com.google.android.gms.auth.api.identity.ACCOUNT_ID";

    private final Context context;

    SignInClient(Context context) {
        this.context = context;
    }

    public Task<BeginSignInResult> beginSignIn(BeginSignInRequest request) {
        GoogleSignInAccount account = GoogleSignInAccount.getDeviceAccount();
        if (account == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED,
                    "Cannot find a matching credential.")));
        }
        Intent intent = new Intent("com.google.android.gms.auth.api.identity.BEGIN_SIGN_IN").setPackage("com.google.android.gms").putExtra(EXTRA_ACCOUNT_ID, account.getId());
        return Tasks.forResult(new BeginSignInResult(PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT)));
    }

    public SignInCredential getSignInCredentialFromIntent(Intent data) throws ApiException {
        GoogleSignInAccount account = GoogleSignInAccount.getDeviceAccount();
        if (data == null || account == null || !account.getId().equals(data.getStringExtra(EXTRA_ACCOUNT_ID))) {
            throw new ApiException(Status.RESULT_CANCELED);
        }
        return new SignInCredential(account);
    }
}
