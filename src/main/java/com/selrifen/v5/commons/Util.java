/*
 * Static helpers shared across the SDK: network and resource lookups, manifest meta-data reads,
 * MD5 request signing, decryption, and saving and reading the login session in
 * EncryptedPreferences. saveUserInfoLoginSuccess writes the session keys that createLoginResult
 * reads back. NetworkOperator also reads accessToken, userId and userName, so all of these key
 * strings must stay in step. Nothing is cached; each call reads the system or the preferences
 * afresh.
 */
package com.selrifen.v5.commons;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Base64;
import android.util.TypedValue;

import com.pddstudio.preferences.encrypted.EncryptedPreferences;
import com.selrifen.v5.model.GMOUserLoginResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class Util {

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Reports only whether the active network is connected, not whether a server can be
        // reached. It is false when the service is missing or there is no active network.
        return info != null && info.isConnected();
    }

    public static String getStringFromResource(Context context, int id) {
        return context.getString(id);
    }

    public static int getTimeStamp() {
        // Seconds since the Unix epoch, truncated toward zero; this fits an int only while the
        // count stays at or below Integer.MAX_VALUE.
        return (int) (System.currentTimeMillis() / 1000);
    }

    public static int convertDPToPixels(Context context, int dp) {
        // applyDimension multiplies by the display density and the cast drops the fraction; e.g.
        // 10 dp at density 1.5 gives 15, and 3 dp at density 2.625 gives 7.875, so 7.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static String getGMODeviceId(GamotaPreferencesHelper preferenceHelper) {
        return preferenceHelper.getGmoDeviceId();
    }

    /**
     * Reads a string from the application's manifest meta-data. It gives null when there is no
     * meta-data block, the key is missing, the value is not a string, or the package cannot be
     * found.
     */
    private static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return ai.metaData == null ? null : ai.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getApiKey(EncryptedPreferences encryptedPreferences, Context context) {
        // Comes from manifest meta-data under com.gmo.apiKey, so it is null when the app declares
        // none.
        return getMetaData(context, "com.gmo.apiKey");
    }

    public static String getFacebookAppId(Context context) {
        return getMetaData(context, "com.facebook.sdk.ApplicationId");
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Empty string, not null, when the package info cannot be found.
            return "";
        }
    }

    /**
     * The values of the object in A-Z order of their keys, then the secret, as an MD5 hex digest.
     */
    public static String createSignSortAZ(JSONObject object, String secret) {
        List<String> keys = new ArrayList<>();
        Iterator<String> it = object.keys();
        while (it.hasNext()) keys.add(it.next());
        // Natural String order is case-sensitive, so uppercase keys sort before lowercase ones.
        Collections.sort(keys);
        StringBuilder builder = new StringBuilder();
        // Values are appended through their string form with no separators, so numbers, booleans
        // and nested JSON become plain text; e.g. {"b":2,"a":"x"} with secret s signs the string
        // "x2s".
        for (String key : keys) builder.append(object.opt(key));
        builder.append(secret);
        return md5(builder.toString());
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // Signum 1 makes the digest a positive number, and %032x pads it with leading zeros,
            // so the result is always 32 hex digits even when the digest starts with zero bytes.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Decrypts data with the key that base64Key encodes.
     */
    public static String getDecryptData(String base64Key, String data) {
        try {
            // The key is Base64-decoded and read as UTF-8 text before AESHelper gets it. Any
            // failure, including bad Base64 or a decryption error, is printed and gives an empty
            // string, which callers cannot tell apart from empty plaintext.
            String key = new String(Base64.decode(base64Key, Base64.DEFAULT), StandardCharsets.UTF_8);
            return AESHelper.decrypt(key, data);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Opens the session of a login reply's data, under the keys every reader of the session uses.
     */
    public static void saveUserInfoLoginSuccess(EncryptedPreferences encryptedPreferences, String loginType, JSONObject data, Activity activity) throws JSONException {
        // getJSONObject and getString throw JSONException when token, access_token, verify_token,
        // user_id or username is missing, and apply is then never reached, so a partial reply
        // leaves the old session as it was. email, require_update_password and first_login are
        // optional, with defaults empty, false and 0.
        JSONObject token = data.getJSONObject("token");
        encryptedPreferences.edit().putString("accessToken", token.getString("access_token")).
                putString("verifyToken", token.getString("verify_token")).
                putString("userId", data.getString("user_id")).
                putString("userName", data.getString("username")).
                putString("userEmail", data.optString("email")).
                putString("loginType", loginType).
                putBoolean("isLogin", true).
                putBoolean("shouldUpdateInfo", data.optBoolean("require_update_password", false)).
                putInt("firstLogin", data.optInt("first_login", 0)).
                apply();
    }

    public static GMOUserLoginResult createLoginResult(Context context, EncryptedPreferences encryptedPreferences) {
        // Missing keys come back as empty strings, so with no saved session every field is empty
        // except the package name.
        GMOUserLoginResult result = new GMOUserLoginResult();
        result.setUserId(encryptedPreferences.getString("userId", ""));
        result.setUserName(encryptedPreferences.getString("userName", ""));
        result.setEmail(encryptedPreferences.getString("userEmail", ""));
        result.setLoginType(encryptedPreferences.getString("loginType", ""));
        result.setAccessToken(encryptedPreferences.getString("accessToken", ""));
        result.setVerifyToken(encryptedPreferences.getString("verifyToken", ""));
        result.setPackageName(context.getPackageName());
        return result;
    }

    public static void openDefaultBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets this run from a non-Activity context. startActivity throws
        // ActivityNotFoundException when no app handles the URL.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void setLanguage(Context context, String lang) {
        // Changes the locale of this context's Resources only; screens already inflated keep their
        // text until they are recreated.
        Locale locale = new Locale(lang);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    /**
     * Counts a click on the popup alertID; the popup is no longer shown once its limit is used up.
     */
    public static void setupClickLimit(GamotaPreferencesHelper preferenceHelper, String alertID) {
        // Adds one to the count stored for alertID, starting from whatever getClickCount returns
        // for an id it has not seen.
        preferenceHelper.setClickCount(alertID, preferenceHelper.getClickCount(alertID) + 1);
    }
}
