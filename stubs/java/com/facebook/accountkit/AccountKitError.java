/*
 * Stand-in for Facebook AccountKit, which is no longer served in a form that runs beside AndroidX.
 * Its activity asks for a phone number and hands back a token that the backend checks.
 */
package com.facebook.accountkit;

public class AccountKitError {

    /** The stand-in's activity reports no errors, so no type is ever built. */
    public enum Type {
        ;

        public String getMessage() {
            return name();
        }
    }

    private Type errorType;

    public Type getErrorType() {
        return errorType;
    }
}
