/*
 * Keeps the SDK's settings in one private shared-preferences file, opened through the application
 * context by init, which must run before any other call. The server's general and floating-button
 * configs are stored as raw JSON strings and parsed again on each read, so each config getter sees
 * the latest stored copy and falls back to its default when a key is missing or the text is
 * unreadable. Per-popup records use keys built from the alert id, and the device id is created on
 * first read and kept until it is cleared.
 */
package com.selrifen.v5.commons;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * The SDK's plain settings: the config the server sends, the remembered login and quick-login
 * accounts, the device id and the popups' "not today" and click records.
 */
public class GamotaPreferencesHelper {
    /**
     * Built by getInstance on its first call and shared by every caller.
     */
    private static GamotaPreferencesHelper defaultInstance;
    /**
     * Null until init; every accessor reads or writes through it.
     */
    private SharedPreferences preferences;

    public static GamotaPreferencesHelper getInstance() {
        if (defaultInstance == null) {
            synchronized (GamotaPreferencesHelper.class) {
                if (defaultInstance == null) {
                    defaultInstance = new GamotaPreferencesHelper();
                }
            }
        }
        return defaultInstance;
    }

    public GamotaPreferencesHelper init(Context context) {
        // Uses the application context, so the helper does not hold on to the activity passed in.
        preferences = context.getApplicationContext().getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE);
        return this;
    }

    private JSONObject json(String key) {
        try {
            // A missing key parses as {}, and unreadable text yields an empty object, so config
            // getters return their defaults instead of throwing.
            return new JSONObject(preferences.getString(key, "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private void putString(String key, String value) {
        // apply writes to disk in the background; reads in the same process see the new value at
        // once.
        preferences.edit().putString(key, value).apply();
    }

    private void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    // SDK config, as the server sends it
    public void setSDKConfig(String config) {
        // Replaced as a whole each time, with no merging into the previous config.
        putString("sdkConfig", config);
    }

    public boolean getOptionFacebook() {
        // Login options default to enabled when the server has not sent them.
        return json("sdkConfig").optBoolean("optionFacebook", true);
    }

    public boolean getOptionGoogle() {
        return json("sdkConfig").optBoolean("optionGoogle", true);
    }

    public boolean getOptionQuickLogin() {
        return json("sdkConfig").optBoolean("optionQuickLogin", true);
    }

    public boolean get18LogoStatus() {
        return json("sdkConfig").optBoolean("logo18Status", false);
    }

    public String get18LogoImage() {
        return json("sdkConfig").optString("logo18Image");
    }

    public String getTerms() {
        return json("sdkConfig").optString("terms");
    }

    public String getSupportForgotPassword() {
        return json("sdkConfig").optString("forgotPassword");
    }

    public String getFanpage() {
        return json("sdkConfig").optString("fanpage");
    }

    public String getGroup() {
        return json("sdkConfig").optString("group");
    }

    public String getLang() {
        // Falls back to vi when the config has no lang.
        return json("sdkConfig").optString("lang", "vi");
    }

    public boolean isDebug() {
        return json("sdkConfig").optBoolean("debug", false);
    }

    // Floating button config
    public void setFloatButtonConfig(String config) {
        putString("floatButtonConfig", config);
    }

    public int getFloatButtonMenuDefault() {
        // 0 when unset; SelriFen maps this number to a module type.
        return json("floatButtonConfig").optInt("menuDefault", 0);
    }

    public boolean getFloatButtonEventStatus() {
        return json("floatButtonConfig").optBoolean("eventStatus", false);
    }

    public String getFloatButtonEventLink() {
        return json("floatButtonConfig").optString("eventLink");
    }

    public boolean getFloatButtonInboxStatus() {
        return json("floatButtonConfig").optBoolean("inboxStatus", false);
    }

    public boolean getFloatButtonNewsStatus() {
        return json("floatButtonConfig").optBoolean("newsStatus", false);
    }

    public String getFloatButtonNewsLink() {
        return json("floatButtonConfig").optString("newsLink");
    }

    public boolean getFloatButtonInviteCodeStatus() {
        return json("floatButtonConfig").optBoolean("inviteCodeStatus", false);
    }

    public String getFloatButtonInviteCodeLink() {
        return json("floatButtonConfig").optString("inviteCodeLink");
    }

    // Device
    public String getGmoDeviceId() {
        // Created lazily: the first call stores a random UUID, and later calls return the same one
        // until clearGmoDeviceId removes it.
        String id = preferences.getString("gmoDeviceId", "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            putString("gmoDeviceId", id);
        }
        return id;
    }

    public void clearGmoDeviceId() {
        remove("gmoDeviceId");
    }

    public String getGoogleAdvertising() {
        return getGmoDeviceId();
    }

    // The account last logged in with a user name
    public String getCacheLoginSessionUserID() {
        // Returns null, not an empty string, when no account has been cached.
        return preferences.getString("cacheLoginSessionUserID", null);
    }

    public void setCacheLoginSessionUserID(String userId) {
        putString("cacheLoginSessionUserID", userId);
    }

    public String getCacheLoginSessionUsername() {
        return preferences.getString("cacheLoginSessionUsername", "");
    }

    public void setCacheLoginSessionUsername(String username) {
        putString("cacheLoginSessionUsername", username);
    }

    public void clearCacheLoginSessionUsername() {
        remove("cacheLoginSessionUsername");
    }

    // The quick-login account once it has a name and password; the password is kept in Base64
    public String getQuickLoginUsername() {
        return preferences.getString("quickLoginUsername", "");
    }

    public void setQuickLoginUsername(String username) {
        putString("quickLoginUsername", username);
    }

    public void clearQuickLoginUsername() {
        remove("quickLoginUsername");
    }

    public String getQuickLoginPassword() {
        return preferences.getString("quickLoginPassword", "");
    }

    public void setQuickLoginPassword(String password) {
        // Base64 NO_WRAP keeps the stored value on a single line; the bytes come from the
        // platform's default charset.
        putString("quickLoginPassword", Base64.encodeToString(password.getBytes(), Base64.NO_WRAP));
    }

    public void clearQuickLoginPassword() {
        remove("quickLoginPassword");
    }

    public void setForceUpdateInfoQuickLogin(int value) {
        preferences.edit().putInt("forceUpdateInfoQuickLogin", value).apply();
    }

    public void clearForceUpdateInfoQuickLogin() {
        remove("forceUpdateInfoQuickLogin");
    }

    // Popups
    public void setIsNotShowToday(String alertID, boolean value) {
        // Each key is suffixed with the alert id, so every popup keeps its own flag, time and
        // count.
        preferences.edit().putBoolean("isNotShowToday_" + alertID, value).apply();
    }

    public boolean getIsNotShowToday(String alertID) {
        return preferences.getBoolean("isNotShowToday_" + alertID, false);
    }

    public void setTimeNotShowToday(String alertID, int time) {
        // The time is in seconds as an int; shouldShowPopup multiplies it by 1000 to get
        // milliseconds.
        preferences.edit().putInt("timeNotShowToday_" + alertID, time).apply();
    }

    public int getTimeNotShowToday(String alertID) {
        return preferences.getInt("timeNotShowToday_" + alertID, 0);
    }

    public void setClickCount(String alertID, int count) {
        preferences.edit().putInt("clickCount_" + alertID, count).apply();
    }

    public int getClickCount(String alertID) {
        // 0 for a popup that has never been clicked.
        return preferences.getInt("clickCount_" + alertID, 0);
    }
}
