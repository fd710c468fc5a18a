package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.c;
import com.facebook.share.model.ShareModel;

/**
 * Stand-in for the Facebook SDK's ShareDialog (shrunk name d). The result data's "postId" is the
 * shared post's id.
 */
public class d extends ScreenDialog<c.a_2> {

    public static final String ACTION = "com.facebook.SHARE";
    public static final int REQUEST_CODE = 64207;

    public d(Activity activity) {
        super(activity, ACTION, REQUEST_CODE);
    }

    /** Whether content of this kind can be shown: every kind can. */
    public static boolean a(Class<? extends ShareModel> contentType) {
        return true;
    }

    @Override
    c.a_2 result(Intent data) {
        return new c.a_2(data == null ? null : data.getStringExtra("postId"));
    }
}
