package com.facebook;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Facebook SDK's start (shrunk name l); the SDK is not in this build.
 */
public class l {

    public static void a(Context context) {
        Log.d("FacebookSdk", "SDK started for " + context.getPackageName());
    }
}
