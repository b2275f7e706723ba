/*
 * Reports whether there is an active network and it is connected; returns false when there is no
 * active network at all.
 */
package com.lordarex.sdk.core.utils;

import android.content.Context;
import android.net.*;

public class GUtils {

    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
