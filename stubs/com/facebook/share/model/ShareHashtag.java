// Stand-in for the Facebook SDK's ShareHashtag (sign-in and sharing service not available here); see stubs/README.md.
package com.facebook.share.model;

/**
 * A hashtag attached to shared content, such as "#game".
 */
public class ShareHashtag {

    private final String hashtag;

    private ShareHashtag(Builder builder) {
        this.hashtag = builder.hashtag;
    }

    public String getHashtag() {
        return hashtag;
    }

    public static class Builder {

        private String hashtag;

        public Builder setHashtag(String hashtag) {
            this.hashtag = hashtag;
            return this;
        }

        public ShareHashtag build() {
            return new ShareHashtag(this);
        }
    }
}
