// Stand-in for the Facebook SDK's SharePhoto (sign-in and sharing service not available here); see stubs/README.md.
package com.facebook.share.model;

import android.graphics.Bitmap;

/** One photo; the stand-in shares nowhere, so the bitmap is not kept. */
public class SharePhoto {

    public static class Builder {

        public Builder setBitmap(Bitmap bitmap) {
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto();
        }
    }
}
