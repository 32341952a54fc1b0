/*
 * These Robolectric tests cover the game activity's methods that Unity calls and the replies it
 * sends back as UnityPlayer messages: login and exit, payments through the billing client, app-log
 * reports, manifest lookups, device queries and photo picking. Each test launches the game through
 * SdkTestBase. It then reads the last message recorded for a Unity method with last, or checks the
 * reports, dialogs and intents the game produced.
 */
package com.tencent.tfwl.yw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.BatteryManager;

import com.selrifen.v5.SdkTestBase;
import com.selrifen.v5.SelriFen;
import com.selrifen.v5.ui.SDKActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest extends SdkTestBase {

    private static String last(String method) {
        // The list is fetched twice and its final entry returned; if method has no messages,
        // get(-1) throws IndexOutOfBoundsException and the test fails.
        return unity(method).get(unity(method).size() - 1);
    }

    @Test
    public void loginReportsTheSessionAtOnceOnceLoggedIn() throws Exception {
        server.createAccount("player10", "secret10", "");
        launchGame().login();
        SDKActivity login = openStarted(game);
        type(login, com.selrifen.v5.R.id.com_gamota_editLoginName, "player10");
        type(login, com.selrifen.v5.R.id.com_gamota_editPassword, "secret10");
        tap(login, com.selrifen.v5.R.id.com_gamota_btnLogin);
        JSONObject first = new JSONObject(last("OnLoginSuc"));
        assertTrue(first.getBoolean("isSuc"));
        assertEquals(server.accounts.get("player10").userId, first.getString("userId"));

        // A second login while signed in answers at once with the same token, adds exactly one
        // OnLoginSuc and starts no screen.
        game.login();
        assertEquals(2, unity("OnLoginSuc").size());
        assertEquals(first.getString("token"), new JSONObject(last("OnLoginSuc")).getString("token"));
        assertEquals(null, shadowOf(game).getNextStartedActivity());

        // exit logs out, so Unity gets an empty OnLogout and the login screen is started again.
        game.exit();
        settle();
        assertEquals("", last("OnLogout"));
        assertEquals(com.selrifen.v5.commons.Constants.LOGIN_FRAGMENT, shadowOf(game).getNextStartedActivity().getStringExtra("screen"));
    }

    @Test
    public void payNeedsARoleThenReachesBilling() throws Exception {
        // Paying before any role is submitted shows an alert and starts no billing.
        launchGame().pay("{\"orderId\":\"o-1\",\"productId\":\"com.selrifen.pack1\"}");
        settle();
        assertEquals(game.getString(com.selrifen.v5.R.string.v6_com_gamota_alert_gp_no_set_role_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // dataType 3 submits the role that paying needs. The main clock is advanced 2 seconds so
        // that delayed work has run before the pay call.
        game.submitExtraData("{\"dataType\":3,\"roleName\":\"Hero\",\"roleId\":\"r1\",\"serverName\":\"S1\",\"serverId\":\"s1\"}");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        game.pay("{\"orderId\":\"o-2\",\"productId\":\"com.selrifen.pack1\"}");
        settle();
        // Every purchase flow of this billing client ends as cancelled, so a valid pay ends in
        // this dialog while the order id is still kept as the payment state.
        assertEquals("[PurchasesUpdated] Google Billing Error: USER_CANCELED",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("o-2", SelriFen.getInstance().sdkCallback.getPaymentState(null));
    }

    @Test
    public void payWithoutProductIdKeepsTheOrderButStartsNoPayment() throws Exception {
        // Without a productId the order id is still stored, but no dialog or billing flow appears.
        launchGame().pay("{\"orderId\":\"o-3\"}");
        settle();
        assertEquals("o-3", SelriFen.getInstance().sdkCallback.getPaymentState(null));
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        // Neither dataType 9 nor dataType 2 registers a role on the server.
        game.submitExtraData("{\"dataType\":9}");
        game.submitExtraData("{\"dataType\":2}");
        settle();
        assertTrue(server.roles.isEmpty());
    }

    @Test
    public void appLogChannelAndReports() throws Exception {
        launchGame().initAppLog();
        // The init report joins the manifest channel 1001 with the sub-channel; the next test
        // shows the sub-channel left out when it is not a number.
        assertTrue(AppDataLog.Instance().reports.contains("init id_1001_3"));
        assertEquals("1001", game.GetManifestConf("channel"));
        // An absent key comes back as the string "null", not as Java null.
        assertEquals("null", game.GetManifestConf("missing"));
        game.reportRegister();
        game.reportCreateGameRole("r9");
        game.reportLevelUp(12);
        game.reportToutiaoCustomEvent("buy", new String[]{"k"}, new String[]{"v"}, new String[]{"n"}, new int[]{2});
        assertTrue(AppDataLog.Instance().reports.contains("register U8 true"));
        assertTrue(AppDataLog.Instance().reports.contains("createGameRole r9"));
        assertTrue(AppDataLog.Instance().reports.contains("levelUp 12"));
        assertTrue(AppDataLog.Instance().reports.contains("event buy [k]=[v] [n]=[2]"));
        // A resume is reported during launch without any call from this test.
        assertTrue(AppDataLog.Instance().reports.contains("resume"));
    }

    @Test
    public void subChannelThatIsNotANumberCountsAsNone() throws Exception {
        // The meta-data is edited before launch, so the game reads the non-numeric sub_channel
        // from the start.
        android.content.pm.PackageInfo info = shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(org.robolectric.RuntimeEnvironment.getApplication().getPackageName());
        info.applicationInfo.metaData.putString("sub_channel", "abc");
        launchGame();
        // A sub-channel that is not a number reads as 0, and init then leaves it out of the id.
        assertEquals(0, game.GetU8SubChannel());
        AppDataLog.Instance().reports.clear();
        game.initAppLog();
        assertEquals("init id_1001", AppDataLog.Instance().reports.get(0));
    }

    @Test
    public void deviceQueriesAnswerUnity() throws Exception {
        launchGame();
        BatteryManager battery = (BatteryManager) game.getSystemService(Context.BATTERY_SERVICE);
        // getBatteryLevel answers with BatteryManager's capacity, 42.
        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 42);
        game.getBatteryLevel();
        assertEquals("42", last("OnGetBattery"));
        // A battery-changed broadcast is turned into a percentage: level 30 of scale 60 gives 30 *
        // 100 / 60 = 50.
        game.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 30).putExtra("scale", 60));
        settle();
        assertEquals("50", last("OnGetBattery"));

        game.GetScreenDensity();
        android.util.DisplayMetrics metrics = new android.util.DisplayMetrics();
        game.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        // The reply is the display's real size in pixels, as width_height.
        assertEquals(metrics.widthPixels + "_" + metrics.heightPixels, last("OnGetAndroidScreen"));

        // HasNotch gives a 0 or 1 flag and a number joined by an underscore, and only that form is
        // checked.
        assertTrue(game.HasNotch().matches("[01]_\\d+"));
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the address falls back to 0.0.0.0.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("0.0.0.0", game.getIPAddress());

        game.onBackPressed();
        // Back is reported to Unity as OnReturnBtnDown with 1.
        assertEquals("1", last("OnReturnBtnDown"));
    }

    @Test
    public void takePhotoSavesThePickedImageForUnity() throws Exception {
        launchGame().TakePhoto("http://head/url");
        Intent pick = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(YWMainActivity.IMAGE_UNSPECIFIED, pick.getType());
        assertEquals("http://head/url", pick.getStringExtra("headUrl"));
        File picked = File.createTempFile("picked", ".png");
        Files.write(picked.toPath(), "png-bytes".getBytes(StandardCharsets.UTF_8));
        // The picker's result is delivered by hand with a file URI. The game copies the bytes into
        // FILE_NAME in its files directory and sends that path to Unity.
        shadowOf(game).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        File saved = new File(game.getFilesDir(), YWMainActivity.FILE_NAME);
        assertEquals("png-bytes", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        assertEquals(saved.getAbsolutePath(), last("OnTakePhoto"));
    }
}
