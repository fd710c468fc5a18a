package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

/**
 * Stand-in for the Facebook SDK's CallbackManager (shrunk name e): hands an activity result to the
 * screen that was started with its request code.
 */
public class e {

    public static class a_2 {
        public static e a() {
            return new e();
        }
    }

    private final Map<Integer, BiConsumer<Integer, Intent>> screens = new HashMap<>();

    /** A screen's result handler, given the result code and data, for its request code. */
    public void register(int requestCode, BiConsumer<Integer, Intent> onResult) {
        screens.put(requestCode, onResult);
    }

    /** False when no screen of this manager uses the request code. */
    public boolean a(int requestCode, int resultCode, Intent data) {
        BiConsumer<Integer, Intent> onResult = screens.get(requestCode);
        if (onResult == null) {
            return false;
        }
        onResult.accept(resultCode, data);
        return true;
    }
}
