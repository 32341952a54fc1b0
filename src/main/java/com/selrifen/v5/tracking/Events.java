/*
 * Defines the string names of tracking events as public constants, grouped by comment into SDK
 * login and registration, support, game business actions, social sharing, resource-loading
 * progress and the in-SDK browser. The class has no behavior; callers pick a constant and pass its
 * value on as an event name. Each field is a static final String set from a literal, so Java
 * inlines the value into calling code at compile time, and a changed value reaches a caller only
 * after that caller is recompiled.
 */
package com.selrifen.v5.tracking;

public class Events {

    //LOGIN AND REGISTER SDK
    public static final String APP_OPEN = "app_open";
    /**
     * Show and click pair for the SDK button; the noti and support pairs further down reuse the
     * same sdk_button_ prefix.
     */
    public static final String SDK_BUTTON_SHOW = "sdk_button_show";
    public static final String SDK_BUTTON_CLICK = "sdk_button_click";
    /**
     * The constant name and its string spell the word differently; only the string value leaves
     * this class, so renaming the constant would not change the event name.
     */
    public static final String BEGINER_COMPLETE = "beginner_complete";
    public static final String SWITCH_ACCOUNT = "switch_account";

    /**
     * Support events share a support_ prefix, with one event per contact channel: chat, ticket and
     * hotline.
     */
    public static final String SUPPORT_SHOW = "support_show";
    public static final String SUPPORT_CHAT = "support_chat";
    public static final String SUPPORT_TICKET = "support_ticket";
    public static final String SUPPORT_HOTLINE = "support_hotline";

    public static final String REGISTER_SHOW = "register_show";
    public static final String REGISTER_CLOSE = "register_close";

    /**
     * Login events follow a show, method, close pattern, and each login method has its own event
     * rather than a parameter.
     */
    public static final String LOGIN_SHOW = "login_show";
    public static final String LOGIN_NORMAL = "login_normal";
    public static final String LOGIN_QUICK = "login_quick";
    public static final String LOGIN_GOOGLE = "login_google";
    public static final String LOGIN_FACEBOOK = "login_facebook";
    public static final String LOGIN_APPLE = "login_apple";
    public static final String LOGIN_CLOSE = "login_close";

    public static final String SIGN_UP = "sign_up";
    public static final String KEEP_LOGIN = "keep_login";
    public static final String LOGIN_SUCCESS = "login_success";
    public static final String LOGOUT = "logout";
    public static final String FORGOT_PASSWORD = "forgot_password";

    //GAME BUSSINESS EVENT
    public static final String LEVEL_UP = "level_up";
    public static final String TEN_MINUTES = "ten_minutes";

    public static final String RESOURCE_STARTED = "resource_started";
    public static final String RESOURCE_FINISHED = "resource_finished";
    public static final String EXTRACT_STARTED = "extract_started";
    public static final String EXTRACT_FINISHED = "extract_finished";
    public static final String CHARACTER_CREATED = "character_created";
    public static final String JOIN_CLAN = "join_clan";
    public static final String INVITED_FRIEND_SHOW = "invited_friend_show";
    public static final String PROFILE_SHOW = "profile_show";
    public static final String PACKAGE_CLICK = "package_click";

    public static final String APP_PURCHASE = "app_purchase";

    public static final String EVENT_SHOW = "event_show";


    public static final String SHARE_FACEBOOK = "share_facebook";
    public static final String POPUP_OPEN = "popup_open";
    public static final String POPUP_CLOSE = "popup_close";
    public static final String POPUP_CLICK = "popup_click";

    //Social
    public static final String OPEN_FANPAGE = "open_fanpage";
    public static final String OPEN_GROUP = "open_group";
    public static final String SHARE_LINK_FACEBOOK = "share_link_facebook";
    public static final String OPEN_RATING_VIEW = "open_rating_view";

    public static final String INBOX_SHOW = "inbox_show";
    public static final String INBOX_READ = "inbox_read";
    public static final String NEWS_SHOW = "news_show";

    public static final String HUNT_BOSS = "hunt_boss";

    public static final String SDK_BUTTON_NOTI_SHOW = "sdk_button_noti_show";
    public static final String SDK_BUTTON_NOTI_CLICK = "sdk_button_noti_click";
    public static final String SDK_BUTTON_SUPPORT_SHOW = "sdk_button_support_show";
    public static final String SDK_BUTTON_SUPPORT_CLICK = "sdk_button_support_click";

    //LOAD RESOURCE
    public static final String LOAD_RESOURCE_10 = "load_resource_10";
    /**
     * Ten loading milestones in steps of 10 up to 100; the number in each constant name matches
     * the numeric suffix of its string.
     */
    public static final String LOAD_RESOURCE_20 = "load_resource_20";
    public static final String LOAD_RESOURCE_30 = "load_resource_30";
    public static final String LOAD_RESOURCE_40 = "load_resource_40";
    public static final String LOAD_RESOURCE_50 = "load_resource_50";
    public static final String LOAD_RESOURCE_60 = "load_resource_60";
    public static final String LOAD_RESOURCE_70 = "load_resource_70";
    public static final String LOAD_RESOURCE_80 = "load_resource_80";
    public static final String LOAD_RESOURCE_90 = "load_resource_90";
    public static final String LOAD_RESOURCE_100 = "load_resource_100";


    public static final String SEND_MESSENGER = "send_messenger";


    /**
     * Browser events all carry the browser_sdk_ prefix, one for each navigation action: open,
     * close, refresh, open in the default browser, back and forward.
     */
    public static final String BROWSER_SDK_OPEN = "browser_sdk_open";
    public static final String BROWSER_SDK_CLOSE = "browser_sdk_close";
    public static final String BROWSER_SDK_REFRESH = "browser_sdk_refresh";
    public static final String BROWSER_SDK_CLICK_BROWSER_DEFAULT = "browser_sdk_click_browser_default";
    public static final String BROWSER_SDK_GOBACK = "browser_sdk_goback";
    public static final String BROWSER_SDK_GOFOWARD = "browser_sdk_gofoward";
}
