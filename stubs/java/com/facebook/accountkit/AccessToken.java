/*
 * Stand-in for Facebook AccountKit, which is no longer served in a form that runs beside AndroidX.
 * Its activity asks for a phone number and hands back a token that the backend checks.
 */
package com.facebook.accountkit;

public class AccessToken {

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
