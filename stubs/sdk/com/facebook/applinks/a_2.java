package com.facebook.applinks;

import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the Facebook SDK's deferred app link data (shrunk name a_2). The link that the
 * install was made through is set by the runner, and handed out once.
 */
public class a_2 {

    public interface a_3 {
        void onDeferredAppLinkDataFetched(a_2 appLinkData);
    }

    /** The deferred link, null when there is none. */
    public static String deferredUrl;

    private final Bundle bundle = new Bundle();

    private a_2(String url) {
        bundle.putString("com.facebook.platform.APPLINK_NATIVE_URL", url);
    }

    public static void a(Context context, a_3 handler) {
        String url = deferredUrl;
        deferredUrl = null;
        handler.onDeferredAppLinkDataFetched(url == null ? null : new a_2(url));
    }

    public Bundle a() {
        return bundle;
    }
}
