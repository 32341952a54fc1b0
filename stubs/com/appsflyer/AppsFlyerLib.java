/* Stand-in for the AppsFlyer SDK (an attribution service, not available here): called members only; it records each logged event. */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    private static AppsFlyerLib instance;
    /** Every event logged, by name. */
    public final List<String> events = new ArrayList<>();
    private String devKey;
    private String customerUserId;

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null) instance = new AppsFlyerLib();
        return instance;
    }

    public AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
        devKey = key;
        return this;
    }

    public void start(Context context) {
        Log.d("AppsFlyer", "started with key " + devKey);
    }

    public void logEvent(Context context, String name, Map values) {
        events.add(name);
        Log.d("AppsFlyer", name + " for " + customerUserId + " " + values);
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public String getSdkVersion() {
        return "stand-in";
    }
}
