// Stand-in for Google Mobile Ads' AdRequest (ad service not available here); see stubs/README.md.
// Carries nothing: every request is the same.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
