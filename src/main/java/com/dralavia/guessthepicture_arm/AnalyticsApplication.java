/*
 * Creates one Google Analytics tracker from the ga_tracking_id string on first request, then
 * returns that same instance.
 */
package com.dralavia.guessthepicture_arm;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The app's Application: holds the one analytics tracker the screens send their events to.
 */
public class AnalyticsApplication extends Application {

    private Tracker mTracker;

    /**
     * synchronized so two threads calling at once cannot both see null and build two trackers.
     */
    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_tracking_id));
        }
        return mTracker;
    }
}
