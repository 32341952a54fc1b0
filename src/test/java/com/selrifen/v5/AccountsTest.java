/*
 * Drives the SDK's account flows end to end under Robolectric: login and registration screens,
 * guest play-now, social sign-in, user info, logout, and role and event reporting. Each test
 * starts the game through SdkTestBase helpers, then types and taps into the SDKActivity screens it
 * opens. It checks three things: the Unity messages the game received, the stub server's accounts
 * and events, and the state of the SelriFen singleton. Because that singleton outlives a test, the
 * test that changes its login settings puts them back in a finally block.
 */
package com.selrifen.v5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.widget.EditText;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.selrifen.v5.commons.GamotaPreferencesHelper;
import com.selrifen.v5.stubserver.StubServer;
import com.selrifen.v5.ui.SDKActivity;
import com.selrifen.v5.ui.screen.UserForceUpdateScreen;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest extends SdkTestBase {

    /**
     * Starts the game, asks it for login, and returns the SDKActivity that the game activity then
     * started.
     */
    private SDKActivity openLogin() throws InterruptedException {
        launchGame().login();
        return openStarted(game);
    }

    private String loggedInUserId() throws Exception {
        // Takes the newest OnLoginSuc message and parses its JSON for userId. After two logins
        // that is the entry at index 1.
        return new JSONObject(unity("OnLoginSuc").get(unity("OnLoginSuc").size() - 1)).getString("userId");
    }

    /**
     * Fills both fields and taps login. Validation and the server call all follow from that tap.
     */
    private void login(SDKActivity login, String username, String password) throws InterruptedException {
        type(login, R.id.com_gamota_editLoginName, username);
        type(login, R.id.com_gamota_editPassword, password);
        tap(login, R.id.com_gamota_btnLogin);
    }

    @Test
    public void newUserRegistersAndIsLoggedIn() throws Exception {
        SDKActivity login = openLogin();
        // Registration is opened from the login screen, so it is looked up as started by login,
        // not by game.
        tap(login, R.id.com_gamota_button_register);
        SDKActivity register = openStarted(login);
        type(register, R.id.com_gamota_edit_username, "player01");
        type(register, R.id.com_gamota_editPassword, "secret1");
        type(register, R.id.com_gamota_editConfirmPassword, "secret1");
        type(register, R.id.com_gamota_edit_email, "p1@example.com");
        tap(register, R.id.com_gamota_btn_register);

        // A successful registration logs the new account straight in: both screens close, the SDK
        // holds the user, the server records a login for that id, and a toast greets the user by
        // name.
        assertEquals(server.accounts.get("player01").userId, loggedInUserId());
        assertTrue(register.isFinishing());
        assertTrue(login.isFinishing());
        assertTrue(SelriFen.getInstance().isUserLoggedIn());
        assertEquals("player01", SelriFen.getInstance().getUserInfo().getUserName());
        assertTrue(server.events.contains("/sdk/login " + server.accounts.get("player01").userId));
        assertEquals("Chào mừng player01", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sessionIsKeptAcrossStartsOnlyWithKeepLogin() throws Exception {
        server.createAccount("player05", "secret5", "");
        login(openLogin(), "player05", "secret5");
        SelriFen sdk = SelriFen.getInstance();
        // Configuring again with keep-login left on keeps the session.
        sdk.configure(game, sdk.sdkCallback);
        assertTrue(sdk.isUserLoggedIn());
        try {
            // With keep-login off, configure drops the session. Auto-show opens the login screen
            // with no login call. Hide-welcome means the later login shows no toast at all.
            sdk.setKeepLoginSession(false).setAutoShowLoginDialog(true).setHideWelcomeView(true).configure(game, sdk.sdkCallback);
            assertFalse(sdk.isUserLoggedIn());
            SDKActivity login = openStarted(game);
            ShadowToast.reset();
            login(login, "player05", "secret5");
            assertTrue(sdk.isUserLoggedIn());
            assertEquals(0, ShadowToast.shownToastCount());
        } finally {
            // Restored in finally because the singleton keeps these settings into later tests.
            sdk.setKeepLoginSession(true).setAutoShowLoginDialog(false).setHideWelcomeView(false);
        }
        // switchAccount logs out and starts the login screen, which is named through EXTRA_SCREEN.
        sdk.switchAccount();
        settle();
        assertFalse(sdk.isUserLoggedIn());
        assertEquals(com.selrifen.v5.commons.Constants.LOGIN_FRAGMENT,
                shadowOf(game).getNextStartedActivity().getStringExtra(com.selrifen.v5.commons.ScreenUtil.EXTRA_SCREEN));
    }

    @Test
    public void loginScreenFollowsTheConfigAndOpensItsLinks() throws Exception {
        // The config flags turn off the Facebook and play-now buttons. Google is left on to show
        // that only the flagged buttons hide.
        server.sdkConfig.put("optionFacebook", false).put("optionQuickLogin", false);
        SDKActivity login = openLogin();
        assertEquals(android.view.View.GONE, login.findViewById(R.id.com_gamota_btn_fb).getVisibility());
        assertEquals(android.view.View.GONE, login.findViewById(R.id.com_gamota_btnPlay).getVisibility());
        assertEquals(android.view.View.VISIBLE, login.findViewById(R.id.com_gamota_btn_gg).getVisibility());
        tap(login, R.id.com_gamota_forgot_password);
        // Forgot-password starts another activity whose EXTRA_DATA is the server's page URL.
        assertEquals(server.baseUrl() + "/page/forgot-password",
                shadowOf(login).getNextStartedActivity().getStringExtra(com.selrifen.v5.commons.ScreenUtil.EXTRA_DATA));
        // Uses the shared close check with onCloseLoginView as the expected callback.
        assertClosesTelling(login, R.id.com_gamota_btn_close, "onCloseLoginView");
    }

    @Test
    public void logoutThenLoginWithPasswordAndWrongPassword() throws Exception {
        StubServer.Account account = server.createAccount("player02", "secret2", "");
        SDKActivity login = openLogin();
        // A wrong password keeps the screen open with an error toast, so the same screen takes the
        // right password next.
        login(login, "player02", "wrong");
        assertEquals("Sai tên đăng nhập hoặc mật khẩu", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        login(login, "player02", "secret2");
        assertEquals(account.userId, loggedInUserId());
        assertTrue(login.isFinishing());

        // Logout clears the user info and sends one OnLogout to Unity. The reopened login screen
        // is prefilled with the last username.
        game.logout();
        settle();
        assertFalse(SelriFen.getInstance().isUserLoggedIn());
        assertNull(SelriFen.getInstance().getUserInfo());
        assertEquals(1, unity("OnLogout").size());
        SDKActivity again = openStarted(game);
        assertEquals("player02", ((EditText) again.findViewById(R.id.com_gamota_editLoginName)).getText().toString());
        login(again, "player02", "secret2");
        // Counts both logins: the one before logout and this one.
        assertEquals(2, unity("OnLoginSuc").size());
    }

    @Test
    public void quickLoginTwiceOnOneDeviceIsOneAccount() throws Exception {
        SDKActivity login = openLogin();
        // Play-now creates a guest account on the server without any typing.
        tap(login, R.id.com_gamota_btnPlay);
        String first = loggedInUserId();
        SelriFen.getInstance().showUserInfoView();
        SDKActivity info = openStarted(game);
        type(info, R.id.com_gamota_edit_password, "guestpass");
        type(info, R.id.com_gamota_editEmail, "g@example.com");
        tap(info, R.id.com_gamota_btn_update);
        SelriFen.getInstance().showUserInfoView();
        SDKActivity emailOnly = openStarted(game);
        // This second update types only an email. The check below shows that the password set in
        // the first update is kept, stored Base64-encoded, with flag 0 being Base64.DEFAULT.
        type(emailOnly, R.id.com_gamota_editEmail, "g2@example.com");
        tap(emailOnly, R.id.com_gamota_btn_update);
        assertTrue(emailOnly.isFinishing());
        assertEquals("guestpass", new String(Base64.decode(GamotaPreferencesHelper.getInstance().getQuickLoginPassword(), 0)));
        SelriFen.getInstance().logout();
        settle();
        SDKActivity again = openStarted(game);
        tap(again, R.id.com_gamota_btnPlay);
        // Play-now after logout reuses the stored guest credentials. It lands on the same userId,
        // and the server still holds exactly one account.
        assertEquals(first, loggedInUserId());
        assertEquals(2, unity("OnLoginSuc").size());
        assertEquals(1, server.accounts.size());
    }

    @Test
    public void facebookAndGoogleLogIn() throws Exception {
        SDKActivity login = openLogin();
        tap(login, R.id.com_gamota_btn_fb);
        // The Facebook button starts an activity for result. The test answers it with an access
        // token, which the server turns into the account fb_alice.
        Intent fb = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(LoginManager.ACTION_LOGIN, fb.getAction());
        shadowOf(login).receiveResult(fb, Activity.RESULT_OK, new Intent().putExtra("access_token", "facebook:alice"));
        settle();
        assertEquals(server.accounts.get("fb_alice").userId, loggedInUserId());

        SelriFen.getInstance().logout();
        settle();
        SDKActivity again = openStarted(game);
        tap(again, R.id.com_gamota_btn_gg);
        Intent gg = shadowOf(again).getNextStartedActivityForResult().intent;
        assertEquals(Auth.ACTION_SIGN_IN, gg.getAction());
        // The Google result carries an email, and the account is keyed as gg_ followed by that
        // email.
        shadowOf(again).receiveResult(gg, Activity.RESULT_OK, new Intent().putExtra("email", "bob@example.com"));
        settle();
        assertEquals(server.accounts.get("gg_bob@example.com").userId, loggedInUserId());
    }

    @Test
    public void userInfoShowsAndUpdatesTheAccount() throws Exception {
        StubServer.Account account = server.createAccount("player03", "secret3", "old@example.com");
        login(openLogin(), "player03", "secret3");
        SelriFen.getInstance().showUserInfoView();
        SDKActivity info = openStarted(game);
        // The user info screen is prefilled from the logged-in account.
        assertEquals("player03", ((EditText) info.findViewById(R.id.com_gamota_editUserName)).getText().toString());
        assertEquals("old@example.com", ((EditText) info.findViewById(R.id.com_gamota_editEmail)).getText().toString());
        type(info, R.id.com_gamota_editEmail, "new@example.com");
        tap(info, R.id.com_gamota_btn_update);
        assertEquals("new@example.com", account.email);
        assertTrue(info.isFinishing());

        SelriFen.getInstance().showUserInfoView();
        SDKActivity change = openStarted(game);
        tap(change, R.id.com_gamota_btn_change_pass);
        // The change-password form opens as an alert dialog, so its fields are set directly
        // instead of through type.
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.com_gamota_edit_old_pass)).setText("bad");
        ((EditText) dialog.findViewById(R.id.com_gamota_edit_new_pass)).setText("secret4");
        dialog.findViewById(R.id.com_gamota_btn_update).performClick();
        settle();
        // A wrong old password leaves the dialog open, so the same dialog takes the corrected
        // attempt.
        assertEquals("Mật khẩu cũ không đúng", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.com_gamota_edit_old_pass)).setText("secret3");
        dialog.findViewById(R.id.com_gamota_btn_update).performClick();
        settle();
        assertEquals("secret4", account.password);
    }

    @Test
    public void loginAndRegisterFormsCheckTheirFields() throws Exception {
        SDKActivity login = openLogin();
        login(login, "", "x");
        // An empty username is reported before an empty password, each with its own toast.
        assertEquals(login.getString(R.string.email_empty), ShadowToast.getTextOfLatestToast());
        login(login, "someone", "");
        assertEquals(login.getString(R.string.password_please_input), ShadowToast.getTextOfLatestToast());

        tap(login, R.id.com_gamota_button_register);
        SDKActivity register = openStarted(login);
        type(register, R.id.com_gamota_edit_username, "short");
        tap(register, R.id.com_gamota_btn_register);
        // Register reports errors on the fields through setError. Each tap shows the next check
        // once the earlier field is fixed: username length first ('short' fails, 'longenough'
        // passes), then spaces in the password, then whether the confirmation matches.
        assertEquals(register.getString(R.string.username_characters),
                ((EditText) register.findViewById(R.id.com_gamota_edit_username)).getError().toString());
        type(register, R.id.com_gamota_edit_username, "longenough");
        type(register, R.id.com_gamota_editPassword, "has space");
        tap(register, R.id.com_gamota_btn_register);
        assertEquals(register.getString(R.string.password_contain_white_space),
                ((EditText) register.findViewById(R.id.com_gamota_editPassword)).getError().toString());
        type(register, R.id.com_gamota_editPassword, "nospace");
        type(register, R.id.com_gamota_editConfirmPassword, "other");
        tap(register, R.id.com_gamota_btn_register);
        assertEquals(register.getString(R.string.password_not_match),
                ((EditText) register.findViewById(R.id.com_gamota_editConfirmPassword)).getError().toString());
        // None of the failed attempts created an account on the server.
        assertTrue(server.accounts.isEmpty());
    }

    @Test
    public void loginWithoutNetworkSaysSo() throws Exception {
        SDKActivity login = openLogin();
        ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored later in the test.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, account login and play-now both stop before reaching the server,
        // each with its own message.
        shadowOf(cm).setActiveNetworkInfo(null);
        login(login, "player04", "secret");
        assertEquals("Bạn hãy kiểm tra lại kết nối mạng", ShadowToast.getTextOfLatestToast());
        tap(login, R.id.com_gamota_btnPlay);
        assertEquals(login.getString(R.string.no_network_connection), ShadowToast.getTextOfLatestToast());

        // the failed play-now leaves a later account login an account login
        shadowOf(cm).setActiveNetworkInfo(network);
        server.createAccount("player04", "secret", "");
        login(login, "player04", "wrong");
        // The wrong-password reply shows this request went out as an account login for player04.
        assertEquals("Sai tên đăng nhập hoặc mật khẩu", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void roleAndTrackingReachTheServer() throws Exception {
        // dataType 3 reports a created role. The server stores it with snake_case keys, the SDK
        // keeps serverId in its session preferences, and character_created is tracked.
        launchGame().submitExtraData("{\"dataType\":3,\"roleName\":\"Hero\",\"roleId\":\"r1\",\"serverName\":\"S1\",\"serverId\":\"s1\"}");
        settle();
        JSONObject role = server.roles.get(0);
        assertEquals("Hero", role.getString("role_name"));
        assertEquals("r1", role.getString("role_id"));
        assertEquals("S1", role.getString("server_name"));
        assertEquals("s1", role.getString("server_id"));
        assertEquals("s1", session().getString("serverId", ""));
        assertTrue(server.events.contains("/sdk/game-event-tracking character_created"));

        // dataType 4 with roleLevel 7 is tracked as level_up_7. trackJoinClan tracks join_clan,
        // and trackCustomEvent tracks the event under the name it is given.
        game.submitExtraData("{\"dataType\":4,\"roleLevel\":7}");
        SelriFen.getInstance().trackJoinClan("Clan");
        SelriFen.getInstance().trackCustomEvent("boss_win", "3");
        settle();
        assertTrue(server.events.contains("/sdk/game-event-tracking level_up_7"));
        assertTrue(server.events.contains("/sdk/game-event-tracking join_clan"));
        assertTrue(server.events.contains("/sdk/game-event-tracking boss_win"));
    }
}
