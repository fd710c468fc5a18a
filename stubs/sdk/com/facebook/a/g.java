package com.facebook.a;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.TreeMap;

/**
 * Stand-in for the Facebook SDK's app events logger (shrunk name g): each event is written to the
 * log under the tag AppEvents, with its name, value and parameters.
 */
public class g {

    public static final String TAG = "AppEvents";

    public static g a(Context context) {
        return new g();
    }

    /** Activates app events for the application. */
    public static void a(Application application) {
        Log.i(TAG, "activated for " + application.getPackageName());
    }

    public void a(String eventName) {
        log(eventName, null, null);
    }

    public void a(String eventName, Bundle parameters) {
        log(eventName, null, parameters);
    }

    public void a(String eventName, double valueToSum, Bundle parameters) {
        log(eventName, valueToSum, parameters);
    }

    public void a(BigDecimal purchaseAmount, Currency currency) {
        Bundle parameters = new Bundle();
        parameters.putString("fb_currency", currency.getCurrencyCode());
        log("fb_mobile_purchase", purchaseAmount.doubleValue(), parameters);
    }

    private void log(String eventName, Double value, Bundle parameters) {
        TreeMap<String, Object> sorted = new TreeMap<>();
        if (parameters != null) {
            for (String key : parameters.keySet()) {
                sorted.put(key, parameters.get(key));
            }
        }
        Log.i(TAG, eventName + (value == null ? "" : " " + value) + " " + sorted);
    }
}
