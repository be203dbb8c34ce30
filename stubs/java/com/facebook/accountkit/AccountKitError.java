/*
 * Stand-in for Facebook AccountKit, which is no longer served in a form that runs beside AndroidX.
 * Its activity asks for a phone number and hands back a token that the backend checks.
 */
package com.facebook.accountkit;

public class AccountKitError {

    public enum Type {
        NETWORK_CONNECTION_ERROR("No connection"),
        INTERNAL_ERROR("Internal error");

        private final String message;

        Type(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    private final Type errorType;

    public AccountKitError(Type errorType) {
        this.errorType = errorType;
    }

    public Type getErrorType() {
        return errorType;
    }
}
