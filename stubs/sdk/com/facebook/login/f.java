package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.e;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the Facebook SDK's LoginManager (shrunk name f). A log-in starts the SDK's log-in
 * screen for a result; OK there makes a new current token with the asked permissions added to the
 * ones held, any other result is a cancel.
 */
public class f {

    public static final String ACTION = "com.facebook.LOGIN";
    public static final int REQUEST_CODE = 64206;

    private static final f instance = new f();

    private Collection<String> asked = new ArrayList<>();

    public static f c() {
        return instance;
    }

    /** Log-in with read permissions. */
    public void a(Activity activity, Collection<String> permissions) {
        start(activity, permissions, "read");
    }

    /** Log-in with publish permissions. */
    public void b(Activity activity, Collection<String> permissions) {
        start(activity, permissions, "publish");
    }

    private void start(Activity activity, Collection<String> permissions, String kind) {
        asked = permissions;
        Intent intent = new Intent(ACTION).putExtra("kind", kind).putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void a(e callbackManager, final com.facebook.g<g> callback) {
        callbackManager.register(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode != Activity.RESULT_OK) {
                callback.onCancel();
                return;
            }
            Set<String> granted = new HashSet<>(asked);
            if (AccessToken.a() != null) {
                granted.addAll(AccessToken.a().d());
            }
            AccessToken.a(new AccessToken(UUID.randomUUID().toString(), granted));
            callback.onSuccess(new g());
        });
    }
}
