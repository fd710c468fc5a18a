package com.facebook.share.model;

/**
 * Stand-in for the Facebook SDK's photo content; a_2 is its builder.
 */
public class SharePhotoContent extends ShareModel {

    public static class a_2 {

        private final SharePhotoContent content = new SharePhotoContent();

        public a_2 a(SharePhoto photo) {
            content.fields.putBundle("photo", photo.fields);
            return this;
        }

        public SharePhotoContent a() {
            return content;
        }
    }
}
