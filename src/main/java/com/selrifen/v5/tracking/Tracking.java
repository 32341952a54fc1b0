/*
 * Sends app, install-extract, resource-loading, login, popup, in-app browser, support, level, clan
 * and purchase events to Firebase Analytics, and in most cases also to AFTracking and GMOTracking.
 * The instance methods share one singleton whose context and encrypted preference store are set by
 * init, so init must run before any instance track call. Each public instance track method builds
 * a Bundle for Firebase and a matching JSONObject for GMOTracking.start from the same kinds of
 * fields. These are a device id, plus user id and name when the stored isLogin flag is true, plus
 * role and server fields for role-based events. The static helpers report to Firebase only, except
 * trackLoadResource, which also calls AFTracking and takes its own context.
 */
package com.selrifen.v5.tracking;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.selrifen.v5.commons.GamotaPreferencesHelper;
import com.selrifen.v5.commons.Util;
import com.pddstudio.preferences.encrypted.EncryptedPreferences;
import com.selrifen.v5.model.GMOUserLoginResult;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

public class Tracking {
    /**
     * Created lazily by getInstance and shared by every caller, so a later init call replaces the
     * context and preference store for all of them.
     */
    private static Tracking defaultInstance;
    private Context context;
    /**
     * Read for the isLogin flag and the roleId, roleName, serverName and serverId keys. It stays
     * null until init runs, so any method that reads it throws a NullPointerException if called
     * before init.
     */
    private EncryptedPreferences encryptedPreferences;
    /**
     * Log tag used for the Log.e line that most track methods write before sending.
     */
    public static String TAG = "GMOFirebaseEventTracking";

    public static Tracking getInstance() {
        // The outer check skips the lock once the instance exists. The inner check, made while
        // holding the class lock, stops two threads that both saw null from each creating an
        // instance.
        if(defaultInstance == null) {
            synchronized (Tracking.class) {
                if(defaultInstance == null) {
                    defaultInstance = new Tracking();
                }
            }
        }
        return defaultInstance;
    }
    /**
     * Returns this so calls can chain, as in getInstance().init(ctx).trackAppOpen(). Every call
     * builds a new preference store and overwrites the stored context, so the most recent init
     * wins for all later track calls.
     */
    public Tracking init(Context context) {
        encryptedPreferences = new EncryptedPreferences.Builder(context).withEncryptionPassword("thisisverysecure").build();
        this.context = context;
        return this;
    }

    public void trackAppOpen() {
        Log.e(TAG, "trackAppOpen");
        // paramsGeneral adds user id and name only if isLogin is already true, so on a first
        // launch this bundle holds just the device id.
        Bundle bundle = paramsGeneral(context, encryptedPreferences);
        FirebaseAnalytics.getInstance(context).logEvent("app_open", bundle);
        // AFTracking receives the preference store and reads any user fields from it itself.
        AFTracking.trackAppOpen(context, encryptedPreferences);
        // A new JSON object from getParams carries the same fields as the bundle, but as a string
        // for GMOTracking.
        GMOTracking.getInstance().init(context).start("app_open", getParams().toString());
    }

    /**
     * Extract, resource, login-show, register-show, forgot-password and close events put only the
     * device id in the Firebase bundle. GMOTracking still gets getParams(), which adds user id and
     * name when isLogin is true, so the two payloads can differ for a logged-in user.
     */
    public void trackExtractStarted() {
        Log.e(TAG, "trackExtractStarted");
        Bundle bundle = new Bundle();
        bundle.putString("gmo_device_id", Util.getGMODeviceId(GamotaPreferencesHelper.getInstance().init(context)));
        FirebaseAnalytics.getInstance(context).logEvent("extract_started", bundle);
        GMOTracking.getInstance().init(context).start("extract_started", getParams().toString());
        AFTracking.trackExtractStarted(context);
    }

    public void trackExtractFinished() {
        Log.e(TAG, "trackExtractFinished");
        Bundle bundle = new Bundle();
        bundle.putString("gmo_device_id", Util.getGMODeviceId(GamotaPreferencesHelper.getInstance().init(context)));
        FirebaseAnalytics.getInstance(context).logEvent("extract_finished", bundle);
        GMOTracking.getInstance().init(context).start("extract_finished", getParams().toString());
        AFTracking.trackExtractFinished(context);
    }

    public void trackResourceStarted() {
        Log.e(TAG, "trackResourceStarted");
        Bundle bundle = new Bundle();
        bundle.putString("gmo_device_id", Util.getGMODeviceId(GamotaPreferencesHelper.getInstance().init(context)));
        FirebaseAnalytics.getInstance(context).logEvent("resource_started", bundle);
        GMOTracking.getInstance().init(context).start("resource_started", getParams().toString());
        AFTracking.trackResourceStarted(context);
    }

    public void trackResourceFinished() {
        Log.e(TAG, "trackResourceFinished");
        Bundle bundle = new Bundle();
        bundle.putString("gmo_device_id", Util.getGMODeviceId(GamotaPreferencesHelper.getInstance().init(context)));
        FirebaseAnalytics.getInstance(context).logEvent("resource_finished", bundle);
        GMOTracking.getInstance().init(context).start("resource_finished", getParams().toString());
        AFTracking.trackResourceFinished(context);
    }

    /**
     * Maps a progress value onto one of ten event names, and only exact multiples of ten from 10
     * to 100 match a case. Any other value, such as 0, 15 or 110, keeps the default
     * load_resource_10, while AFTracking still receives the raw value. Because it takes its own
     * context it works without init, and it sends nothing to GMOTracking.
     */
    public static void trackLoadResource(Context context, int process) {
        Bundle bundle = new Bundle();
        bundle.putString("gmo_device_id", Util.getGMODeviceId(GamotaPreferencesHelper.getInstance().init(context)));
        // Default name used when no case below matches.
        String eventName = "load_resource_10";
        switch (process) {
            case 10:
                eventName = "load_resource_10";
                break;
            case 20:
                eventName = "load_resource_20";
                break;
            case 30:
                eventName = "load_resource_30";
                break;
            case 40:
                eventName = "load_resource_40";
                break;
            case 50:
                eventName = "load_resource_50";
                break;
            case 60:
                eventName = "load_resource_60";
                break;
            case 70:
                eventName = "load_resource_70";
                break;
            case 80:
                eventName = "load_resource_80";
                break;
            case 90:
                eventName = "load_resource_90";
                break;
            case 100:
                eventName = "load_resource_100";
                break;
        }
        FirebaseAnalytics.getInstance(context).logEvent(eventName, bundle);
        AFTracking.trackLoadResource(context, process);
    }

    public void trackLoginShow() {
        Log.e(TAG, "trackLoginShow");
        Bundle bundle = new Bundle();
        bundle.putString("gmo_device_id", Util.getGMODeviceId(GamotaPreferencesHelper.getInstance().init(context)));
        FirebaseAnalytics.getInstance(context).logEvent("login_show", bundle);
        AFTracking.trackLoginShow(context);
        GMOTracking.getInstance().init(context).start("login_show", getParams().toString());
    }

    /**
     * The first event name comes from the caller and is sent unchanged to all three sinks.
     * trackLoginComplete then sends a fixed login_success event, so each successful login is
     * recorded twice in every sink: first under the caller's name, then as login_success.
     */
    public void trackLoginSuccess(String event) {
        Log.e(TAG, "trackLoginSuccess");
        Bundle bundle = paramsGeneral(context, encryptedPreferences);
        FirebaseAnalytics.getInstance(context).logEvent(event, bundle);
        AFTracking.trackLoginSuccess(context, encryptedPreferences, event);
        GMOTracking.getInstance().init(context).start(event, getParams().toString());
        // Runs after the caller-named event, so login_success always follows it in each sink.
        trackLoginComplete();
    }

    /**
     * Re-reads the preferences through paramsGeneral and getParams instead of reusing the caller's
     * bundle, so it picks up any login state stored in between.
     */
    private void trackLoginComplete() {
        Bundle bundle = paramsGeneral(context, encryptedPreferences);
        FirebaseAnalytics.getInstance(context).logEvent("login_success", bundle);
        AFTracking.trackLoginComplete(context, encryptedPreferences, "login_success");
        GMOTracking.getInstance().init(context).start("login_success", getParams().toString());
    }

    public void trackRegisterShow() {
        Log.e(TAG, "trackRegisterShow");
        Bundle bundle = new Bundle();
        bundle.putString("gmo_device_id", Util.getGMODeviceId(GamotaPreferencesHelper.getInstance().init(context)));
        FirebaseAnalytics.getInstance(context).logEvent("register_show", bundle);
        AFTracking.trackRegisterShow(context);
        GMOTracking.getInstance().init(context).start("register_show", getParams().toString());
    }

    /**
     * User fields are included only if isLogin is already true when this runs. If the login state
     * is stored after this call, only the device id is sent.
     */
    public void trackSignUp() {
        Log.e(TAG, "trackSignUp");
        Bundle bundle = paramsGeneral(context, encryptedPreferences);
        FirebaseAnalytics.getInstance(context).logEvent("sign_up", bundle);
        AFTracking.trackSignUp(context, encryptedPreferences);
        GMOTracking.getInstance().init(context).start("sign_up", getParams().toString());
    }

    public void trackLogout() {
        Log.e(TAG, "trackLogout");
        Bundle bundle = paramsGeneral(context, encryptedPreferences);
        FirebaseAnalytics.getInstance(context).logEvent("logout", bundle);
        AFTracking.trackLogout(context, encryptedPreferences);
        GMOTracking.getInstance().init(context).start("logout", getParams().toString());
    }

    /**
     * Role-based events add role_id, role_name, server_name and server_id to both payloads. Each
     * falls back to "00000" when its key is missing from the store.
     */
    public void trackCharacterCreated() {
        Log.e(TAG, "trackCharacterCreated");
        Bundle bundle = paramsRole(context, encryptedPreferences);
        FirebaseAnalytics.getInstance(context).logEvent("character_created", bundle);
        AFTracking.trackCharacterCreated(context, encryptedPreferences);
        GMOTracking.getInstance().init(context).start("character_created", getParamsRole().toString());
    }

    /**
     * The popup type goes into both the Bundle and the JSON. If the JSON put throws, the stack
     * trace is printed and GMOTracking still receives the base fields without the type.
     */
    public void trackPopupOpen(String type) {
        Log.e(TAG, "trackPopupOpen");
        Bundle bundle = paramsGeneral(context, encryptedPreferences);
        bundle.putString("type", type);
        FirebaseAnalytics.getInstance(context).logEvent("popup_open", bundle);
        AFTracking.trackPopupOpen(context, encryptedPreferences, type);
        // getParams builds a fresh JSONObject on each call, so adding the type here does not leak
        // into any other event.
        JSONObject jsonObject = getParams();
        try {
            jsonObject.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GMOTracking.getInstance().init(context).start("popup_open", jsonObject.toString());
    }

    public void trackPopupClick(String type) {
        Log.e(TAG, "trackPopupClick");
        Bundle bundle = paramsGeneral(context, encryptedPreferences);
        bundle.putString("type", type);
        FirebaseAnalytics.getInstance(context).logEvent("popup_click", bundle);
        AFTracking.trackPopupClick(context, encryptedPreferences, type);
        JSONObject jsonObject = getParams();
        try {
            jsonObject.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GMOTracking.getInstance().init(context).start("popup_click", jsonObject.toString());
    }

    public void trackPopupClose(String type) {
        Log.e(TAG, "trackPopupClose");
        Bundle bundle = paramsGeneral(context, encryptedPreferences);
        bundle.putString("type", type);
        FirebaseAnalytics.getInstance(context).logEvent("popup_close", bundle);
        AFTracking.trackPopupClose(context, encryptedPreferences, type);
        JSONObject jsonObject = getParams();
        try {
            jsonObject.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GMOTracking.getInstance().init(context).start("popup_close", jsonObject.toString());
    }

    public void trackInboxShow() {
        Log.e(TAG, "trackInboxShow");
        Bundle bundle = paramsGeneral(context, encryptedPreferences);
        FirebaseAnalytics.getInstance(context).logEvent("inbox_show", bundle);
        AFTracking.trackInboxShow(context, encryptedPreferences);
        GMOTracking.getInstance().init(context).start("inbox_show", getParams().toString());
    }

    public void trackInboxRead() {
        Log.e(TAG, "trackInboxRead");
        Bundle bundle = paramsGeneral(context, encryptedPreferences);
        FirebaseAnalytics.getInstance(context).logEvent("inbox_read", bundle);
        AFTracking.trackInboxRead(context, encryptedPreferences);
        GMOTracking.getInstance().init(context).start("inbox_read", getParams().toString());
    }

    public void trackProfileShow() {
        Log.e(TAG, "trackProfileShow");
        Bundle bundle = paramsGeneral(context, encryptedPreferences);
        FirebaseAnalytics.getInstance(context).logEvent("profile_show", bundle);
        AFTracking.trackProfileShow(context, encryptedPreferences);
        GMOTracking.getInstance().init(context).start("profile_show", getParams().toString());
    }

    public void trackNewsShow() {
        Log.e(TAG, "trackNewsShow");
        Bundle bundle = paramsGeneral(context, encryptedPreferences);
        FirebaseAnalytics.getInstance(context).logEvent("news_show", bundle);
        AFTracking.trackNewsShow(context, encryptedPreferences);
        GMOTracking.getInstance().init(context).start("news_show", getParams().toString());
    }

    public void trackEventShow() {
        Log.e(TAG, "trackEventShow");
        Bundle bundle = paramsGeneral(context, encryptedPreferences);
        FirebaseAnalytics.getInstance(context).logEvent("event_show", bundle);
        AFTracking.trackEventShow(context, encryptedPreferences);
        GMOTracking.getInstance().init(context).start("event_show", getParams().toString());
    }

    public void trackInvitedFriendShow() {
        Log.e(TAG, "trackInvitedFriendShow");
        Bundle bundle = paramsGeneral(context, encryptedPreferences);
        FirebaseAnalytics.getInstance(context).logEvent("invited_friend_show", bundle);
        AFTracking.trackInvitedFriendShow(context, encryptedPreferences);
        GMOTracking.getInstance().init(context).start("invited_friend_show", getParams().toString());
    }

    public void trackSupportShow() {
        Log.e(TAG, "trackSupportShow");
        Bundle bundle = paramsGeneral(context, encryptedPreferences);
        FirebaseAnalytics.getInstance(context).logEvent("support_show", bundle);
        AFTracking.trackSupportShow(context, encryptedPreferences);
        GMOTracking.getInstance().init(context).start("support_show", getParams().toString());
    }

    public void trackSupportHotline() {
        Log.e(TAG, "trackSupportHotline");
        Bundle bundle = paramsGeneral(context, encryptedPreferences);
        FirebaseAnalytics.getInstance(context).logEvent("support_hotline", bundle);
        AFTracking.trackSupportHotline(context, encryptedPreferences);
        GMOTracking.getInstance().init(context).start("support_hotline", getParams().toString());
    }

    public void trackSupportChat() {
        Log.e(TAG, "trackSupportChat");
        Bundle bundle = paramsGeneral(context, encryptedPreferences);
        FirebaseAnalytics.getInstance(context).logEvent("support_chat", bundle);
        AFTracking.trackSupportChat(context, encryptedPreferences);
        GMOTracking.getInstance().init(context).start("support_chat", getParams().toString());
    }

    public void trackSupportTicket() {
        Log.e(TAG, "trackSupportTicket");
        Bundle bundle = paramsGeneral(context, encryptedPreferences);
        FirebaseAnalytics.getInstance(context).logEvent("support_ticket", bundle);
        AFTracking.trackSupportTicket(context, encryptedPreferences);
        GMOTracking.getInstance().init(context).start("support_ticket", getParams().toString());
    }

    public void trackForgotPassword() {
        Log.e(TAG, "trackForgotPassword");
        Bundle bundle = new Bundle();
        bundle.putString("gmo_device_id", Util.getGMODeviceId(GamotaPreferencesHelper.getInstance().init(context)));
        FirebaseAnalytics.getInstance(context).logEvent("forgot_password", bundle);
        AFTracking.trackForgotPassword(context);
        GMOTracking.getInstance().init(context).start("forgot_password", getParams().toString());
    }

    public void trackLoginClose() {
        Log.e(TAG, "trackLoginClose");
        Bundle bundle = new Bundle();
        bundle.putString("gmo_device_id", Util.getGMODeviceId(GamotaPreferencesHelper.getInstance().init(context)));
        FirebaseAnalytics.getInstance(context).logEvent("login_close", bundle);
        AFTracking.trackLoginClose(context);
        GMOTracking.getInstance().init(context).start("login_close", getParams().toString());
    }

    public void trackRegisterClose() {
        Log.e(TAG, "trackRegisterClose");
        Bundle bundle = new Bundle();
        bundle.putString("gmo_device_id", Util.getGMODeviceId(GamotaPreferencesHelper.getInstance().init(context)));
        FirebaseAnalytics.getInstance(context).logEvent("register_close", bundle);
        AFTracking.trackRegisterClose(context);
        GMOTracking.getInstance().init(context).start("register_close", getParams().toString());
    }

    public void trackBrowserSDKOpen() {
        Log.e(TAG, "trackBrowserSDKOpen");
        Bundle bundle = paramsGeneral(context, encryptedPreferences);
        FirebaseAnalytics.getInstance(context).logEvent("browser_sdk_open", bundle);
        AFTracking.trackBrowserSDKOpen(context, encryptedPreferences);
        GMOTracking.getInstance().init(context).start("browser_sdk_open", getParams().toString());
    }

    public void trackBrowserSDKClose() {
        Log.e(TAG, "trackBrowserSDKClose");
        Bundle bundle = paramsGeneral(context, encryptedPreferences);
        FirebaseAnalytics.getInstance(context).logEvent("browser_sdk_close", bundle);
        AFTracking.trackBrowserSDKClose(context, encryptedPreferences);
        GMOTracking.getInstance().init(context).start("browser_sdk_close", getParams().toString());
    }

    /**
     * The event name differs from the method name. Firebase and GMOTracking both receive
     * browser_sdk_click_browser_default, so a rename has to change both strings together.
     */
    public void trackBrowserSDKClick() {
        Log.e(TAG, "trackBrowserSDKClick");
        Bundle bundle = paramsGeneral(context, encryptedPreferences);
        FirebaseAnalytics.getInstance(context).logEvent("browser_sdk_click_browser_default", bundle);
        AFTracking.trackBrowserSDKClick(context, encryptedPreferences);
        GMOTracking.getInstance().init(context).start("browser_sdk_click_browser_default", getParams().toString());
    }

    public void trackBrowserSDKRefresh() {
        Log.e(TAG, "trackBrowserSDKRefresh");
        Bundle bundle = paramsGeneral(context, encryptedPreferences);
        FirebaseAnalytics.getInstance(context).logEvent("browser_sdk_refresh", bundle);
        AFTracking.trackBrowserSDKRefresh(context, encryptedPreferences);
        GMOTracking.getInstance().init(context).start("browser_sdk_refresh", getParams().toString());
    }

    public void trackBrowserSDKGoBack() {
        Log.e(TAG, "trackBrowserSDKGoBack");
        Bundle bundle = paramsGeneral(context, encryptedPreferences);
        FirebaseAnalytics.getInstance(context).logEvent("browser_sdk_goback", bundle);
        AFTracking.trackBrowserSDKGoBack(context, encryptedPreferences);
        GMOTracking.getInstance().init(context).start("browser_sdk_goback", getParams().toString());
    }

    public void trackBrowserSDKGoForward() {
        Log.e(TAG, "trackBrowserSDKGoForward");
        Bundle bundle = paramsGeneral(context, encryptedPreferences);
        // This exact spelling is sent to both Firebase and GMOTracking, and anything matching on
        // the event name depends on it staying identical in both places.
        FirebaseAnalytics.getInstance(context).logEvent("browser_sdk_gofoward", bundle);
        AFTracking.trackBrowserSDKGoForward(context, encryptedPreferences);
        GMOTracking.getInstance().init(context).start("browser_sdk_gofoward", getParams().toString());
    }

    /**
     * Example: level 12 logs level_up_12 and then level_up to Firebase, using the same bundle with
     * level "12". GMOTracking receives only level_up_12, with level stored as the number 12.
     */
    public void trackLevel(int level) {
        Log.e(TAG, "trackLevel");
        Bundle bundle = paramsRole(context, encryptedPreferences);
        // Stored as a string in the bundle but as an int in the JSON below, so the two sinks see
        // different types for the same field.
        bundle.putString("level", String.valueOf(level));
        String event = "level_up_" + level;
        Log.e(TAG, "trackLevel1" + event);
        FirebaseAnalytics.getInstance(context).logEvent(event, bundle);
        // The same bundle object is reused for the generic event, so both Firebase events carry
        // identical parameters.
        FirebaseAnalytics.getInstance(context).logEvent("level_up", bundle);
        AFTracking.trackLevel(context, encryptedPreferences, level);
        JSONObject jsonObject = getParamsRole();
        try {
            jsonObject.put("level", level);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GMOTracking.getInstance().init(context).start(event, jsonObject.toString());
    }

    /**
     * This method and several below write no Log.e line before sending, unlike most of the others.
     */
    public void trackOpenNotiSDKButton() {
        Bundle bundle = paramsGeneral(context, encryptedPreferences);
        FirebaseAnalytics.getInstance(context).logEvent("sdk_button_noti_show", bundle);
        AFTracking.trackOpenNotiSDKButton(context, encryptedPreferences);
        GMOTracking.getInstance().init(context).start("sdk_button_noti_show", getParams().toString());
    }

    public void trackClickNotiSDKButton() {
        Bundle bundle = paramsGeneral(context, encryptedPreferences);
        FirebaseAnalytics.getInstance(context).logEvent("sdk_button_noti_click", bundle);
        AFTracking.trackClickNotiSDKButton(context, encryptedPreferences);
        GMOTracking.getInstance().init(context).start("sdk_button_noti_click", getParams().toString());
    }

    public void trackKeepLogin() {
        Bundle bundle = paramsGeneral(context, encryptedPreferences);
        FirebaseAnalytics.getInstance(context).logEvent("keep_login", bundle);
        AFTracking.trackKeepLogin(context, encryptedPreferences);
        GMOTracking.getInstance().init(context).start("keep_login", getParams().toString());
    }

    public void trackSDKButtonShow() {
        Bundle bundle = paramsGeneral(context, encryptedPreferences);
        FirebaseAnalytics.getInstance(context).logEvent("sdk_button_show", bundle);
        AFTracking.trackSDKButtonShow(context, encryptedPreferences);
        GMOTracking.getInstance().init(context).start("sdk_button_show", getParams().toString());
    }

    /**
     * Firebase and GMOTracking get sdk_button_support_show, but AFTracking receives exactly the
     * same trackSDKButtonShow call as the plain button show. AFTracking therefore cannot tell the
     * two apart.
     */
    public void trackSDKButtonSupportShow() {
        Bundle bundle = paramsGeneral(context, encryptedPreferences);
        FirebaseAnalytics.getInstance(context).logEvent("sdk_button_support_show", bundle);
        AFTracking.trackSDKButtonShow(context, encryptedPreferences);
        GMOTracking.getInstance().init(context).start("sdk_button_support_show", getParams().toString());
    }

    public void trackSDKButtonClick() {
        Bundle bundle = paramsGeneral(context, encryptedPreferences);
        FirebaseAnalytics.getInstance(context).logEvent("sdk_button_click", bundle);
        AFTracking.trackSDKButtonClick(context, encryptedPreferences);
        GMOTracking.getInstance().init(context).start("sdk_button_click", getParams().toString());
    }

    /**
     * As with the support show, AFTracking gets the plain trackSDKButtonClick call here, while the
     * other two sinks get sdk_button_support_click.
     */
    public void trackFloatButtonSupportClick() {
        Bundle bundle = paramsGeneral(context, encryptedPreferences);
        FirebaseAnalytics.getInstance(context).logEvent("sdk_button_support_click", bundle);
        AFTracking.trackSDKButtonClick(context, encryptedPreferences);
        GMOTracking.getInstance().init(context).start("sdk_button_support_click", getParams().toString());
    }

    public void trackSwitchAccount() {
        Bundle bundle = paramsGeneral(context, encryptedPreferences);
        FirebaseAnalytics.getInstance(context).logEvent("switch_account", bundle);
        AFTracking.trackSwitchAccount(context, encryptedPreferences);
        GMOTracking.getInstance().init(context).start("switch_account", getParams().toString());
    }

    /**
     * Static and Firebase-only, using whichever FirebaseAnalytics and store the caller passes. The
     * role name goes under the key character and defaults to an empty string, not the "00000" used
     * by paramsRole.
     */
    public static void trackTutorialComplete(FirebaseAnalytics mFirebaseAnalytics , EncryptedPreferences encryptedPreferences) {
        Log.e(TAG, "trackTutorialComplete");
        Bundle bundle = new Bundle();
        bundle.putString("character", encryptedPreferences.getString("roleName", ""));
        mFirebaseAnalytics.logEvent("tutorial_complete", bundle);
    }

    public void trackTenMinutes() {
        Bundle bundle = paramsGeneral(context, encryptedPreferences);
        FirebaseAnalytics.getInstance(context).logEvent("ten_minutes", bundle);
        AFTracking.trackTenMinutes(context, encryptedPreferences);
        GMOTracking.getInstance().init(context).start("ten_minutes", getParams().toString());
    }

    public void trackShareScreenFacebook() {
        Log.e(TAG, "trackShareScreenFacebook");
        Bundle bundle = paramsGeneral(context, encryptedPreferences);
        FirebaseAnalytics.getInstance(context).logEvent("share_facebook", bundle);
        AFTracking.trackShareScreenFacebook(context, encryptedPreferences);
        GMOTracking.getInstance().init(context).start("share_facebook", getParams().toString());
    }

    public void trackShareScreenMessenger() {
        Log.e(TAG, "trackShareScreenMessenger");
        Bundle bundle = paramsGeneral(context, encryptedPreferences);
        FirebaseAnalytics.getInstance(context).logEvent("send_messenger", bundle);
        AFTracking.trackShareScreenMessenger(context, encryptedPreferences);
        GMOTracking.getInstance().init(context).start("send_messenger", getParams().toString());
    }

    /**
     * Firebase-only. The character key holds the login result's user id rather than a role name.
     */
    public static void trackOpenPaymentView(FirebaseAnalytics mFirebaseAnalytics , GMOUserLoginResult gmoUserLoginResult) {
        Log.e(TAG, "trackOpenPaymentView");
        Bundle bundle = new Bundle();
        bundle.putString("character", gmoUserLoginResult.getUserId());
        mFirebaseAnalytics.logEvent("open_payment_view", bundle);
    }

    public void trackAppPurchase() {
        Log.e(TAG, "trackAppPurchase");
        Bundle bundle = paramsRole(context, encryptedPreferences);
        FirebaseAnalytics.getInstance(context).logEvent("app_purchase", bundle);
        AFTracking.trackAppPurchase(context, encryptedPreferences);
        GMOTracking.getInstance().init(context).start("app_purchase", getParamsRole().toString());
    }

    /**
     * Firebase-only. The caller's tracking name is sent as title, and the event never goes to
     * AFTracking or GMOTracking.
     */
    public static void trackNotificationOpen(FirebaseAnalytics mFirebaseAnalytics , String trackingName) {
        Log.e(TAG, "trackNotificationOpen");
        Bundle bundle = new Bundle();
        bundle.putString("title", trackingName);
        mFirebaseAnalytics.logEvent("notification_open_normal", bundle);
    }

    /**
     * Like trackNotificationOpen, but it also sends the link as url under a separate event name.
     */
    public static void trackNotificationOpenLink(FirebaseAnalytics mFirebaseAnalytics , String trackingName , String trackingLink) {
        Log.e(TAG, "trackNotificationOpenLink");
        Bundle bundle = new Bundle();
        bundle.putString("title", trackingName);
        bundle.putString("url", trackingLink);
        mFirebaseAnalytics.logEvent("notification_open_link", bundle);

    }

    /**
     * Sets a user property named setCustomerUserId and the Firebase user id to the same cached
     * login-session user id. Later events from that FirebaseAnalytics instance are then attributed
     * to that id.
     */
    public static void setUserProperty(FirebaseAnalytics mFirebaseAnalytics, GamotaPreferencesHelper gPreferencesHelper) {
        mFirebaseAnalytics.setUserProperty("setCustomerUserId", gPreferencesHelper.getCacheLoginSessionUserID());
        mFirebaseAnalytics.setUserId(gPreferencesHelper.getCacheLoginSessionUserID());
    }

    /**
     * The clan name is added to both the Bundle and the role JSON. A failed JSON put leaves it out
     * of the GMOTracking payload only.
     */
    public void trackJoinClan(String clan_name) {
        Bundle bundle = paramsRole(context, encryptedPreferences);
        bundle.putString("clan_name", clan_name);
        FirebaseAnalytics.getInstance(context).logEvent("join_clan", bundle);
        AFTracking.trackJoinClan(context, encryptedPreferences, clan_name);
        JSONObject jsonObject = getParamsRole();
        try {
            jsonObject.put("clan_name", clan_name);
        }catch (JSONException e) {
            e.printStackTrace();
        }
        GMOTracking.getInstance().init(context).start("join_clan", jsonObject.toString());
    }

    public void trackHuntBoss() {
        Bundle bundle = paramsRole(context, encryptedPreferences);
        FirebaseAnalytics.getInstance(context).logEvent("hunt_boss", bundle);
        AFTracking.trackHuntBoss(context, encryptedPreferences);
        GMOTracking.getInstance().init(context).start("hunt_boss", getParamsRole().toString());
    }

    public void trackBeginnerComplete() {
        Bundle bundle = paramsRole(context, encryptedPreferences);
        FirebaseAnalytics.getInstance(context).logEvent("beginner_complete", bundle);
        AFTracking.trackBeginnerComplete(context, encryptedPreferences);
        GMOTracking.getInstance().init(context).start("beginner_complete", getParamsRole().toString());
    }

    /**
     * Firebase-only. The code is stored with putInt, so it reaches Firebase as a number, unlike
     * the string-valued fields used elsewhere.
     */
    public static void trackAPIError(FirebaseAnalytics mFirebaseAnalytics, String endpoint, int err_code, String message){
        Bundle bundle = new Bundle();
        bundle.putString("endpoint", endpoint);
        bundle.putInt("code", err_code);
        bundle.putString("message", message);
        mFirebaseAnalytics.logEvent("api_error_code", bundle);
    }

    /**
     * Shares the endpoint and code keys with trackAPIError but uses a separate event name, which
     * keeps HTTP status failures apart from API-level error codes.
     */
    public static void trackAPIErrorHttp(FirebaseAnalytics mFirebaseAnalytics, String endpoint, int err_http){
        Bundle bundle = new Bundle();
        bundle.putString("endpoint", endpoint);
        bundle.putInt("code", err_http);
        mFirebaseAnalytics.logEvent("api_error_http_status", bundle);
    }

    public void trackRatingView() {
        Bundle bundle = paramsGeneral(context, encryptedPreferences);
        FirebaseAnalytics.getInstance(context).logEvent("open_rating_view", bundle);
        AFTracking.trackRatingView(context, encryptedPreferences);
        GMOTracking.getInstance().init(context).start("open_rating_view", getParams().toString());

    }

    public void trackOpenFanpage() {
        Bundle bundle = paramsGeneral(context, encryptedPreferences);
        FirebaseAnalytics.getInstance(context).logEvent("open_fanpage", bundle);
        AFTracking.trackOpenFanpage(context, encryptedPreferences);
        GMOTracking.getInstance().init(context).start("open_fanpage", getParams().toString());
    }

    public void trackOpenGroup() {
        Bundle bundle = paramsGeneral(context, encryptedPreferences);
        FirebaseAnalytics.getInstance(context).logEvent("open_group", bundle);
        AFTracking.trackOpenGroup(context, encryptedPreferences);
        GMOTracking.getInstance().init(context).start("open_group", getParams().toString());
    }

    public void trackShareLinkFacebook() {
        Bundle bundle = paramsGeneral(context, encryptedPreferences);
        FirebaseAnalytics.getInstance(context).logEvent("share_link_facebook", bundle);
        AFTracking.trackShareLinkFacebook(context, encryptedPreferences);
        GMOTracking.getInstance().init(context).start("share_link_facebook", getParams().toString());
    }

    public void trackPackageClick() {
        Bundle bundle = paramsRole(context, encryptedPreferences);
        FirebaseAnalytics.getInstance(context).logEvent("package_click", bundle);
        AFTracking.trackPackageClick(context, encryptedPreferences);
        GMOTracking.getInstance().init(context).start("package_click", getParamsRole().toString());
    }

    /**
     * Static so the static helpers and AFTracking-style callers can build the same base bundle
     * without the singleton. The device id is always present. User id and name come from
     * Util.createLoginResult only when isLogin is true, and a missing flag counts as false.
     */
    public static Bundle paramsGeneral(Context context, EncryptedPreferences encryptedPreferences) {
        Bundle bundle = new Bundle();
        bundle.putString("gmo_device_id", Util.getGMODeviceId(GamotaPreferencesHelper.getInstance().init(context)));
        if(encryptedPreferences.getBoolean("isLogin", false)) {
            GMOUserLoginResult gUserLoginResult = Util.createLoginResult(context, encryptedPreferences);
            bundle.putString("user_id", gUserLoginResult.getUserId());
            bundle.putString("user_name", gUserLoginResult.getUserName());
        }
        return bundle;
    }

    /**
     * Always adds the four role and server fields on top of paramsGeneral, even when the user is
     * not logged in, using "00000" for any key that is missing.
     */
    public static Bundle paramsRole(Context context, EncryptedPreferences encryptedPreferences) {
        Bundle bundle = paramsGeneral(context, encryptedPreferences);
            bundle.putString("role_id", encryptedPreferences.getString("roleId", "00000"));
            bundle.putString("role_name", encryptedPreferences.getString("roleName", "00000"));
            bundle.putString("server_name", encryptedPreferences.getString("serverName", "00000"));
            bundle.putString("server_id", encryptedPreferences.getString("serverId", "00000"));
        return bundle;
    }

    /**
     * Builds the JSON form of paramsGeneral with the same keys and the same isLogin rule, so both
     * sinks name fields alike. It reads the instance fields, so it needs init first.
     */
    public JSONObject getParams() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("gmo_device_id", Util.getGMODeviceId(GamotaPreferencesHelper.getInstance().init(context)));
            if (encryptedPreferences.getBoolean("isLogin", false)) {
                GMOUserLoginResult gUserLoginResult = Util.createLoginResult(context, encryptedPreferences);
                jsonObject.put("user_id", gUserLoginResult.getUserId());
                jsonObject.put("user_name", gUserLoginResult.getUserName());
            }
        } catch (JSONException e) {
            // Printing the stack trace is the only handling, so the object is returned with
            // whatever fields were added before the failure.
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Starts from a fresh getParams object and appends the four role and server fields, each with
     * the same "00000" default as paramsRole.
     */
    public JSONObject getParamsRole() {
        JSONObject jsonObject = getParams();

        try {
            jsonObject.put("role_id", encryptedPreferences.getString("roleId", "00000"));
            jsonObject.put("role_name", encryptedPreferences.getString("roleName", "00000"));
            jsonObject.put("server_name", encryptedPreferences.getString("serverName", "00000"));
            jsonObject.put("server_id", encryptedPreferences.getString("serverId", "00000"));
        } catch (JSONException e) {
            // On a failed put, the object keeps the base fields and any role fields added before
            // the failure, and it is still returned.
            e.printStackTrace();
        }

        return jsonObject;
    }
}
