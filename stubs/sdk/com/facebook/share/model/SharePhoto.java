package com.facebook.share.model;

import android.graphics.Bitmap;

/**
 * Stand-in for the Facebook SDK's photo; a_2 is its builder.
 */
public class SharePhoto extends ShareModel {

    public static class a_2 {

        private final SharePhoto photo = new SharePhoto();

        public a_2 a(Bitmap bitmap) {
            photo.fields.putParcelable("bitmap", bitmap);
            return this;
        }

        public a_2 a(String caption) {
            photo.fields.putString("caption", caption);
            return this;
        }

        public SharePhoto c() {
            return photo;
        }
    }
}
