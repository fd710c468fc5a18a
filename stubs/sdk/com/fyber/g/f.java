package com.fyber.g;

/**
 * Stand-in for the Fyber SDK's request error (shrunk name f).
 */
public class f {

    private final String description;

    f(String description) {
        this.description = description;
    }

    public String a() {
        return description;
    }
}
