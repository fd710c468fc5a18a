package com.facebook.share.model;

import android.os.Bundle;

/**
 * Stand-in for the Facebook SDK's share models: each keeps its fields in a Bundle, which a dialog
 * hands to its screen.
 */
public abstract class ShareModel {

    public final Bundle fields = new Bundle();
}
