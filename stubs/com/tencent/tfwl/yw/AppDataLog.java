/* Plain stand-in for the Toutiao/AppLog attribution SDK (an ad attribution service, not available here): the members YWMainActivity calls; it records each report. */
package com.tencent.tfwl.yw;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppDataLog {
    private static AppDataLog instance;
    /** Every report made, as text. */
    public final List<String> reports = new ArrayList<>();
    private Context context;

    public static synchronized AppDataLog Instance() {
        if (instance == null) instance = new AppDataLog();
        return instance;
    }

    public void SetContext(Context context) {
        this.context = context;
    }

    private void report(String report) {
        reports.add(report);
        Log.d("AppDataLog", report);
    }

    /** No attribution service runs here, so there is no advertising id. */
    public String getOaid() {
        return "";
    }

    public void AppLogInit(Context context, String channel) {
        report("init " + channel);
    }

    public void appLogPause(Context context) {
        report("pause");
    }

    public void appLogResume(Context context) {
        report("resume");
    }

    public void ReportCustomEvent(String eventName, String[] stringKeys, String[] stringValues, String[] intKeys, int[] intValues) {
        report("event " + eventName + " " + Arrays.toString(stringKeys) + "=" + Arrays.toString(stringValues)
                + " " + Arrays.toString(intKeys) + "=" + Arrays.toString(intValues));
    }

    public void reportRegister(String method, boolean success) {
        report("register " + method + " " + success);
    }

    public void reportCreateGameRole(String roleId) {
        report("createGameRole " + roleId);
    }

    public void reportLevelUp(int level) {
        report("levelUp " + level);
    }
}
