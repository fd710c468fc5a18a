package com.facebook.share;

/**
 * Stand-in for the Facebook SDK's Sharer (shrunk name c); a_2 is a share's result.
 */
public class c {

    public static class a_2 {

        private final String postId;

        public a_2(String postId) {
            this.postId = postId;
        }

        public String a() {
            return postId;
        }
    }
}
