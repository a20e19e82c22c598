// Stand-in for the Facebook SDK's Sharer (the Facebook SDK is served only as an AAR).
package com.facebook.share;

public interface Sharer {

    /**
     * What a finished share reports: the id of the post, or null when none was made.
     */
    class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }

        public String getPostId() {
            return postId;
        }

        @Override
        public String toString() {
            return "Result{postId=" + postId + "}";
        }
    }
}
