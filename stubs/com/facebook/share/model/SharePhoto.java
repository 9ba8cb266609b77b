// Stand-in for the Facebook SDK's SharePhoto (sign-in and sharing service not available here); see stubs/README.md.
package com.facebook.share.model;

import android.graphics.Bitmap;

/**
 * One photo, given as a bitmap.
 */
public class SharePhoto {

    private final Bitmap bitmap;

    private SharePhoto(Builder builder) {
        this.bitmap = builder.bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public static class Builder {

        private Bitmap bitmap;

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto(this);
        }
    }
}
