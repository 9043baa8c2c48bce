// Stand-in for Google Sign-In (com.google.android.gms:play-services-auth): a sign-in service, no account picker.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.List;

public class GoogleSignInOptions implements Api.ApiOptions.HasOptions {
    /**
     * Built from an empty Builder in this stub, so it asks for nothing. The library's
     * DEFAULT_SIGN_IN requests the user's ID and basic profile.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new Builder().build();

    final List<Scope> scopes;
    final boolean email;
    final boolean profile;
    final String serverClientId;

    private GoogleSignInOptions(Builder b) {
        this.scopes = new ArrayList<>(b.scopes);
        this.email = b.email;
        this.profile = b.profile;
        this.serverClientId = b.serverClientId;
    }

    public static final class Builder {
        private final List<Scope> scopes = new ArrayList<>();
        private boolean email;
        private boolean profile;
        private String serverClientId;

        public Builder() {
        }

        public Builder(GoogleSignInOptions options) {
            scopes.addAll(options.scopes);
            email = options.email;
            profile = options.profile;
            serverClientId = options.serverClientId;
        }

        public Builder requestScopes(Scope scope, Scope... more) {
            scopes.add(scope);
            for (Scope s : more) {
                scopes.add(s);
            }
            return this;
        }

        public Builder requestEmail() {
            email = true;
            return this;
        }

        public Builder requestProfile() {
            profile = true;
            return this;
        }

        public Builder requestIdToken(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(this);
        }
    }
}
