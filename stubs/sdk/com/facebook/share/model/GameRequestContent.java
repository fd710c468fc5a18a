package com.facebook.share.model;

/**
 * Stand-in for the Facebook SDK's game request content; b is its builder.
 */
public class GameRequestContent extends ShareModel {

    public static class b {

        private final GameRequestContent content = new GameRequestContent();

        public b a(String message) {
            content.fields.putString("message", message);
            return this;
        }

        public b b(String title) {
            content.fields.putString("title", title);
            return this;
        }

        public GameRequestContent a() {
            return content;
        }
    }
}
