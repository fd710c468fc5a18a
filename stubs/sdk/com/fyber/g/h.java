package com.fyber.g;

/**
 * Stand-in for the Fyber SDK's rewarded video requester (shrunk name h); it answers as the offer
 * wall requester does, with the video screen.
 */
public class h extends d {

    public static final String ACTION = "com.fyber.REWARDED_VIDEO";

    private h(e callback) {
        super(callback, ACTION);
    }

    public static h a(e callback) {
        return new h(callback);
    }
}
