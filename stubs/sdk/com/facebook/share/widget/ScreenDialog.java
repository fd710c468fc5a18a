package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.e;
import com.facebook.g;
import com.facebook.share.model.ShareModel;

/**
 * Part of the Facebook stand-in: a dialog shows its content on the SDK's screen, started for a
 * result. OK there hands the callback the result read from the data, any other result is a cancel.
 */
abstract class ScreenDialog<T> {

    private final Activity activity;
    private final String action;
    private final int requestCode;

    ScreenDialog(Activity activity, String action, int requestCode) {
        this.activity = activity;
        this.action = action;
        this.requestCode = requestCode;
    }

    abstract T result(Intent data);

    /** Registers the callback with the callback manager. */
    public void a(e callbackManager, final g<T> callback) {
        callbackManager.register(requestCode, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(result(data));
            } else {
                callback.onCancel();
            }
        });
    }

    /** Shows the content. */
    public void b(ShareModel content) {
        activity.startActivityForResult(new Intent(action).putExtras(content.fields), requestCode);
    }
}
