/*
 * Reports whether the active network is connected, and treats no active network (null) as offline.
 * It checks link state only, not whether the internet can be reached.
 */
package com.dralavia.guessthepicture_arm;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class InternetUtil {

    private InternetUtil() {
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
