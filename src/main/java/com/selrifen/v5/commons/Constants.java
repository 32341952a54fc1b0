/*
 * Holds shared constants that other classes read directly: version labels, key strings, screen tag
 * names, broadcast action names, server base addresses and a one-line device description. Every
 * top-level field is final except IMAGES_FILE_NAME. The members of the nested interfaces are
 * implicitly public static final.
 */
package com.selrifen.v5.commons;

import android.os.Build;

public class Constants {
    /**
     * This field is not final, so any class can reassign it at run time. Every later read sees the
     * new value.
     */
    public static String IMAGES_FILE_NAME = "images.sdk";
    public final static String SDK_VERSION = "SelriFen-G 6.0.1p18";
    public final static String SDK_VERSION_CODE = "6.0";
    public static final String SDK_BUILD = "30";
    public final static String SDK_SENDERID = "YOUR_SENDER_ID";
    /**
     * JsonUtil.generateLinkBindPhone passes this key to Util.createSignSortAZ to sign its payload.
     */
    public final static String SECRET_KEY = "N2V8HTprZONrRND4RtSqYLA3MOh=";
    public final static String SDK_DECRYPT = "OGZlZjM1MDU5MzI3NjkwNGIyM2U0ODU0ZTgwZWYyMDM=";
    public final static String SECRET_KEY_TRACK = "JDJ5HMRyUVWlDoKKQaPaVHqLXarPmrNpB6LvWo6lJF4Bb516hHaPS7ibppJFBR0KNdX3xHXjHHRejCHL";
    public final static String SECRET_KEY_GET_PHONE = "cc9c9226c249feafc27dfda7d24cf43d";
    public final static String CONFIDENTAL_STRING = "YOUR_CONFIDENTIAL_KEY";
    public final static String RECEIVER_LOGIN_AW = "com.gamota.login.aw";
    public final static String RECEIVER_GET_USER_INFO = "com.gamota.sdk.get.userinfo";
    public final static String PREF_NAME = "GamotaSDKV5Helper";
    /**
     * The strings from here to CHOOSE_PAYMENT_FRAGMENT all differ from each other, so no two of
     * these names share a value.
     */
    public final static String LOGIN_FRAGMENT = "LoginFragment";
    public final static String ALERT_FRAGMENT = "Alert";
    public final static String ALERT_DIALOG_FRAGMENT = "AlertDialogFragment";
    public final static String ALERT_IMAGE_FRAGMENT = "AlertImage";
    public final static String WEBVIEW_ALERT_FRAGMENT = "WebViewAlert";
    public final static String FULLSCREEN_ALERT_FRAGMENT = "FullscreenWebViewAlert";
    public final static String REGISTER_FRAGMENT = "RegisterFragment";
    public final static String SHARE_LINK_FACEBOOK = "ShareLinkFacebook";
    public final static String USER_ABOUT_FRAGMENT = "UserAbout";
    public final static String USER_INFO_FRAGMENT = "UserInfo";
    public final static String BROWSER_FRAGMENT = "BrowserFragment";
    public final static String SUPPORT_FRAGMENT = "SupportPayment";
    public final static String POPUP_SLIDE_FRAGMENT = "PopupSlide";
    public final static String ENTRY_FRAGMENT = "Entry";
    public final static String LOADING_FRAGMENT = "LoadingFragment";
    public final static String NO_FRAGMENT = "NoFragment";
    public final static String GGPAYMENT_FRAGMENT = "GooglePayment";
    public final static String USER_PAYMENT = "UserPayment";
    public final static String CHOOSE_PAYMENT_FRAGMENT = "ChoosePayment";
    public final static String CLOSE_PAYMENT_VIEW_ACTION = "cl_pmv_ac";
    /**
     * Computed once, when the class is first initialised. It joins manufacturer, model and release
     * with single spaces; for example "Maker Phone1 13".
     */
    public static final String OS_VERSION = android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL + " " + android.os.Build.VERSION.RELEASE;
    /**
     * Broadcast action names. Interface fields are implicitly public static final, so they act as
     * constants like the fields above.
     */
    public interface ACTION {
        String PUSH_REGISTER_ACTION = "com.gamota.sdk.pushregister";
        String DELIVERY_ACTION = "com.gamota.sdk.notification.delivery";
        String LOGOUT_ACTION = "com.gamota.sdk.logout";
        String CLOSE_ACTION = "com.gamota.sdk.close";
        String LOGIN_SUCCESS_ACTION = "com.gamota.sdk.login.success";
        String SHARE_SCREEN_SHOT_FACEBOOK_ACTION = "com.gamota.sdk.share.screen.shot.facebook";
    }

    /**
     * Each address ends without a trailing slash.
     */
    public interface BASE_URL {
        String API_SDK = "https://api-sdk.sdkhost.example";
        String TRACK_API = "https://track.api.sdkhost.example";
        String TRACK_SDK = "https://track-sdk.sdkhost.example";
        String HELLO = "http://hello.sdkhost.example";
        String API_DEFAULT = "https://api.sdkhost.example";
    }
}
