// Stand-in for the Facebook SDK's Sharer (sign-in and sharing service not available here); see stubs/README.md.
package com.facebook.share;

/**
 * Holder of the share result type.
 */
public interface Sharer {

    /** Result of a share; the post id comes from the String extra "post_id" (may be null). */
    class Result {

        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }

        public String getPostId() {
            return postId;
        }
    }
}
