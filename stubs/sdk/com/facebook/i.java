package com.facebook;

/**
 * Stand-in for the Facebook SDK's exception (shrunk name i).
 */
public class i extends RuntimeException {

    public i(String message, Throwable cause) {
        super(message, cause);
    }
}
