// Stand-in for the Facebook SDK's ShareHashtag (sign-in and sharing service not available here); see stubs/README.md.
package com.facebook.share.model;

/** A hashtag attached to shared content; the stand-in shares nowhere, so it is not kept. */
public class ShareHashtag {

    public static class Builder {

        public Builder setHashtag(String hashtag) {
            return this;
        }

        public ShareHashtag build() {
            return new ShareHashtag();
        }
    }
}
