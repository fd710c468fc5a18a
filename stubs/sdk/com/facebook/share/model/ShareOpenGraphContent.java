package com.facebook.share.model;

/**
 * Stand-in for the Facebook SDK's Open Graph content; a_2 is its builder.
 */
public class ShareOpenGraphContent extends ShareModel {

    public static class a_2 {

        private final ShareOpenGraphContent content = new ShareOpenGraphContent();

        /** The action property that the preview shows. */
        public a_2 c(String previewPropertyName) {
            content.fields.putString("previewPropertyName", previewPropertyName);
            return this;
        }

        public a_2 a(ShareOpenGraphAction action) {
            content.fields.putBundle("action", action.fields);
            return this;
        }

        public ShareOpenGraphContent a() {
            return content;
        }
    }
}
