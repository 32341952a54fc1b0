/*
 * Process-wide singleton that owns five Retrofit services, one per base URL, and turns each SDK
 * action into a call enqueued with the caller's callback. init must run before any request. It
 * keeps the application context, opens the preferences, and builds the services, rebuilding them
 * only when none exist yet or the server override has changed. Most calls carry one Base64 JSON
 * token from paramsConfig. Several payment, inbox and phone calls instead pass fields directly,
 * with an MD5 sign from Util.createSignSortAZ over chosen key-value pairs.
 */
package com.selrifen.v5.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.pddstudio.preferences.encrypted.EncryptedPreferences;
import com.selrifen.v5.commons.Constants;
import com.selrifen.v5.commons.GamotaPreferencesHelper;
import com.selrifen.v5.commons.Util;
import com.selrifen.v5.model.ReceiptInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;

/**
 * Builds each request to the SDK's servers and enqueues it; replies come back on the main
 * thread. The system property "selrifen.server" points every base URL at one server; unset,
 * Constants.BASE_URL is used.
 */
public class NetworkOperator {
    /**
     * Read on each init. Its value, with trailing slashes dropped, replaces every service base
     * URL, and bindPhoneLink uses it too.
     */
    public static final String SERVER_PROPERTY = "selrifen.server";
    private static NetworkOperator defaultInstance;
    private Context mContext;
    private GamotaPreferencesHelper preferenceHelper;
    private EncryptedPreferences encryptedPreferences;
    private GamotaApiService apiSdk;
    private GamotaApiService apiDefault;
    private GamotaApiService trackSdk;
    private GamotaApiService trackApi;
    private GamotaApiService hello;
    /**
     * The override in force when the services were last built; null means the Constants.BASE_URL
     * values are used.
     */
    private String server;

    /**
     * Creates the single instance lazily; it cannot send requests until init has run.
     */
    public static NetworkOperator getInstance() {
        if (defaultInstance == null) {
            synchronized (NetworkOperator.class) {
                if (defaultInstance == null) {
                    defaultInstance = new NetworkOperator();
                }
            }
        }
        return defaultInstance;
    }

    public NetworkOperator init(Context context) {
        // The singleton keeps the application context, so a passed Activity is not held after it
        // finishes.
        mContext = context.getApplicationContext();
        preferenceHelper = GamotaPreferencesHelper.getInstance().init(mContext);
        encryptedPreferences = new EncryptedPreferences.Builder(mContext).withEncryptionPassword("thisisverysecure").build();
        String override = System.getProperty(SERVER_PROPERTY);
        if (apiSdk == null || !String.valueOf(override).equals(String.valueOf(server))) {
            // server is set before create runs, because create reads it to choose the base URL.
            server = override;
            // One OkHttpClient is shared by all five services, so they share its connection pool
            // and timeouts: 15 s to connect and 30 s to read.
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
            apiSdk = create(client, Constants.BASE_URL.API_SDK);
            apiDefault = create(client, Constants.BASE_URL.API_DEFAULT);
            trackSdk = create(client, Constants.BASE_URL.TRACK_SDK);
            trackApi = create(client, Constants.BASE_URL.TRACK_API);
            hello = create(client, Constants.BASE_URL.HELLO);
        }
        return this;
    }

    private GamotaApiService create(OkHttpClient client, String baseUrl) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl((server != null ? server : baseUrl).replaceAll("/*$", "") + "/")
                .client(client)
                .callbackExecutor(mainHandler::post)
                .build()
                .create(GamotaApiService.class);
    }

    private String apiKey() {
        return Util.getApiKey(encryptedPreferences, mContext);
    }

    private String accessToken() {
        // Empty when no session is saved, so logged-out requests still send the field with an
        // empty value.
        return encryptedPreferences.getString("accessToken", "");
    }

    /**
     * The token the "token" endpoints carry: device, api key, SDK version, the session's access
     * token and the given extras, signed with Util.createSignSortAZ, as Base64 JSON.
     */
    public String paramsConfig(String adId) {
        // Starts from an empty object, so only the common fields are sent.
        return paramsConfig(adId, new JSONObject());
    }

    private String paramsConfig(String adId, JSONObject object) {
        // The fields go into the caller's object, so extras from token are signed and sent with
        // them, and a common field overwrites an extra that has the same key.
        try {
            object.put("device_id", Util.getGMODeviceId(preferenceHelper));
            object.put("ad_id", adId);
            object.put("api_key", apiKey());
            object.put("sdk_version", Constants.SDK_VERSION);
            object.put("os_version", Constants.OS_VERSION);
            object.put("access_token", accessToken());
            object.put("time", Util.getTimeStamp());
            // The sign covers every field above, sorted by key, and is not itself present yet. It
            // must stay the last put, or later fields would be left out of it.
            object.put("sign", Util.createSignSortAZ(object, Constants.SECRET_KEY));
            // NO_WRAP keeps the Base64 on one line, with no newlines in the request parameter.
            return Base64.encodeToString(object.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        } catch (JSONException e) {
            e.printStackTrace();
            // On a JSON error the token is empty and the request is still sent with it.
            return "";
        }
    }

    /** A JSON object of the given keys and values, in turn. */
    private static JSONObject pairs(Object... keyValues) {
        // Arguments are read two at a time: index 0 is a key, index 1 its value, and so on, and an
        // odd trailing key is ignored. A null value makes org.json's put remove the key, so that
        // pair is left out of the sign.
        JSONObject object = new JSONObject();
        try {
            // e.g. pairs("page", 2, "time", 100) gives {"page":2,"time":100}.
            for (int i = 0; i + 1 < keyValues.length; i += 2) object.put((String) keyValues[i], keyValues[i + 1]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    private String token(String... keyValues) {
        // The cast passes the String array as the varargs array itself rather than as one element.
        // The ad id comes from preferences.
        return paramsConfig(preferenceHelper.getGoogleAdvertising(), pairs((Object[]) keyValues));
    }

    private static String sign(String secret, Object... keyValues) {
        // Signs only the given pairs, with no device or time fields added; calls that need a
        // timestamp pass a time pair themselves.
        return Util.createSignSortAZ(pairs(keyValues), secret);
    }

    // Accounts
    public void login(String username, String password, CancelableCallback<ResponseBody> callback) {
        // Account calls go to the API_DEFAULT service with the common token, and the credentials
        // travel as separate parameters.
        apiDefault.login(username, password, token()).enqueue(callback);
    }

    public void quickLogin(CancelableCallback<ResponseBody> callback) {
        apiDefault.quickLogin(token()).enqueue(callback);
    }

    public void loginFacebook(String fbToken, CancelableCallback<ResponseBody> callback) {
        apiDefault.loginFacebook(fbToken, token()).enqueue(callback);
    }

    public void loginGoogle(String googleToken, CancelableCallback<ResponseBody> callback) {
        apiDefault.loginGoogle(googleToken, token()).enqueue(callback);
    }

    public void register(String username, String password, String email, CancelableCallback<ResponseBody> callback) {
        apiDefault.register(username, password, email, token()).enqueue(callback);
    }

    public void getUserInfo(String accessToken, CancelableCallback<ResponseBody> callback) {
        // The access token is passed in explicitly, while the token from paramsConfig also carries
        // the stored one.
        apiDefault.getUserInfo(accessToken, token()).enqueue(callback);
    }

    public void updateUserInfo(String accessToken, String data, String oldPassword, CancelableCallback<ResponseBody> callback) {
        apiDefault.updateUserInfo(accessToken, data, oldPassword, token()).enqueue(callback);
    }

    // SDK
    public void getConfig(CancelableCallback<ResponseBody> callback) {
        apiSdk.getConfig(token()).enqueue(callback);
    }

    public void floatButtonConfig(CancelableCallback<ResponseBody> callback) {
        apiSdk.floatButtonConfig(token()).enqueue(callback);
    }

    public void checkUpdate(CancelableCallback<ResponseBody> callback) {
        // The app's versionName is added to the token, empty if it cannot be read.
        apiSdk.checkUpdate(token("app_version", Util.getAppVersion(mContext))).enqueue(callback);
    }

    public void logOpen(CancelableCallback<ResponseBody> callback) {
        apiSdk.logOpen(token()).enqueue(callback);
    }

    public void logLogin(CancelableCallback<ResponseBody> callback) {
        // The stored user id is added, empty when no session is saved.
        apiSdk.logLogin(token("user_id", encryptedPreferences.getString("userId", ""))).enqueue(callback);
    }

    public void setRole(String roleName, String roleId, String serverName, String serverId, CancelableCallback<ResponseBody> callback) {
        apiSdk.setRole(token("role_name", roleName, "role_id", roleId, "server_name", serverName, "server_id", serverId)).enqueue(callback);
    }

    public void getPopup(CancelableCallback<ResponseBody> callback) {
        apiSdk.getPopup(token()).enqueue(callback);
    }

    public void getSupport(CancelableCallback<ResponseBody> callback) {
        apiSdk.getSupport(token()).enqueue(callback);
    }

    public void SDKTracking(String eventName, String paramsString, CancelableCallback<ResponseBody> callback) {
        // Goes to TRACK_SDK. paramsString is sent as one string value inside the token, not merged
        // into its fields.
        trackSdk.SDKTracking(token("event_name", eventName, "params", paramsString)).enqueue(callback);
    }

    public void ratingReceiveGift(String url, CancelableCallback<ResponseBody> callback) {
        // Passes no token or sign; the url goes straight to the service.
        apiSdk.ratingReceiveGift(url).enqueue(callback);
    }

    // Payment
    private String role(String key) {
        // "00000" is the fallback when no value is stored under the key.
        return encryptedPreferences.getString(key, "00000");
    }

    public void clientGetPaymentConfig(CancelableCallback<ResponseBody> callback) {
        apiSdk.clientGetPaymentConfig(token()).enqueue(callback);
    }

    public void confirmPayment(String receipt, String signature, String state, String target, CancelableCallback<ResponseBody> callback) {
        // These fields are sent unsigned, and the platform is fixed to "android".
        apiSdk.confirmPayment(Constants.SDK_VERSION, apiKey(), receipt, signature, state, target,
                role("roleId"), role("roleName"), role("serverId"), role("serverName"), "android",
                encryptedPreferences.getString("userId", ""), encryptedPreferences.getString("userName", "")).enqueue(callback);
    }

    public void logReceiptConfirm(String receipt, String state, String target, String signature, CancelableCallback<ResponseBody> callback) {
        // The stored session and role go into a ReceiptInfo, so live purchases and records resent
        // from storage share one sending path.
        ReceiptInfo info = new ReceiptInfo();
        info.setApiKey(apiKey());
        info.setReceipt(receipt);
        info.setState(state);
        info.setTarget(target);
        info.setRoleId(role("roleId"));
        info.setRoleName(role("roleName"));
        info.setServerId(role("serverId"));
        info.setServerName(role("serverName"));
        info.setUserId(encryptedPreferences.getString("userId", ""));
        info.setUserName(encryptedPreferences.getString("userName", ""));
        info.setSignature(signature);
        logReceiptConfirmFromLocal(info, callback);
    }

    public void logReceiptConfirmFromLocal(ReceiptInfo info, CancelableCallback<ResponseBody> callback) {
        // The sign uses the keys roleID, serverID and sdkUserID. Sorted, its values run in the
        // order receipt, roleID, sdkUserID, serverID, state, target, then the secret; the names,
        // api key and signature are sent unsigned.
        apiSdk.logReceiptConfirm(Constants.SDK_VERSION, info.getApiKey(), info.getReceipt(), info.getState(), info.getTarget(),
                info.getRoleId(), info.getRoleName(), info.getServerId(), info.getServerName(), "android", "google",
                info.getUserId(), info.getUserName(), info.getSignature(),
                sign(Constants.SECRET_KEY, "receipt", info.getReceipt(), "state", info.getState(), "target", info.getTarget(),
                        "roleID", info.getRoleId(), "serverID", info.getServerId(), "sdkUserID", info.getUserId())).enqueue(callback);
    }

    public void logBillingToCRM(String source, String message, CancelableCallback<ResponseBody> callback) {
        // Goes to the HELLO service with no token or sign.
        hello.logBillingToCRM(source, message).enqueue(callback);
    }

    public void IAPToTelegrBackup(String message, CancelableCallback<ResponseBody> callback) {
        // Uses the same service method as logBillingToCRM, but on TRACK_API and with the source
        // fixed.
        trackApi.logBillingToCRM("sdk-iap-backup", message).enqueue(callback);
    }

    /**
     * The web payment link for packageId and the stored role, signed over the values it sends.
     */
    public void getPaymentLink(String packageId, CancelableCallback<ResponseBody> callback) {
        // Sorted keys put the values in the order apiKey, packageID, roleID, roleName, sdkVersion,
        // serverID, serverName, then the secret. The same role() fallbacks are used in the fields
        // and in the sign, so the two agree, and a null api key drops out of the sign.
        apiSdk.getPaymentLink(Constants.SDK_VERSION, apiKey(), role("serverId"), role("serverName"), role("roleId"),
                role("roleName"), packageId, sign(Constants.SECRET_KEY, "sdkVersion", Constants.SDK_VERSION, "apiKey", apiKey(),
                        "serverID", role("serverId"), "serverName", role("serverName"), "roleID", role("roleId"),
                        "roleName", role("roleName"), "packageID", packageId)).enqueue(callback);
    }

    public void levelPackage(String productId, CancelableCallback<ResponseBody> callback) {
        // Role and server ids use the "00000" fallback when none is stored.
        apiSdk.levelPackage(token("product_id", productId, "role_id", role("roleId"), "server_id", role("serverId"))).enqueue(callback);
    }

    // Inbox and phone: signed with the session's access token as apiKey
    public void getInboxList(int page, CancelableCallback<ResponseBody> callback) {
        // The time is read once, so the request and its sign carry the same value.
        int time = Util.getTimeStamp();
        // Sorted, the values run apiKey, page, time; e.g. access token t, page 2 and time 100 sign
        // "t2100" followed by the secret.
        apiDefault.getInboxList(accessToken(), page, time, sign(Constants.SECRET_KEY, "apiKey", accessToken(), "page", page, "time", time)).enqueue(callback);
    }

    public void readInbox(String id, CancelableCallback<ResponseBody> callback) {
        int time = Util.getTimeStamp();
        // Sorted, the signed values run apiKey, id, time.
        apiDefault.readInbox(id, accessToken(), time, sign(Constants.SECRET_KEY, "id", id, "apiKey", accessToken(), "time", time)).enqueue(callback);
    }

    /** ids is a JSON array of the message ids. */
    public void inboxDeleteMessage(String ids, CancelableCallback<ResponseBody> callback) {
        int time = Util.getTimeStamp();
        // The ids string is signed exactly as given, so the sent text and the signed text must be
        // identical; sorted, the values run apiKey, ids, time.
        apiDefault.inboxDeleteMessage(ids, accessToken(), time, sign(Constants.SECRET_KEY, "ids", ids, "apiKey", accessToken(), "time", time)).enqueue(callback);
    }

    public void getPhonenumber(CancelableCallback<ResponseBody> callback) {
        // Uses a different secret and the lowercase key apikey, unlike the inbox calls.
        apiDefault.getPhonenumber(accessToken(), sign(Constants.SECRET_KEY_GET_PHONE, "apikey", accessToken())).enqueue(callback);
    }

    /** The page that binds a phone to the account, for data made by JsonUtil.generateLinkBindPhone. */
    public String bindPhoneLink(String data) {
        // data is appended as given, with no URL encoding, so it must already be safe to put in a
        // query. As in create, trailing slashes on the base are stripped.
        return (server != null ? server : Constants.BASE_URL.API_DEFAULT).replaceAll("/*$", "") + "/bind-phone?data=" + data;
    }
}
