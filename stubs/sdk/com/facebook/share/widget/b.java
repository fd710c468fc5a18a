package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook SDK's GameRequestDialog (shrunk name b). The result data's "to" list
 * holds the invited friends' ids.
 */
public class b extends ScreenDialog<b.a_2> {

    public static final String ACTION = "com.facebook.GAME_REQUEST";
    public static final int REQUEST_CODE = 64208;

    public static class a_2 {

        private final List<String> ids;

        a_2(List<String> ids) {
            this.ids = ids;
        }

        public List<String> a() {
            return ids;
        }
    }

    public b(Activity activity) {
        super(activity, ACTION, REQUEST_CODE);
    }

    @Override
    a_2 result(Intent data) {
        List<String> ids = data == null ? null : data.getStringArrayListExtra("to");
        return new a_2(ids == null ? new ArrayList<String>() : ids);
    }
}
