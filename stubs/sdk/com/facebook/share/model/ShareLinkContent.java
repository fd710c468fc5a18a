package com.facebook.share.model;

import android.net.Uri;

/**
 * Stand-in for the Facebook SDK's link content; a_2 is its builder.
 */
public class ShareLinkContent extends ShareModel {

    public static class a_2 {

        private final ShareLinkContent content = new ShareLinkContent();

        public a_2 a(Uri link) {
            content.fields.putString("link", link.toString());
            return this;
        }

        public ShareLinkContent a() {
            return content;
        }
    }
}
