package com.tencent.tfwl.yw;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

/** Lets the main looper run the replies of the stub server until none is outstanding. */
public class TestUtil {
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
