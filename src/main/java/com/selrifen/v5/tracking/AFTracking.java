/*
 * Sends analytics events to AppsFlyer for the SDK's screens, login flow, resource loading and
 * in-game actions. init registers a conversion listener and starts the AppsFlyer singleton, and
 * every track method then builds a parameter map and hands it to
 * AppsFlyerLib.getInstance().logEvent. Most maps come from one of three builders: a map holding
 * just the device id, paramsGeneral (device id plus user id and name when logged in), or
 * paramsRole (paramsGeneral plus role and server fields from EncryptedPreferences). The methods
 * share no state of their own; all shared state lives in the AppsFlyer singleton and the
 * preference stores.
 */
package com.selrifen.v5.tracking;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.selrifen.v5.commons.GamotaPreferencesHelper;
import com.selrifen.v5.commons.Util;
import com.pddstudio.preferences.encrypted.EncryptedPreferences;
import com.selrifen.v5.model.GMOUserLoginResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static methods and the log tag, so callers use it without creating an instance; each
 * call builds a fresh HashMap, so event maps are never shared between calls.
 */
public class AFTracking {
    /**
     * Used by the Log.e traces in the track methods; the conversion listener below logs under its
     * own "LOG_TAG" string instead.
     */
    public static String TAG = "GMOAppflyerEventTracking";

    /**
     * Takes an Activity rather than a Context because both the dev-key lookup and the SDK calls
     * need the Application and package manager reachable from it; init comes before start, the
     * order the AppsFlyer SDK expects.
     */
    public static void init(Activity context) {
        Log.e(TAG, "startTracking");
        // The listener only writes attribution results to the debug log; nothing here stores them
        // or changes behaviour based on them.
        AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {
            // Logs each key of the install conversion data with its value, one line per attribute.
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                for (String attrName : conversionData.keySet())
                    Log.d("LOG_TAG", "attribute: " + attrName + " = " + conversionData.get(attrName));
            }

            // A failed conversion lookup is logged and otherwise ignored, so tracking continues
            // without attribution data.
            public void onConversionDataFail(String errorMessage) {
                Log.d("LOG_TAG", "error getting conversion data: " + errorMessage);
            }

            // Same per-key logging as for conversion data, but for the attribution map delivered
            // when the app is opened from a link.
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                for (String attrName : attributionData.keySet()) {
                    Log.d("LOG_TAG", "attribute: " + attrName + " = " + attributionData.get(attrName));
                }
            }

            public void onAttributionFailure(String errorMessage) {
                Log.d("LOG_TAG", "error onAttributionFailure : " + errorMessage);
            }
        };
        // Reads the dev key from the manifest meta-data via getAppsflyerKey and registers the
        // listener against the Application, so callbacks outlive this particular Activity.
        AppsFlyerLib.getInstance().init(getAppsflyerKey(context), conversionDataListener, context.getApplication());
        // Starts the SDK session on the Application; events sent through logEvent below go through
        // this same singleton instance.
        AppsFlyerLib.getInstance().start(context.getApplication());
    }

    /**
     * Sends "app_open" with the paramsGeneral map, so user id and name are attached only when the
     * "isLogin" flag is set.
     */
    @SuppressWarnings("rawtypes")
    public static void trackAppOpen(Context context, EncryptedPreferences preferences) {
        Log.e(TAG, "trackAppOpen");
        Map eventValues = paramsGeneral(context, preferences);
        AppsFlyerLib.getInstance().logEvent(context, "app_open", eventValues);
    }

    /**
     * One of several events (extract, resource, login/register show and close, forgot password)
     * that carry only "gmo_device_id" and need no EncryptedPreferences, so they can fire before
     * any login state exists.
     */
    public static void trackExtractStarted(Context context) {
        Log.e(TAG, "trackExtractStarted");
        Map<String, Object> eventValues = new HashMap<>();
        // The helper comes from getInstance().init(context) on each call and is used only to read
        // the device id.
        GamotaPreferencesHelper preferenceHelper = GamotaPreferencesHelper.getInstance().init(context);
        eventValues.put("gmo_device_id", Util.getGMODeviceId(preferenceHelper));
        AppsFlyerLib.getInstance().logEvent(context, "extract_started", eventValues);
    }

    public static void trackExtractFinished(Context context) {
        Log.e(TAG, "trackExtractFinished");
        Map<String, Object> eventValues = new HashMap<>();
        GamotaPreferencesHelper preferenceHelper = GamotaPreferencesHelper.getInstance().init(context);
        eventValues.put("gmo_device_id", Util.getGMODeviceId(preferenceHelper));
        AppsFlyerLib.getInstance().logEvent(context, "extract_finished", eventValues);
    }

    public static void trackResourceStarted(Context context) {
        Log.e(TAG, "trackResourceStarted");
        Map<String, Object> eventValues = new HashMap<>();
        GamotaPreferencesHelper preferenceHelper = GamotaPreferencesHelper.getInstance().init(context);
        eventValues.put("gmo_device_id", Util.getGMODeviceId(preferenceHelper));
        AppsFlyerLib.getInstance().logEvent(context, "resource_started", eventValues);
    }

    public static void trackResourceFinished(Context context) {
        Log.e(TAG, "trackResourceFinished");
        Map<String, Object> eventValues = new HashMap<>();
        GamotaPreferencesHelper preferenceHelper = GamotaPreferencesHelper.getInstance().init(context);
        eventValues.put("gmo_device_id", Util.getGMODeviceId(preferenceHelper));
        AppsFlyerLib.getInstance().logEvent(context, "resource_finished", eventValues);
    }

    /**
     * Maps a loading percentage to one of ten fixed event names; percent must match a case
     * exactly, e.g. 30 gives "load_resource_30", while 35, 0, 10 or 150 all fall through to
     * "load_resource_10".
     */
    public static void trackLoadResource(Context context, int percent) {
        Map<String, Object> eventValues = new HashMap<>();
        GamotaPreferencesHelper preferenceHelper = GamotaPreferencesHelper.getInstance().init(context);
        eventValues.put("gmo_device_id", Util.getGMODeviceId(preferenceHelper));
        // Default name covers 10 and every value not listed in the switch below.
        String eventName = "load_resource_10";
        switch (percent) {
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
            // Last case has no break but is the final label, so nothing falls through.
            case 100:
                eventName = "load_resource_100";
        }
        // No Log.e trace here, unlike most track methods.
        AppsFlyerLib.getInstance().logEvent(context, eventName, eventValues);
    }

    public static void trackLoginShow(Context context) {
        Log.e(TAG, "trackLoginShow");
        Map<String, Object> eventValues = new HashMap<>();
        GamotaPreferencesHelper preferenceHelper = GamotaPreferencesHelper.getInstance().init(context);
        eventValues.put("gmo_device_id", Util.getGMODeviceId(preferenceHelper));
        AppsFlyerLib.getInstance().logEvent(context, "login_show", eventValues);
    }

    /**
     * Uses the caller's loginType string itself as the event name, so each login channel shows as
     * a separate event; the caller must pass a non-empty name.
     */
    @SuppressWarnings("rawtypes")
    public static void trackLoginSuccess(Context context, EncryptedPreferences preferences, String loginType) {
        Log.e(TAG, "trackLoginSuccess");
        Map eventValues = paramsGeneral(context, preferences);
        AppsFlyerLib.getInstance().logEvent(context, loginType, eventValues);
    }

    /**
     * Always logs the fixed name "login_success" with paramsGeneral, whatever loginType holds.
     */
    @SuppressWarnings("rawtypes")
    public static void trackLoginComplete(Context context, EncryptedPreferences preferences, String loginType) {
        Log.e(TAG, "trackLoginComplete");
        Map eventValues = paramsGeneral(context, preferences);
        AppsFlyerLib.getInstance().logEvent(context, "login_success", eventValues);
    }

    public static void trackRegisterShow(Context context) {
        Log.e(TAG, "trackRegisterShow");
        Map<String, Object> eventValues = new HashMap<>();
        GamotaPreferencesHelper preferenceHelper = GamotaPreferencesHelper.getInstance().init(context);
        eventValues.put("gmo_device_id", Util.getGMODeviceId(preferenceHelper));
        AppsFlyerLib.getInstance().logEvent(context, "register_show", eventValues);
    }

    /**
     * Sends "sign_up" with paramsGeneral; if "isLogin" is already true at that moment the new
     * user's id and name are attached.
     */
    @SuppressWarnings("rawtypes")
    public static void trackSignUp(Context context, EncryptedPreferences preferences) {
        Log.e(TAG, "trackSignUp");
        Map eventValues = paramsGeneral(context, preferences);
        AppsFlyerLib.getInstance().logEvent(context, "sign_up", eventValues);
    }

    /**
     * Called while preferences still report the user as logged in, the event carries that user's
     * id and name; once the flag is cleared only the device id is sent.
     */
    @SuppressWarnings("rawtypes")
    public static void trackLogout(Context context, EncryptedPreferences preferences) {
        Log.e(TAG, "trackLogout");
        Map eventValues = paramsGeneral(context, preferences);
        AppsFlyerLib.getInstance().logEvent(context, "logout", eventValues);
    }

    /**
     * Uses paramsRole, so the event also carries role and server fields, each "00000" when not yet
     * stored.
     */
    @SuppressWarnings("rawtypes")
    public static void trackCharacterCreated(Context context, EncryptedPreferences preferences) {
        Log.e(TAG, "trackCharacterCreated");
        Map eventValues = paramsRole(context, preferences);
        AppsFlyerLib.getInstance().logEvent(context, "character_created", eventValues);
    }

    /**
     * Adds a "type" key on top of paramsGeneral; the raw Map type returned by paramsGeneral is
     * what lets any value be put without a cast.
     */
    @SuppressWarnings("rawtypes")
    public static void trackPopupOpen(Context context, EncryptedPreferences preferences, String type) {
        Log.e(TAG, "trackPopupOpen");
        Map eventValues = paramsGeneral(context, preferences);
        eventValues.put("type", type);
        AppsFlyerLib.getInstance().logEvent(context, "popup_open", eventValues);
    }

    @SuppressWarnings("rawtypes")
    public static void trackPopupClick(Context context, EncryptedPreferences preferences, String type) {
        Log.e(TAG, "trackPopupClick");
        Map eventValues = paramsGeneral(context, preferences);
        eventValues.put("type", type);
        AppsFlyerLib.getInstance().logEvent(context, "popup_click", eventValues);
    }

    /**
     * Popup open, click and close share the same payload shape and differ only in event name.
     */
    @SuppressWarnings("rawtypes")
    public static void trackPopupClose(Context context, EncryptedPreferences preferences, String type) {
        Log.e(TAG, "trackPopupClose");
        Map eventValues = paramsGeneral(context, preferences);
        eventValues.put("type", type);
        AppsFlyerLib.getInstance().logEvent(context, "popup_close", eventValues);
    }

    /**
     * The inbox, profile, news, event, invited-friend and support methods below all send
     * paramsGeneral with a fixed event name and no extra keys.
     */
    @SuppressWarnings("rawtypes")
    public static void trackInboxShow(Context context, EncryptedPreferences preferences) {
        Log.e(TAG, "trackInboxShow");
        Map eventValues = paramsGeneral(context, preferences);
        AppsFlyerLib.getInstance().logEvent(context, "inbox_show", eventValues);
    }

    @SuppressWarnings("rawtypes")
    public static void trackInboxRead(Context context, EncryptedPreferences preferences) {
        Log.e(TAG, "trackInboxRead");
        Map eventValues = paramsGeneral(context, preferences);
        AppsFlyerLib.getInstance().logEvent(context, "inbox_read", eventValues);
    }

    @SuppressWarnings("rawtypes")
    public static void trackProfileShow(Context context, EncryptedPreferences preferences) {
        Log.e(TAG, "trackProfileShow");
        Map eventValues = paramsGeneral(context, preferences);
        AppsFlyerLib.getInstance().logEvent(context, "profile_show", eventValues);
    }

    @SuppressWarnings("rawtypes")
    public static void trackNewsShow(Context context, EncryptedPreferences preferences) {
        Log.e(TAG, "trackNewsShow");
        Map eventValues = paramsGeneral(context, preferences);
        AppsFlyerLib.getInstance().logEvent(context, "news_show", eventValues);
    }

    @SuppressWarnings("rawtypes")
    public static void trackEventShow(Context context, EncryptedPreferences preferences) {
        Log.e(TAG, "trackEventShow");
        Map eventValues = paramsGeneral(context, preferences);
        AppsFlyerLib.getInstance().logEvent(context, "event_show", eventValues);
    }

    @SuppressWarnings("rawtypes")
    public static void trackInvitedFriendShow(Context context, EncryptedPreferences preferences) {
        Log.e(TAG, "trackInvitedFriendShow");
        Map eventValues = paramsGeneral(context, preferences);
        AppsFlyerLib.getInstance().logEvent(context, "invited_friend_show", eventValues);
    }

    @SuppressWarnings("rawtypes")
    public static void trackSupportShow(Context context, EncryptedPreferences preferences) {
        Log.e(TAG, "trackSupportShow");
        Map eventValues = paramsGeneral(context, preferences);
        AppsFlyerLib.getInstance().logEvent(context, "support_show", eventValues);
    }

    @SuppressWarnings("rawtypes")
    public static void trackSupportHotline(Context context, EncryptedPreferences preferences) {
        Log.e(TAG, "trackSupportHotline");
        Map eventValues = paramsGeneral(context, preferences);
        AppsFlyerLib.getInstance().logEvent(context, "support_hotline", eventValues);
    }

    @SuppressWarnings("rawtypes")
    public static void trackSupportChat(Context context, EncryptedPreferences preferences) {
        Log.e(TAG, "trackSupportChat");
        Map eventValues = paramsGeneral(context, preferences);
        AppsFlyerLib.getInstance().logEvent(context, "support_chat", eventValues);
    }

    @SuppressWarnings("rawtypes")
    public static void trackSupportTicket(Context context, EncryptedPreferences preferences) {
        Log.e(TAG, "trackSupportTicket");
        Map eventValues = paramsGeneral(context, preferences);
        AppsFlyerLib.getInstance().logEvent(context, "support_ticket", eventValues);
    }

    public static void trackForgotPassword(Context context) {
        Log.e(TAG, "trackForgotPassword");
        Map<String, Object> eventValues = new HashMap<>();
        GamotaPreferencesHelper preferenceHelper = GamotaPreferencesHelper.getInstance().init(context);
        eventValues.put("gmo_device_id", Util.getGMODeviceId(preferenceHelper));
        AppsFlyerLib.getInstance().logEvent(context, "forgot_password", eventValues);
    }

    /**
     * Device-only payload, like trackLoginShow, so the close can be tracked without login state.
     */
    public static void trackLoginClose(Context context) {
        Log.e(TAG, "trackLoginClose");
        Map<String, Object> eventValues = new HashMap<>();
        GamotaPreferencesHelper preferenceHelper = GamotaPreferencesHelper.getInstance().init(context);
        eventValues.put("gmo_device_id", Util.getGMODeviceId(preferenceHelper));
        AppsFlyerLib.getInstance().logEvent(context, "login_close", eventValues);
    }

    public static void trackRegisterClose(Context context) {
        Log.e(TAG, "trackRegisterClose");
        Map<String, Object> eventValues = new HashMap<>();
        GamotaPreferencesHelper preferenceHelper = GamotaPreferencesHelper.getInstance().init(context);
        eventValues.put("gmo_device_id", Util.getGMODeviceId(preferenceHelper));
        AppsFlyerLib.getInstance().logEvent(context, "register_close", eventValues);
    }

    /**
     * Browser SDK events all use paramsGeneral; only the event names differ.
     */
    @SuppressWarnings("rawtypes")
    public static void trackBrowserSDKOpen(Context context, EncryptedPreferences preferences) {
        Log.e(TAG, "trackBrowserSDKOpen");
        Map eventValues = paramsGeneral(context, preferences);
        AppsFlyerLib.getInstance().logEvent(context, "browser_sdk_open", eventValues);
    }

    @SuppressWarnings("rawtypes")
    public static void trackBrowserSDKClose(Context context, EncryptedPreferences preferences) {
        Log.e(TAG, "trackBrowserSDKClose");
        Map eventValues = paramsGeneral(context, preferences);
        AppsFlyerLib.getInstance().logEvent(context, "browser_sdk_close", eventValues);
    }

    /**
     * The event name "browser_sdk_click_browser_default" differs from the method name, so searches
     * in the dashboard must use the string here.
     */
    @SuppressWarnings("rawtypes")
    public static void trackBrowserSDKClick(Context context, EncryptedPreferences preferences) {
        Log.e(TAG, "trackBrowserSDKClick");
        Map eventValues = paramsGeneral(context, preferences);
        AppsFlyerLib.getInstance().logEvent(context, "browser_sdk_click_browser_default", eventValues);
    }

    @SuppressWarnings("rawtypes")
    public static void trackBrowserSDKRefresh(Context context, EncryptedPreferences preferences) {
        Log.e(TAG, "trackBrowserSDKRefresh");
        Map eventValues = paramsGeneral(context, preferences);
        AppsFlyerLib.getInstance().logEvent(context, "browser_sdk_refresh", eventValues);
    }

    @SuppressWarnings("rawtypes")
    public static void trackBrowserSDKGoBack(Context context, EncryptedPreferences preferences) {
        Log.e(TAG, "trackBrowserSDKGoBack");
        Map eventValues = paramsGeneral(context, preferences);
        AppsFlyerLib.getInstance().logEvent(context, "browser_sdk_goback", eventValues);
    }

    @SuppressWarnings("rawtypes")
    public static void trackBrowserSDKGoForward(Context context, EncryptedPreferences preferences) {
        Log.e(TAG, "trackBrowserSDKGoForward");
        Map eventValues = paramsGeneral(context, preferences);
        AppsFlyerLib.getInstance().logEvent(context, "browser_sdk_gofoward", eventValues);
    }

    /**
     * From here most track methods skip the Log.e trace and only build paramsGeneral and log the
     * event.
     */
    @SuppressWarnings("rawtypes")
    public static void trackOpenNotiSDKButton(Context context, EncryptedPreferences preferences) {
        Map eventValues = paramsGeneral(context, preferences);
        AppsFlyerLib.getInstance().logEvent(context, "sdk_button_noti_show", eventValues);
    }

    @SuppressWarnings("rawtypes")
    public static void trackClickNotiSDKButton(Context context, EncryptedPreferences preferences) {
        Map eventValues = paramsGeneral(context, preferences);
        AppsFlyerLib.getInstance().logEvent(context, "sdk_button_noti_click", eventValues);
    }

    @SuppressWarnings("rawtypes")
    public static void trackKeepLogin(Context context, EncryptedPreferences preferences) {
        Map eventValues = paramsGeneral(context, preferences);
        AppsFlyerLib.getInstance().logEvent(context, "keep_login", eventValues);
    }

    @SuppressWarnings("rawtypes")
    public static void trackSDKButtonShow(Context context, EncryptedPreferences preferences) {
        Map eventValues = paramsGeneral(context, preferences);
        AppsFlyerLib.getInstance().logEvent(context, "sdk_button_show", eventValues);
    }

    @SuppressWarnings("rawtypes")
    public static void trackSDKButtonClick(Context context, EncryptedPreferences preferences) {
        Map eventValues = paramsGeneral(context, preferences);
        AppsFlyerLib.getInstance().logEvent(context, "sdk_button_click", eventValues);
    }

    @SuppressWarnings("rawtypes")
    public static void trackSwitchAccount(Context context, EncryptedPreferences preferences) {
        Map eventValues = paramsGeneral(context, preferences);
        AppsFlyerLib.getInstance().logEvent(context, "switch_account", eventValues);
    }

    /**
     * Sends "ten_minutes" with paramsGeneral; when it fires is decided by the caller.
     */
    @SuppressWarnings("rawtypes")
    public static void trackTenMinutes(Context context, EncryptedPreferences preferences) {
        Map eventValues = paramsGeneral(context, preferences);
        AppsFlyerLib.getInstance().logEvent(context, "ten_minutes", eventValues);
    }

    @SuppressWarnings("rawtypes")
    public static void trackShareScreenFacebook(Context context, EncryptedPreferences preferences) {
        Log.e(TAG, "trackShareScreenFacebook");
        Map eventValues = paramsGeneral(context, preferences);
        AppsFlyerLib.getInstance().logEvent(context, "share_facebook", eventValues);
    }

    @SuppressWarnings("rawtypes")
    public static void trackShareScreenMessenger(Context context, EncryptedPreferences preferences) {
        Log.e(TAG, "trackShareScreenMessenger");
        Map eventValues = paramsGeneral(context, preferences);
        AppsFlyerLib.getInstance().logEvent(context, "send_messenger", eventValues);
    }

    /**
     * Reads the cached login session user id twice, once for the trace and once for AppsFlyer, so
     * both show the same value only if the cache is unchanged in between; later events are then
     * associated with that id by the SDK.
     */
    public static void setCustomerUserId(GamotaPreferencesHelper preferenceHelper) {
        Log.e(TAG, "setCustomerUserId" + preferenceHelper.getCacheLoginSessionUserID());
        AppsFlyerLib.getInstance().setCustomerUserId(preferenceHelper.getCacheLoginSessionUserID());
    }

    /**
     * Sends two events from one map that includes "af_level"; for level 5 that is
     * "af_level_achieved" and "af_level_5", both with af_level=5 plus role fields.
     */
    @SuppressWarnings("rawtypes")
    public static void trackLevel(Context context, EncryptedPreferences preferences, int level) {
        Log.e(TAG, "trackLevel");
        Map eventValues = paramsRole(context, preferences);
        eventValues.put("af_level", level);
        AppsFlyerLib.getInstance().logEvent(context, "af_level_achieved", eventValues);
        // The per-level name is built by string concatenation, so each distinct level yields its
        // own event name.
        AppsFlyerLib.getInstance().logEvent(context, "af_level_" + level, eventValues);
    }

    /**
     * Adds the clan name to the role payload; a null clan_name is stored as a null value, which
     * HashMap accepts.
     */
    @SuppressWarnings("rawtypes")
    public static void trackJoinClan(Context context, EncryptedPreferences preferences, String clan_name) {
        Map eventValues = paramsRole(context, preferences);
        eventValues.put("clan_name", clan_name);
        AppsFlyerLib.getInstance().logEvent(context, "join_clan", eventValues);
    }

    /**
     * Hunt boss and beginner complete carry role fields but nothing about the boss or tutorial
     * itself.
     */
    @SuppressWarnings("rawtypes")
    public static void trackHuntBoss(Context context, EncryptedPreferences preferences) {
        Map eventValues = paramsRole(context, preferences);
        AppsFlyerLib.getInstance().logEvent(context, "hunt_boss", eventValues);
    }

    @SuppressWarnings("rawtypes")
    public static void trackBeginnerComplete(Context context, EncryptedPreferences preferences) {
        Map eventValues = paramsRole(context, preferences);
        AppsFlyerLib.getInstance().logEvent(context, "beginner_complete", eventValues);
    }

    /**
     * Rating view, fanpage, group and link share send paramsGeneral only.
     */
    @SuppressWarnings("rawtypes")
    public static void trackRatingView(Context context, EncryptedPreferences preferences) {
        Map eventValues = paramsGeneral(context, preferences);
        AppsFlyerLib.getInstance().logEvent(context, "open_rating_view", eventValues);
    }

    @SuppressWarnings("rawtypes")
    public static void trackOpenFanpage(Context context, EncryptedPreferences preferences) {
        Map eventValues = paramsGeneral(context, preferences);
        AppsFlyerLib.getInstance().logEvent(context, "open_fanpage", eventValues);
    }

    @SuppressWarnings("rawtypes")
    public static void trackOpenGroup(Context context, EncryptedPreferences preferences) {
        Map eventValues = paramsGeneral(context, preferences);
        AppsFlyerLib.getInstance().logEvent(context, "open_group", eventValues);
    }

    @SuppressWarnings("rawtypes")
    public static void trackShareLinkFacebook(Context context, EncryptedPreferences preferences) {
        Map eventValues = paramsGeneral(context, preferences);
        AppsFlyerLib.getInstance().logEvent(context, "share_link_facebook", eventValues);
    }

    /**
     * Package click and app purchase use paramsRole, so they carry role and server ids but no
     * price or item data.
     */
    @SuppressWarnings("rawtypes")
    public static void trackPackageClick(Context context, EncryptedPreferences preferences) {
        Map eventValues = paramsRole(context, preferences);
        AppsFlyerLib.getInstance().logEvent(context, "package_click", eventValues);
    }

    @SuppressWarnings("rawtypes")
    public static void trackAppPurchase(Context context, EncryptedPreferences preferences) {
        Map eventValues = paramsRole(context, preferences);
        AppsFlyerLib.getInstance().logEvent(context, "app_purchase", eventValues);
    }

    /**
     * Builds its own map instead of paramsGeneral, using the login result directly, so it works
     * before the "isLogin" flag is written; note the keys "af_customer_user_id" and "username"
     * differ from the "user_id"/"user_name" keys used elsewhere.
     */
    @SuppressWarnings("rawtypes")
    public static void trackEventLogin(Activity context, GMOUserLoginResult result,
                                       GamotaPreferencesHelper preferenceHelper) {
        Log.e(TAG, "trackEventLogin");
        Map eventValues = new HashMap<>();
        eventValues.put("af_customer_user_id", result.getUserId());
        eventValues.put("username", result.getUserName());
        // Uses the helper passed by the caller rather than fetching one via getInstance().init, so
        // the caller must supply an initialized helper.
        eventValues.put("gmo_device_id", Util.getGMODeviceId(preferenceHelper));
        AppsFlyerLib.getInstance().logEvent(context, "af_login", eventValues);
    }
    
    /**
     * Reads "com.gmo.appsflyerKey" from the application's manifest meta-data, returning the
     * default string whenever that key cannot be found.
     */
    private static String getAppsflyerKey(Activity activity) {
        // Falls back to the built-in key when the manifest meta-data has none
        String appsflyerKey = "YOUR_APPSFLYER_DEV_KEY";
        try {
            // GET_META_DATA is required, or metaData would not be filled in on the returned
            // ApplicationInfo.
            ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString returns null when the key is absent, which the next check catches.
            if (ai.metaData != null) appsflyerKey = ai.metaData.getString("com.gmo.appsflyerKey");
            // Handles the key missing from an existing meta-data bundle; a missing bundle leaves
            // the earlier default untouched.
            if (appsflyerKey == null) {
                appsflyerKey = "YOUR_APPSFLYER_DEV_KEY";
            }

        } catch (PackageManager.NameNotFoundException e) {

        }
        // A NameNotFoundException is swallowed above, leaving the default in place, so this method
        // never returns null.
        return appsflyerKey;
    }

    /**
     * Always adds "gmo_device_id"; user_id and user_name are added only when the "isLogin"
     * preference is true, e.g. a logged-out user yields a one-entry map. The raw Map return lets
     * callers add extra keys of any type.
     */
    public static Map paramsGeneral(Context context, EncryptedPreferences preferences) {
        Map<String, Object> map = new HashMap<>();
        GamotaPreferencesHelper preferenceHelper = GamotaPreferencesHelper.getInstance().init(context);
        map.put("gmo_device_id", Util.getGMODeviceId(preferenceHelper));
        // A missing "isLogin" value counts as logged out, so no login result is built and
        // Util.createLoginResult is not called.
        boolean isLogin = preferences.getBoolean("isLogin", false);
        if (isLogin) {
            // The login result is rebuilt from preferences on every call; nothing is cached here.
            GMOUserLoginResult userLoginResult = Util.createLoginResult(context, preferences);
            map.put("user_id", userLoginResult.getUserId());
            map.put("user_name", userLoginResult.getUserName());
        }
        return map;
    }

    /**
     * Extends paramsGeneral with four role and server strings, so a logged-in user with a role
     * gives up to seven keys.
     */
    public static Map paramsRole(Context context, EncryptedPreferences preferences) {
        Map<String, Object> map = paramsGeneral(context, preferences);
        // Every role field defaults to "00000" when absent, so these keys are always present, even
        // before any character exists.
        map.put("role_id", preferences.getString("roleId", "00000"));
        map.put("role_name", preferences.getString("roleName", "00000"));
        map.put("server_name", preferences.getString("serverName", "00000"));
        map.put("server_id", preferences.getString("serverId", "00000"));
        return map;
    }
}
