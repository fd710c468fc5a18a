package com.facebook;

/**
 * Stand-in for the Facebook SDK's HTTP method (shrunk name r).
 */
public enum r {
    GET,
    POST
}
