package com.fyber.g;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Fyber SDK's offer wall requester (shrunk name d). A request after the SDK's
 * start hands the callback the intent of the SDK's screen; before it, an error.
 */
public class d {

    public static final String ACTION = "com.fyber.OFFER_WALL";

    private final e callback;
    private final String screen;

    d(e callback, String screen) {
        this.callback = callback;
        this.screen = screen;
    }

    public static d a(e callback) {
        return new d(callback, ACTION);
    }

    public void a(Context context) {
        if (!com.fyber.a_2.isStarted()) {
            callback.onRequestError(new f("the SDK is not started"));
            return;
        }
        callback.onAdAvailable(new Intent(screen).setPackage(context.getPackageName()));
    }
}
