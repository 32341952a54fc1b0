package com.selrifen.v5.commons;

import android.os.SystemClock;

/**
 * Tells a repeated tap from a new one: a tap within a second of the last accepted one is spam.
 */
public class SpamClick {
    private static final long INTERVAL = 1000;
    private long lastClickTime = -INTERVAL;

    public boolean isSpam() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < INTERVAL) return true;
        lastClickTime = now;
        return false;
    }
}
