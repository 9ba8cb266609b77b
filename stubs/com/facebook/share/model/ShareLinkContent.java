// Stand-in for the Facebook SDK's ShareLinkContent (sign-in and sharing service not available here); see stubs/README.md.
package com.facebook.share.model;

import android.net.Uri;

/** A link to share; the stand-in shares nowhere, so link and hashtag are not kept. */
public class ShareLinkContent extends ShareContent {

    public static class Builder {

        public Builder setContentUrl(Uri contentUrl) {
            return this;
        }

        public Builder setShareHashtag(ShareHashtag shareHashtag) {
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent();
        }
    }
}
