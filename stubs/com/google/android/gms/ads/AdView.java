// Stand-in for Google Mobile Ads' banner AdView (ad service not available here); see stubs/README.md.
// A blank FrameLayout that layouts can hold. loadAd reports onAdLoaded to the AdListener, or
// onAdFailedToLoad(3) when MobileAds.setLoadsFail(true) is set. The callback is posted to the
// main Looper, never delivered inside loadAd (under Robolectric, idle the main looper to run it).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private AdListener mAdListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public void loadAd(AdRequest request) {
        final boolean fail = MobileAds.loadsFail();
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = mAdListener;
                if (listener == null) {
                    return;
                }
                if (fail) {
                    listener.onAdFailedToLoad(MobileAds.ERROR_CODE_NO_FILL);
                } else {
                    listener.onAdLoaded();
                }
            }
        });
    }
}
