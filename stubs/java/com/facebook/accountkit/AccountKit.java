/*
 * Stand-in for Facebook AccountKit, which is no longer served in a form that runs beside AndroidX.
 * Its activity asks for a phone number and hands back a token that the backend checks.
 */
package com.facebook.accountkit;

import android.content.Intent;

public final class AccountKit {

    static final String EXTRA_TOKEN = "accountkit.token";

    private AccountKit() {
    }

    /** The result that AccountKitActivity put in its answer; null when it gave none. */
    public static AccountKitLoginResult loginResultWithIntent(Intent data) {
        if (data == null) {
            return null;
        }
        String token = data.getStringExtra(EXTRA_TOKEN);
        return new AccountKitLoginResult(token == null ? null : new AccessToken(token), false, null);
    }

    /** The answer AccountKitActivity gives for a login with this token. */
    public static Intent resultIntent(String token) {
        return new Intent().putExtra(EXTRA_TOKEN, token);
    }
}
