// Stand-in for Google Analytics' Tracker (measurement service not available here); see stubs/README.md.
// send() does not leave the device: it logs the hit with Log.i.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private final String mTrackingId;

    Tracker(String trackingId) {
        mTrackingId = trackingId;
    }

    public void send(Map<String, String> params) {
        Log.i("StandInTracker", "send " + mTrackingId + " " + params);
    }
}
