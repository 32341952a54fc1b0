/*
 * Drives the SDK for a game from one shared instance. configure validates the manifest keys,
 * stores the activity and callback, sets up preferences, networking, tracking and in-app billing,
 * starts background config and update requests, and then either keeps the stored session or opens
 * the login screen. A successful login arrives as an event-bus message tagged LoginSuccess, which
 * updates tracking, the floating button and popups before the game's callback hears of it. Session
 * and role data live in encrypted preferences, while server config and popup records go through
 * the preferences helper. Most public methods use the activity or preferences set by configure, so
 * configure must run before them.
 */
package com.selrifen.v5;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.pddstudio.preferences.encrypted.EncryptedPreferences;
import com.selrifen.v5.commons.CRMHelper;
import com.selrifen.v5.commons.Constants;
import com.selrifen.v5.commons.DefineUtil;
import com.selrifen.v5.commons.ErrorNotifier;
import com.selrifen.v5.commons.GamotaPreferencesHelper;
import com.selrifen.v5.commons.IAPMakeHelper;
import com.selrifen.v5.commons.JsonUtil;
import com.selrifen.v5.commons.ScreenUtil;
import com.selrifen.v5.commons.Util;
import com.selrifen.v5.exception.SDKException;
import com.selrifen.v5.libs.eventbus.EventBus;
import com.selrifen.v5.libs.eventbus.Subscriber;
import com.selrifen.v5.model.GMOUserLoginResult;
import com.selrifen.v5.network.CancelableCallback;
import com.selrifen.v5.network.NetworkOperator;
import com.selrifen.v5.tracking.AFTracking;
import com.selrifen.v5.tracking.GMOTracking;
import com.selrifen.v5.tracking.Tracking;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Calendar;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

/**
 * The SDK's entry point for a game: configure it once from the game's activity, then call the
 * rest; results reach the game through sdkCallback.
 */
public class SelriFen implements GMOGame {
    /**
     * Built by getInstance on its first call and returned by every later call.
     */
    private static SelriFen defaultInstance;
    /**
     * Every use below checks it for null first, so the game may leave it unset.
     */
    public GMOSDKCallback sdkCallback;

    /**
     * The activity from the latest configure; screens, toasts, tracking and the floating button
     * all attach to it.
     */
    private Activity activity;
    /**
     * Holds the login session under isLogin and related keys, plus the role. It stays null until
     * configure, and isUserLoggedIn treats that as logged out.
     */
    private EncryptedPreferences encryptedPreferences;
    private GamotaPreferencesHelper preferenceHelper;
    private NetworkOperator networkOperator;
    private IAPMakeHelper iapMakeHelper;
    /**
     * Non-null only while a button is attached to the decor view; updateSDKButton and
     * removeSDKButton keep it that way.
     */
    private Button sdkButton;

    /**
     * Read only by configure: when no session is stored and this is true, the login view opens.
     */
    private boolean autoShowLoginDialog = true;
    private boolean sdkButtonVisible = false;
    /**
     * Read only by configure: when false, the stored session is wiped each time configure runs.
     */
    private boolean keepLoginSession = true;
    /**
     * Read at each login: when true, the welcome toast is skipped.
     */
    private boolean hideWelcomeView = false;

    public static SelriFen getInstance() {
        if (defaultInstance == null) {
            synchronized (SelriFen.class) {
                if (defaultInstance == null) {
                    defaultInstance = new SelriFen();
                }
            }
        }
        return defaultInstance;
    }

    @Override
    public SelriFen configure(Activity activity, GMOSDKCallback callback) throws SDKException {
        // These checks run before any field changes, so if one throws, the earlier configuration
        // is left untouched.
        GMOSDKException.gamotaAPIKeyException(activity);
        GMOSDKException.appsflyerKeyException(activity);
        GMOSDKException.gamotaFacebookAppIDException(activity);
        // Detaches the button from the previous activity's window while its parent is still known,
        // before the activity field is replaced.
        removeSDKButton();
        this.activity = activity;
        sdkCallback = callback;
        encryptedPreferences = new EncryptedPreferences.Builder(activity).withEncryptionPassword("thisisverysecure").build();
        preferenceHelper = GamotaPreferencesHelper.getInstance().init(activity);
        networkOperator = NetworkOperator.getInstance().init(activity);
        // Must follow the preferences setup, because clearSession writes through
        // encryptedPreferences.
        if (!keepLoginSession) clearSession();

        AFTracking.init(activity);
        Tracking.getInstance().init(activity).trackAppOpen();
        // The reply to the open log is discarded.
        networkOperator.logOpen(ignored());

        // A new billing helper is made on each configure, started at once and asked for existing
        // purchases.
        iapMakeHelper = new IAPMakeHelper();
        iapMakeHelper.init(activity);
        iapMakeHelper.initBillingClient();
        iapMakeHelper.queryPurchasesAsync();
        new CRMHelper().init(activity);

        // Both requests are asynchronous, so config read right after configure may still be the
        // copy stored earlier.
        loadConfig();
        checkUpdate();
        // Subscribes this instance, so LoginSuccess, CloseLoginViewSuccess and ShowModuleFromPopup
        // events reach the tagged methods below.
        EventBus.getDefault().register(this);

        // With a stored session the button is refreshed instead of asking the user to log in; the
        // button still shows only if the game enabled it.
        if (isUserLoggedIn()) {
            Tracking.getInstance().init(activity).trackKeepLogin();
            updateSDKButton();
        } else if (autoShowLoginDialog) {
            showLoginView();
        }
        return this;
    }

    /**
     * A callback that drops both outcomes. It is used for the log and role calls, whose replies
     * the SDK does not use.
     */
    private static CancelableCallback<ResponseBody> ignored() {
        return new CancelableCallback<ResponseBody>() {
            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
            }

            @Override
            public void onFailure(Throwable error) {
            }
        };
    }

    /** The data object of a reply whose errorCode is 0, or null. */
    private static JSONObject okData(JSONObject object) {
        // A successful reply without a data object yields an empty object, so callers' opt lookups
        // fall back to their defaults. A failed reply yields null.
        if (!JsonUtil.isSuccess(object)) return null;
        JSONObject data = object.optJSONObject("data");
        return data != null ? data : new JSONObject();
    }

    /**
     * Saves the general and floating-button configs as JSON strings for the preferences helper to
     * read. A failed request leaves the stored copy as it was.
     */
    private void loadConfig() {
        networkOperator.getConfig(new CancelableCallback<ResponseBody>() {
            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                JSONObject data = okData(JsonUtil.getResponseData(response));
                if (data != null) preferenceHelper.setSDKConfig(data.toString());
            }

            @Override
            public void onFailure(Throwable error) {
            }
        });
        networkOperator.floatButtonConfig(new CancelableCallback<ResponseBody>() {
            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                JSONObject data = okData(JsonUtil.getResponseData(response));
                if (data != null) preferenceHelper.setFloatButtonConfig(data.toString());
            }

            @Override
            public void onFailure(Throwable error) {
            }
        });
    }

    /**
     * Shows the alert only when the data has update set to true. The title, message and url are
     * passed through unchanged to the alert screen.
     */
    private void checkUpdate() {
        networkOperator.checkUpdate(new CancelableCallback<ResponseBody>() {
            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                JSONObject data = okData(JsonUtil.getResponseData(response));
                if (data != null && data.optBoolean("update", false)) {
                    ScreenUtil.showScreen(activity, Constants.ALERT_FRAGMENT, JsonUtil.nativeAlertJSonString(
                            data.optString("title"), data.optString("message"), data.optString("url"), true, false), "check-update");
                }
            }

            @Override
            public void onFailure(Throwable error) {
            }
        });
    }

    /**
     * Order matters here: tracking and the button come first, then the login log and popups, and
     * the game's callback comes last.
     */
    @Subscriber(tag = "LoginSuccess")
    private void onLoginSuccess(GMOUserLoginResult result) {
        AFTracking.trackEventLogin(activity, result, preferenceHelper);
        AFTracking.setCustomerUserId(preferenceHelper);
        Tracking.setUserProperty(FirebaseAnalytics.getInstance(activity), preferenceHelper);
        if (!hideWelcomeView) {
            Toast.makeText(activity, activity.getString(R.string.com_gamota_welcome, result.getUserName()), Toast.LENGTH_SHORT).show();
        }
        // The session is now stored, so the button appears if the game enabled it.
        updateSDKButton();
        networkOperator.logLogin(ignored());
        fetchPopups();
        if (sdkCallback != null) sdkCallback.onUserLoginSuccess(result);
    }

    @Subscriber(tag = "CloseLoginViewSuccess")
    private void onCloseLoginViewSuccess(String ignored) {
        if (sdkCallback != null) sdkCallback.onCloseLoginView();
    }

    @Subscriber(tag = "ShowModuleFromPopup")
    private void onShowModuleFromPopup(String type) {
        // The popup names a module type; its position picks the branch in showModule.
        showModule(DefineUtil.positionModule(type, preferenceHelper), type);
    }

    // Popups
    private void fetchPopups() {
        networkOperator.getPopup(new CancelableCallback<ResponseBody>() {
            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                JSONObject object = JsonUtil.getResponseData(response);
                // Unlike okData, this does not check errorCode: any data array in the reply is
                // used.
                JSONArray popups = object == null ? null : object.optJSONArray("data");
                if (popups == null) return;
                // Each opens over the one before, so the last is started first to show them in order.
                for (int i = popups.length() - 1; i >= 0; i--) {
                    JSONObject popup = popups.optJSONObject(i);
                    // Entries that are not objects, or that fail shouldShowPopup, are skipped
                    // without stopping the loop.
                    if (popup != null && shouldShowPopup(popup)) showPopup(popup);
                }
            }

            @Override
            public void onFailure(Throwable error) {
            }
        });
    }

    /**
     * A popup is left out for the rest of the day it was marked "do not show today" on, and once
     * it has been clicked as often as its clickLimit allows.
     */
    public boolean shouldShowPopup(JSONObject popup) {
        String alertID = popup.optString("alertID");
        if (preferenceHelper.getIsNotShowToday(alertID)) {
            Calendar marked = Calendar.getInstance();
            // The stored time is in seconds. For example, 86400 becomes 86400000 ms before the
            // calendar dates are compared.
            marked.setTimeInMillis(preferenceHelper.getTimeNotShowToday(alertID) * 1000L);
            Calendar now = Calendar.getInstance();
            // The same year and day of year, in the device time zone, means it is still the marked
            // day. On a later day the flag is ignored, although it is not cleared.
            if (marked.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                    && marked.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
                return false;
            }
        }
        // Example: with clickLimit 3, two recorded clicks show the popup and three hide it. A
        // popup with no clickLimit key has no limit.
        return !popup.has("clickLimit") || preferenceHelper.getClickCount(alertID) < popup.optInt("clickLimit");
    }

    private void showPopup(JSONObject popup) {
        // The first key present wins, so a popup that has both native and image keys opens as
        // native. A popup with none of these keys is not shown.
        String[][] screens = {{"native", Constants.ALERT_FRAGMENT}, {"image", Constants.ALERT_IMAGE_FRAGMENT},
                {"webview", Constants.WEBVIEW_ALERT_FRAGMENT}, {"fullscreen", Constants.FULLSCREEN_ALERT_FRAGMENT},
                {"slide", Constants.POPUP_SLIDE_FRAGMENT}};
        for (String[] screen : screens) {
            if (popup.has(screen[0])) {
                // The whole popup JSON goes to the screen, which reads its own fields from it.
                ScreenUtil.showScreen(activity, screen[1], popup.toString(), "popup");
                return;
            }
        }
    }

    // Session
    @Override
    public SelriFen showLoginView() {
        Tracking.getInstance().init(activity).trackLoginShow();
        ScreenUtil.showLoginView(activity);
        return this;
    }

    @Override
    public SelriFen showRegisterView() {
        ScreenUtil.showRegisterView(activity);
        return this;
    }

    @Override
    public SelriFen showUserInfoView() {
        Tracking.getInstance().init(activity).trackProfileShow();
        ScreenUtil.showUserInfoView(activity);
        return this;
    }

    @Override
    public GMOUserLoginResult getUserInfo() {
        // Returns null when logged out, rather than building a result from cleared fields.
        if (!isUserLoggedIn()) return null;
        return Util.createLoginResult(activity, encryptedPreferences);
    }

    @Override
    public boolean isUserLoggedIn() {
        // False before configure, because encryptedPreferences is still null at that point.
        return encryptedPreferences != null && encryptedPreferences.getBoolean("isLogin", false);
    }

    private void clearSession() {
        // Removes the session fields but keeps the role and server fields that setRoleWithRoleName
        // stored.
        encryptedPreferences.edit().putBoolean("isLogin", false).remove("accessToken").remove("verifyToken")
                .remove("userId").remove("userName").remove("userEmail").remove("loginType").apply();
    }

    @Override
    public SelriFen logout() {
        // Read before clearSession removes it, so onUserLogout still receives the id.
        String userId = encryptedPreferences.getString("userId", "");
        Tracking.getInstance().init(activity).trackLogout();
        clearSession();
        // Removes the button, because no user is logged in now.
        updateSDKButton();
        if (sdkCallback != null) sdkCallback.onUserLogout(userId);
        return this;
    }

    @Override
    public SelriFen switchAccount() {
        Tracking.getInstance().init(activity).trackSwitchAccount();
        // Logs out first, so the login view opens with no stored session.
        logout();
        showLoginView();
        return this;
    }

    @Override
    public SelriFen setKeepLoginSession(boolean keepSession) {
        // Takes effect only at the next configure.
        keepLoginSession = keepSession;
        return this;
    }

    @Override
    public SelriFen setAutoShowLoginDialog(boolean isShow) {
        // Takes effect only at the next configure.
        autoShowLoginDialog = isShow;
        return this;
    }

    @Override
    public SelriFen setHideWelcomeView(boolean isHidden) {
        hideWelcomeView = isHidden;
        return this;
    }

    /**
     * Stores the role in the order YWMainActivity passes it: name, id, server name, server id.
     */
    @Override
    public SelriFen setRoleWithRoleName(String roleName, String roleId, String serverName, String serverId) {
        // Saves the role locally, then sends the same four values to the server and ignores the
        // reply.
        encryptedPreferences.edit().putString("roleName", roleName).putString("roleId", roleId)
                .putString("serverName", serverName).putString("serverId", serverId).apply();
        networkOperator.setRole(roleName, roleId, serverName, serverId, ignored());
        Tracking.getInstance().init(activity).trackCharacterCreated();
        return this;
    }

    // Payment
    @Override
    public SelriFen makePaymentWithProductId(String productId) {
        iapMakeHelper.makePayment(productId);
        return this;
    }

    @Override
    public SelriFen showPaymentViewWithPackageID(String packageID) {
        iapMakeHelper.makePaymentWithConfig(packageID);
        return this;
    }

    @Override
    public SelriFen showPaymentView() {
        // Tracking needs user info, which is null when logged out, so it is skipped then; the
        // payment screen opens either way.
        if (isUserLoggedIn()) Tracking.trackOpenPaymentView(FirebaseAnalytics.getInstance(activity), getUserInfo());
        ScreenUtil.showScreen(activity, Constants.USER_PAYMENT, null, null);
        return this;
    }

    @Override
    public SelriFen buyPackageWithInfo(String info) {
        // The payment page opens in the SDK's browser view only when the reply succeeds and has a
        // link. Any other reply shows the generic error dialog, and a network failure shows a
        // toast.
        networkOperator.getPaymentLink(info, new CancelableCallback<ResponseBody>() {
            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                JSONObject data = okData(JsonUtil.getResponseData(response));
                if (data != null && data.has("link")) {
                    ScreenUtil.showBrowserView(activity, data.optString("link"), "Thanh toán", true);
                } else {
                    ErrorNotifier.showErrorDialog(activity, activity.getString(R.string.com_gamota_error));
                }
            }

            @Override
            public void onFailure(Throwable error) {
                ErrorNotifier.showErrorToast(activity, activity.getString(R.string.com_gamota_network_error));
            }
        });
        return this;
    }

    @Override
    public SelriFen levelPackageWithProductId(final String productId) {
        networkOperator.levelPackage(productId, new CancelableCallback<ResponseBody>() {
            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The raw reply is kept so that its message can be shown when the server refuses.
                JSONObject object = JsonUtil.getResponseData(response);
                JSONObject data = okData(object);
                // Payment starts only when the server allows it; a missing allow counts as
                // refused.
                if (data != null && data.optBoolean("allow", false)) {
                    makePaymentWithProductId(productId);
                } else {
                    // A null reply falls back to the generic error text.
                    ErrorNotifier.showErrorDialog(activity, object != null ? object.optString("message") : activity.getString(R.string.com_gamota_error));
                }
            }

            @Override
            public void onFailure(Throwable error) {
                ErrorNotifier.showErrorToast(activity, activity.getString(R.string.com_gamota_network_error));
            }
        });
        return this;
    }

    // Floating button and modules
    @Override
    public SelriFen setSDKButtonVisibility(boolean isShow) {
        // The flag is kept even before configure; the button is built at the next update once an
        // activity exists and a user is logged in.
        sdkButtonVisible = isShow;
        if (activity != null) updateSDKButton();
        return this;
    }

    private void updateSDKButton() {
        // The button shows only when the game enabled it and a user is logged in. If either is
        // false, it is removed.
        boolean show = sdkButtonVisible && isUserLoggedIn();
        // An existing button is left as it is, so repeated calls never add a second one.
        if (show && sdkButton == null) {
            sdkButton = new Button(activity);
            sdkButton.setId(R.id.com_gamota_sdk_button);
            sdkButton.setText(R.string.com_gamota_sdk_button);
            sdkButton.setBackgroundResource(R.drawable.com_gamota_sdk_button);
            sdkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracking.getInstance().init(activity).trackSDKButtonClick();
                    // The default menu number is mapped first to a module type, then to a
                    // showModule position.
                    String type = DefineUtil.typeModule(preferenceHelper.getFloatButtonMenuDefault());
                    showModule(DefineUtil.positionModule(type, preferenceHelper), type);
                }
            });
            // A 56 dp square, converted to pixels for the screen density, placed at the start edge
            // and centred vertically.
            int size = Util.convertDPToPixels(activity, 56);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL);
            ((ViewGroup) activity.getWindow().getDecorView()).addView(sdkButton, params);
            // Tracked once per creation, not on every update.
            Tracking.getInstance().init(activity).trackSDKButtonShow();
        } else if (!show) {
            removeSDKButton();
        }
    }

    private void removeSDKButton() {
        // Nothing to do when no button is attached.
        if (sdkButton == null) return;
        ((ViewGroup) sdkButton.getParent()).removeView(sdkButton);
        // Cleared so that the next updateSDKButton builds a fresh button.
        sdkButton = null;
    }

    /** Opens module 0 user info, 1 inbox, 2 news/events, 3 invite code or 4 support. */
    private void showModule(int position, String type) {
        // Any position outside 0 to 3, negative ones included, falls through to the support
        // screen.
        switch (position) {
            case 0:
                showUserInfoView();
                break;
            case 1:
                Tracking.getInstance().init(activity).trackInboxShow();
                ScreenUtil.showScreen(activity, ScreenUtil.INBOX_SCREEN, null, null);
                break;
            case 2:
                // Tab 1 opens events; any other tab opens news.
                if (DefineUtil.positionTabInfomation(type) == 1) showEventView();
                else showNewsView();
                break;
            case 3:
                Tracking.getInstance().init(activity).trackInvitedFriendShow();
                ScreenUtil.showBrowserView(activity, preferenceHelper.getFloatButtonInviteCodeLink(), "Mã giới thiệu", true);
                break;
            default:
                showSupportView();
                break;
        }
    }

    @Override
    public SelriFen showSupportView() {
        Tracking.getInstance().init(activity).trackSupportShow();
        ScreenUtil.showScreen(activity, Constants.SUPPORT_FRAGMENT, null, null);
        return this;
    }

    @Override
    public SelriFen showEventView() {
        Tracking.getInstance().init(activity).trackEventShow();
        ScreenUtil.showInfomationView(activity, DefineUtil.positionTabInfomation("ev"));
        return this;
    }

    @Override
    public SelriFen showNewsView() {
        Tracking.getInstance().init(activity).trackNewsShow();
        ScreenUtil.showInfomationView(activity, DefineUtil.positionTabInfomation("ne"));
        return this;
    }

    /** Opens the app's store page. */
    @Override
    public SelriFen showRatingView() {
        Tracking.getInstance().init(activity).trackRatingView();
        String id = activity.getPackageName();
        try {
            // Tries the store app first; if no activity handles the market link, it opens the same
            // page on the web.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
        } catch (ActivityNotFoundException e) {
            Util.openDefaultBrowser(activity, "https://play.google.com/store/apps/details?id=" + id);
        }
        // Called once the page has been opened; nothing here confirms that a rating was given.
        if (sdkCallback != null) sdkCallback.onRatingSuccess();
        return this;
    }

    @Override
    public void openFanpage() {
        Tracking.getInstance().init(activity).trackOpenFanpage();
        // The link comes from the stored server config and is empty if the server never sent it.
        Util.openDefaultBrowser(activity, preferenceHelper.getFanpage());
        if (sdkCallback != null) sdkCallback.onOpenFanpage();
    }

    @Override
    public void openGroup() {
        Tracking.getInstance().init(activity).trackOpenGroup();
        Util.openDefaultBrowser(activity, preferenceHelper.getGroup());
        if (sdkCallback != null) sdkCallback.onOpenGroup();
    }

    // Sharing through Android's share intent, to the Facebook or Messenger app
    private static final String FACEBOOK_APP = "com.facebook.katana";
    private static final String MESSENGER_APP = "com.facebook.orca";

    private Uri captureScreen() {
        View decor = activity.getWindow().getDecorView();
        // Width and height are at least 1, because createBitmap throws on a zero size, which a
        // decor view has before layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Saves the bitmap to the shared image store. A null result means the save failed, and the
        // share then goes out with text only.
        String uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, "screen", null);
        return uri == null ? null : Uri.parse(uri);
    }

    private void share(Intent intent, String app) {
        // Limiting the intent to one package makes resolveActivity return null when that app is
        // not installed.
        intent.setPackage(app);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            // Reports failure without opening anything. The user info passed on is null when
            // nobody is logged in.
            if (sdkCallback != null) sdkCallback.onShareFacebookFail(getUserInfo());
            return;
        }
        activity.startActivity(intent);
        // Success here only means the app was started, not that anything was posted.
        if (sdkCallback != null) sdkCallback.onShareFacebookSuccess(getUserInfo());
    }

    private Intent screenIntent(String shareUrl) {
        // The url travels as text next to the screenshot, so a failed capture still shares the
        // link.
        Intent intent = new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_TEXT, shareUrl);
        Uri screen = captureScreen();
        if (screen != null) intent.putExtra(Intent.EXTRA_STREAM, screen);
        return intent;
    }

    @Override
    public SelriFen shareScreenMessenger(String shareUrl) {
        Tracking.getInstance().init(activity).trackShareScreenMessenger();
        share(screenIntent(shareUrl), MESSENGER_APP);
        return this;
    }

    @Override
    public void shareScreenFacebook(String shareUrl) {
        Tracking.getInstance().init(activity).trackShareScreenFacebook();
        share(screenIntent(shareUrl), FACEBOOK_APP);
    }

    @Override
    public void shareLinkFacebook(String link) {
        Tracking.getInstance().init(activity).trackShareLinkFacebook();
        share(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link), FACEBOOK_APP);
    }

    // Phone
    @Override
    public SelriFen updatePhonenumber() {
        // The link is built from the stored session. The game's callback gets this same link, not
        // a phone number.
        String link = networkOperator.bindPhoneLink(JsonUtil.generateLinkBindPhone(activity, encryptedPreferences));
        ScreenUtil.showBrowserView(activity, link, "Số điện thoại", true);
        if (sdkCallback != null) sdkCallback.onUpdatePhonenumber(link);
        return this;
    }

    @Override
    public SelriFen getPhonenumber() {
        networkOperator.getPhonenumber(new CancelableCallback<ResponseBody>() {
            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                JSONObject data = okData(JsonUtil.getResponseData(response));
                // Only a successful reply reaches the game. A failed reply is silent, and a
                // network failure shows a toast.
                if (data != null && sdkCallback != null) sdkCallback.onGetPhonenumber(data.optString("phone"));
            }

            @Override
            public void onFailure(Throwable error) {
                ErrorNotifier.showErrorToast(activity, activity.getString(R.string.com_gamota_network_error));
            }
        });
        return this;
    }

    // Tracking
    @Override
    public void trackLevel(int level) {
        Tracking.getInstance().init(activity).trackLevel(level);
    }

    @Override
    public void trackLoadResource(int resource) {
        Tracking.trackLoadResource(activity, resource);
    }

    @Override
    public void trackResourceFinished() {
        Tracking.getInstance().init(activity).trackResourceFinished();
    }

    @Override
    public void trackExtractStarted() {
        Tracking.getInstance().init(activity).trackExtractStarted();
    }

    @Override
    public void trackExtractFinished() {
        Tracking.getInstance().init(activity).trackExtractFinished();
    }

    @Override
    public void trackResourceStarted() {
        Tracking.getInstance().init(activity).trackResourceStarted();
    }

    @Override
    public void trackTutorialComplete() {
        Tracking.trackTutorialComplete(FirebaseAnalytics.getInstance(activity), encryptedPreferences);
    }

    @Override
    public void trackBeginnerComplete() {
        Tracking.getInstance().init(activity).trackBeginnerComplete();
    }

    @Override
    public void trackHuntBoss() {
        Tracking.getInstance().init(activity).trackHuntBoss();
    }

    @Override
    public void trackCustomEvent(String eventName, String eventValue) {
        // Starts from the general parameters and adds the value under "value", then sends the same
        // name and value to the second tracker.
        Bundle bundle = Tracking.paramsGeneral(activity, encryptedPreferences);
        bundle.putString("value", eventValue);
        FirebaseAnalytics.getInstance(activity).logEvent(eventName, bundle);
        GMOTracking.getInstance().init(activity).start(eventName, eventValue);
    }

    @Override
    public void trackJoinClan(String clanName) {
        Tracking.getInstance().init(activity).trackJoinClan(clanName);
    }
}
