package com.facebook;

/**
 * Stand-in for the Facebook SDK's request error: its message and the exception behind it.
 */
public class FacebookRequestError {

    private final String message;
    private final i exception;

    public FacebookRequestError(String message, i exception) {
        this.message = message;
        this.exception = exception;
    }

    public String e() {
        return message;
    }

    public i g() {
        return exception;
    }
}
