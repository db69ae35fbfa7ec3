/*
 * Keeps at most one partial wake lock in a static field. acquire releases any earlier lock before
 * taking a new one, and release frees the lock and forgets it, so repeated or unpaired calls do no
 * harm.
 */
package com.selnodor.mpsc.utils;

import android.content.Context;
import android.os.PowerManager;

/**
 * Holds one partial wake lock between acquire and release.
 */
public abstract class WakeLocker {
    private static PowerManager.WakeLock wakeLock;

    public static void acquire(Context context) {
        release();
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "mpsc:WakeLock");
        // Acquired without a timeout, so the CPU stays awake until release is called.
        wakeLock.acquire();
    }

    public static void release() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        // The field is cleared even when the lock was no longer held, so a later acquire starts
        // fresh.
        wakeLock = null;
    }
}
