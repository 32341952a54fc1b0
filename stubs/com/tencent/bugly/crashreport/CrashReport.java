/* Stand-in for Bugly crash reporting (a crash service, not available here): called members only. */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    public static void initCrashReport(Context context) {
        Log.d("CrashReport", "crash reporting started");
    }
}
