package com.facebook.share.model;

/**
 * Stand-in for the Facebook SDK's Open Graph action; a_2 is its builder.
 */
public class ShareOpenGraphAction extends ShareModel {

    public static class a_2 {

        private final ShareOpenGraphAction action = new ShareOpenGraphAction();

        /** The action type. */
        public a_2 a(String type) {
            action.fields.putString("og:type", type);
            return this;
        }

        /** A property of the action, such as the object it acts on and that object's URL. */
        public a_2 a(String key, String value) {
            action.fields.putString(key, value);
            return this;
        }

        public ShareOpenGraphAction a() {
            return action;
        }
    }
}
