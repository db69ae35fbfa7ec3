package com.selnodor.mpsc.utils;

import android.util.Log;

/**
 * Debug log that writes only while DEBUG is on.
 */
public class XPLog {
    public static boolean DEBUG = false;

    public static void d(String msg) {
        if (DEBUG) {
            Log.d("XPLog", msg);
        }
    }
}
