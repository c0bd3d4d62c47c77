package com.facebook.share;

/** Stand-in for Facebook's sharer: only its share result is used. */
public interface Sharer {
    class Result {
        private String postId;

        public String getPostId() {
            return postId;
        }
    }
}
