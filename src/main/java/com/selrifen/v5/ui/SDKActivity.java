/*
 * Hosts one SDK screen per launch. onCreate reads the screen tag, data, action and other extras
 * from the launching intent, and createScreen maps the tag to a new fragment built with those
 * values. That fragment then replaces the activity's content view. An absent or unknown tag
 * finishes the activity at once.
 */
package com.selrifen.v5.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.selrifen.v5.commons.Constants;
import com.selrifen.v5.commons.ScreenUtil;
import com.selrifen.v5.ui.screen.InboxScreen;
import com.selrifen.v5.ui.screen.InfomationScreen;
import com.selrifen.v5.ui.screen.LoginScreen;
import com.selrifen.v5.ui.screen.PaymentScreen;
import com.selrifen.v5.ui.screen.PopupFullScreenScreen;
import com.selrifen.v5.ui.screen.PopupImageScreen;
import com.selrifen.v5.ui.screen.PopupScreen;
import com.selrifen.v5.ui.screen.PopupSlideScreen;
import com.selrifen.v5.ui.screen.PopupWebviewScreen;
import com.selrifen.v5.ui.screen.RegisterScreen;
import com.selrifen.v5.ui.screen.SupportScreen;
import com.selrifen.v5.ui.screen.UserForceUpdateScreen;
import com.selrifen.v5.ui.screen.WebviewScreen;

/**
 * Shows the one SDK screen that its intent names by a Constants.*_FRAGMENT tag. A screen closes
 * by finishing this activity.
 */
public class SDKActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation, for example on rotation, the fragment manager has already restored the
        // screen; adding another would put a second copy on top.
        if (savedInstanceState != null) return;
        // Missing extras become an empty Bundle, so createScreen's lookups fall to their defaults
        // instead of failing on null.
        Fragment fragment = createScreen(getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras());
        if (fragment == null) {
            finish();
            return;
        }
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    private Fragment createScreen(Bundle extras) {
        // The tag gets a non-null default because a switch on a null String throws
        // NullPointerException; data may stay null.
        String tag = extras.getString(ScreenUtil.EXTRA_SCREEN, "");
        String data = extras.getString(ScreenUtil.EXTRA_DATA);
        String action = extras.getString(ScreenUtil.EXTRA_ACTION, "");
        switch (tag) {
            case Constants.LOGIN_FRAGMENT:
                return LoginScreen.newInstance();
            case Constants.REGISTER_FRAGMENT:
                return RegisterScreen.newInstance();
            case Constants.USER_INFO_FRAGMENT:
                return UserForceUpdateScreen.NewInstance(false);
            case Constants.BROWSER_FRAGMENT:
                // action is passed as the page title, and the toolbar is shown when the extra is
                // absent.
                return WebviewScreen.NewInstance(data, action, extras.getBoolean(ScreenUtil.EXTRA_TOOLBAR, true));
            case Constants.ALERT_FRAGMENT:
                return PopupScreen.NewInstance(data, action);
            case Constants.ALERT_IMAGE_FRAGMENT:
                return PopupImageScreen.NewInstance(data, action);
            case Constants.WEBVIEW_ALERT_FRAGMENT:
                return PopupWebviewScreen.NewInstance(data, action);
            case Constants.FULLSCREEN_ALERT_FRAGMENT:
                return PopupFullScreenScreen.NewInstance(data, action, null);
            case Constants.SUPPORT_FRAGMENT:
                return new SupportScreen();
            case ScreenUtil.INBOX_SCREEN:
                return new InboxScreen();
            case ScreenUtil.INFOMATION_SCREEN:
                // A missing tab extra reads as 0, the first tab.
                return InfomationScreen.NewInstance(extras.getInt(ScreenUtil.EXTRA_TAB));
            case Constants.USER_PAYMENT:
                return new PaymentScreen();
            case Constants.POPUP_SLIDE_FRAGMENT:
                return PopupSlideScreen.newInstance(data, action);
            default:
                // Returning null makes onCreate finish the activity.
                return null;
        }
    }
}
