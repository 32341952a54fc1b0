/*
 * Starts SDKActivity with extras that name the screen to show, a data string and an action string,
 * plus a tab index or toolbar flag for some screens. Also shows plain OK-only alert dialogs. Every
 * screen method ends in the private showScreen, which fills the three common extras and starts the
 * activity, so adding a screen means passing a new tag through one of these paths.
 */
package com.selrifen.v5.commons;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.selrifen.v5.ui.SDKActivity;

/**
 * Opens the SDK's screens, each in its own SDKActivity, and shows simple dialogs.
 */
public class ScreenUtil {
    /**
     * Keys under which the intent carries its values; whatever reads the intent must use the same
     * strings.
     */
    public static final String EXTRA_SCREEN = "screen";
    public static final String EXTRA_DATA = "data";
    public static final String EXTRA_ACTION = "action";
    public static final String EXTRA_TAB = "tab";
    public static final String EXTRA_TOOLBAR = "toolbar";
    /** The screens that Constants names no tag for. */
    public static final String INBOX_SCREEN = "Inbox";
    public static final String INFOMATION_SCREEN = "Infomation";

    public static void showScreen(Context context, String tag, String data, String action) {
        showScreen(context, new Intent(context, SDKActivity.class), tag, data, action);
    }

    public static void showInfomationView(Context context, int tab) {
        // The tab index goes in EXTRA_TAB, and the data and action extras are null.
        showScreen(context, new Intent(context, SDKActivity.class).putExtra(EXTRA_TAB, tab), INFOMATION_SCREEN, null, null);
    }

    /**
     * The caller may pass an Intent that already holds EXTRA_TAB or EXTRA_TOOLBAR; this method
     * only adds the screen, data and action extras. A null data or action is still put, so the
     * extra exists with a null value.
     */
    private static void showScreen(Context context, Intent intent, String tag, String data, String action) {
        intent.putExtra(EXTRA_SCREEN, tag);
        intent.putExtra(EXTRA_DATA, data);
        intent.putExtra(EXTRA_ACTION, action);
        // Starting an activity from a non-Activity context, such as the application context,
        // requires FLAG_ACTIVITY_NEW_TASK; from an Activity, the screen joins that activity's
        // task.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void showLoginView(Context context) {
        showScreen(context, Constants.LOGIN_FRAGMENT, null, null);
    }

    public static void showRegisterView(Context context) {
        showScreen(context, Constants.REGISTER_FRAGMENT, null, null);
    }

    public static void showUserInfoView(Context context) {
        showScreen(context, Constants.USER_INFO_FRAGMENT, null, null);
    }

    public static void showBrowserView(Context context, String url, String title, boolean isShowToolbar) {
        // The URL travels in EXTRA_DATA and the title in EXTRA_ACTION.
        showScreen(context, new Intent(context, SDKActivity.class).putExtra(EXTRA_TOOLBAR, isShowToolbar), Constants.BROWSER_FRAGMENT, url, title);
    }

    /**
     * Showing an AlertDialog needs an Activity context. The OK button has no listener, so it only
     * dismisses the dialog.
     */
    public static void alertDialogView(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
