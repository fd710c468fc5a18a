package com.fyber;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

/**
 * Stand-in for the Fyber SDK's entry (shrunk name a_2): starts the SDK with an app id, a security
 * token and a user id. The ad requesters answer only after a start.
 */
public class a_2 {

    private static boolean started = false;

    private final String appId;
    private String securityToken;
    private String userId;

    private a_2(String appId) {
        this.appId = appId;
    }

    public static a_2 a(String appId, Activity activity) {
        return new a_2(appId);
    }

    public static boolean isStarted() {
        return started;
    }

    public a_2 b(String securityToken) {
        this.securityToken = securityToken;
        return this;
    }

    public a_2 a(String userId) {
        this.userId = userId;
        return this;
    }

    /** Starts the SDK; an empty app id or security token throws IllegalArgumentException. */
    public void b() {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(securityToken)) {
            throw new IllegalArgumentException("app id and security token are required");
        }
        started = true;
        Log.d("Fyber", "started app " + appId + " for user " + userId);
    }
}
