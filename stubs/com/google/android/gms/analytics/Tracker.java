// Stand-in for Google Analytics' Tracker (measurement service not available here); see stubs/README.md.
// send() does not leave the device: it logs the hit with Log.i and keeps it in this tracker's
// list of sent hits (getSentHits). Nothing is posted; send records at once.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private static final String TAG = "StandInTracker";

    private final String mTrackingId;
    private final List<Map<String, String>> mSentHits = new ArrayList<>();

    Tracker(String trackingId) {
        mTrackingId = trackingId;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        mSentHits.add(hit);
        Log.i(TAG, "send " + mTrackingId + " " + hit);
    }

    /** The hits sent through this tracker so far, oldest first (read-only copies). */
    public List<Map<String, String>> getSentHits() {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Map<String, String> hit : mSentHits) {
            copy.add(Collections.unmodifiableMap(hit));
        }
        return Collections.unmodifiableList(copy);
    }
}
