/*
 * Stand-in for Facebook AccountKit, which is no longer served in a form that runs beside AndroidX.
 * Its activity asks for a phone number and hands back a token that the backend checks.
 */
package com.facebook.accountkit;

public class AccountKitLoginResult {

    private final AccessToken accessToken;
    private final boolean cancelled;
    private final AccountKitError error;

    public AccountKitLoginResult(AccessToken accessToken, boolean cancelled, AccountKitError error) {
        this.accessToken = accessToken;
        this.cancelled = cancelled;
        this.error = error;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public boolean wasCancelled() {
        return cancelled;
    }

    public AccountKitError getError() {
        return error;
    }
}
