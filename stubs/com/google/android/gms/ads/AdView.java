// Stand-in for Google Mobile Ads' banner AdView (ad service not available here); see stubs/README.md.
// A blank FrameLayout that layouts can hold; the project sets no listener on it, so a load has
// nobody to tell and shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Does nothing and never checks the ad size or ad unit ID, both of which the real AdView
     * requires before loadAd.
     */
    public void loadAd(AdRequest request) {
    }
}
