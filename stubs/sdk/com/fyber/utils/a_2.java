package com.fyber.utils;

import android.util.Log;

/**
 * Stand-in for the Fyber SDK's logging switch (shrunk name a_2).
 */
public class a_2 {

    public static void a(boolean enabled) {
        Log.d("Fyber", "logging " + (enabled ? "on" : "off"));
    }
}
