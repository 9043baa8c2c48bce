// Stand-in for Google Sign-In (com.google.android.gms:play-services-auth): a sign-in service, no account picker.
package com.google.android.gms.auth.api.identity;

import android.content.Context;

public final class Identity {
    private Identity() {
    }

    public static SignInClient getSignInClient(Context context) {
        return new SignInClient(context);
    }
}
