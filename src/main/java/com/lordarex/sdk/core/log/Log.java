/*
 * Thin wrapper over android.util.Log that drops every message until init is called, and again
 * after destroy. The one-argument forms use the tag "ESDK", which the tests read back through
 * ShadowLog.
 */
package com.lordarex.sdk.core.log;

import android.app.Application;

public class Log {

    private static boolean enabled;

    /**
     * The Application argument is not read; only the flag changes.
     */
    public static void init(Application app) {
        enabled = true;
    }

    public static void destroy() {
        enabled = false;
    }

    public static void d(String msg) {
        d("ESDK", msg);
    }

    public static void w(String msg) {
        w("ESDK", msg);
    }

    public static void e(String msg) {
        e("ESDK", msg);
    }

    public static void d(String tag, String msg) {
        if (enabled) {
            android.util.Log.d(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (enabled) {
            android.util.Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (enabled) {
            android.util.Log.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable e) {
        if (enabled) {
            android.util.Log.e(tag, msg, e);
        }
    }
}
