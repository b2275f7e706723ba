/*
 * Reads and writes strings in the private "x_sdk" preferences file. A missing key reads as an
 * empty string, and writes are applied asynchronously.
 */
package com.lordarex.sdk.core.utils;

import android.content.*;

public class StoreUtils {

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences("x_sdk", Context.MODE_PRIVATE);
    }

    public static String getString(Context ctx, String key) {
        return prefs(ctx).getString(key, "");
    }

    public static void putString(Context ctx, String key, String value) {
        prefs(ctx).edit().putString(key, value).apply();
    }
}
