package com.fyber.g;

import android.content.Intent;

import com.fyber.ads.b;

/**
 * Stand-in for the Fyber SDK's request callback (shrunk name e).
 */
public interface e {
    void onAdAvailable(Intent intent);

    void onAdNotAvailable(b adFormat);

    void onRequestError(f error);
}
