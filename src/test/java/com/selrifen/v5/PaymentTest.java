/*
 * Checks in-app purchases from a game's pay call through to the server and back. PaidPurchase
 * plays the billing side: deliver hands the client's listener a paid purchase, deliverPending a
 * pending one, and own leaves an unconsumed one in the account. Assertions read the Unity
 * messages, the stub server's receipt, CRM and tracking logs, the local receipt table through
 * LogReceiptHelper, and the latest alert dialog. Most tests first submit a role, since the payment
 * data carries its server id.
 */
package com.selrifen.v5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;

import com.android.billingclient.api.PaidPurchase;
import com.selrifen.v5.commons.AESHelper;
import com.selrifen.v5.commons.Constants;
import com.selrifen.v5.commons.JsonUtil;
import com.selrifen.v5.commons.Util;
import com.selrifen.v5.database.LogReceipt;
import com.selrifen.v5.database.LogReceiptHelper;
import com.selrifen.v5.model.PackagesModel;
import com.selrifen.v5.ui.SDKActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest extends SdkTestBase {

    /**
     * Reports role r1 on server s1, the values that payment tracking and the web pay URL are later
     * checked against.
     */
    private void launchWithRole() throws Exception {
        launchGame().submitExtraData("{\"dataType\":3,\"roleName\":\"Hero\",\"roleId\":\"r1\",\"serverName\":\"S1\",\"serverId\":\"s1\"}");
        settle();
    }

    private static String lastDialog() {
        // Message text of the newest alert dialog. Several flows report their result only there.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static LogReceiptHelper receipts() {
        // A fresh helper over the app's receipt table, used to check whether a receipt is still
        // stored locally.
        return new LogReceiptHelper(RuntimeEnvironment.getApplication());
    }

    @Test
    public void paidPurchaseIsConfirmedAndTheGameIsPaid() throws Exception {
        launchWithRole();
        // The game order id and product go in first, and the purchase delivered next is matched to
        // them.
        game.pay("{\"orderId\":\"game-order-1\",\"productId\":\"com.selrifen.pack1\"}");
        settle();
        PaidPurchase.deliver("com.selrifen.pack1", "GPA.1");
        settle();
        assertEquals("{\"success\":true,\"message\":\"com.selrifen.pack1\"}", unity("OnPaiySuc").get(0));
        // The confirmation sent to the server carries both the billing order GPA.1 and the game's
        // order id.
        assertTrue(server.events.contains("/sdk/google-receipt-confirm GPA.1 game-order-1"));
        assertEquals("Chúc mừng bạn nạp thành công: com.selrifen.pack1", lastDialog());
        // Once confirmed, the receipt is no longer in the local table.
        assertFalse(receipts().isExistsReceiptLocal("GPA.1"));
        assertTrue(server.receiptLogs.get(0).contains("GPA.1"));
        String clicked = null;
        // Keeps the params of the last package_click event, which must carry server id s1 from the
        // role.
        for (JSONObject event : server.tracked) {
            if (event.getString("event_name").equals("package_click")) clicked = event.getString("params");
        }
        assertEquals("s1", new JSONObject(clicked).getString("server_id"));
    }

    @Test
    public void refusedReceiptShowsTheCodedErrorAndGoesToCrm() throws Exception {
        launchWithRole();
        game.pay("{\"orderId\":\"o1\",\"productId\":\"com.selrifen.pack1\"}");
        settle();
        RecordingCallback callback = new RecordingCallback();
        // Replaces the game's callback so that every call is recorded.
        SelriFen.getInstance().sdkCallback = callback;
        PaidPurchase.deliver("com.selrifen.pack1", "GPA.2");
        settle();
        // The same order is delivered twice. The first is paid, and the second is refused by the
        // server as already confirmed.
        PaidPurchase.deliver("com.selrifen.pack1", "GPA.2");
        settle();
        // There is one onPaymentSuccess, with the product and the purchase time PaidPurchase sets,
        // and then onClosePaymentView for the refusal.
        assertEquals(Arrays.asList("onPaymentSuccess com.selrifen.pack1 1700000000000", "onClosePaymentView"), callback.calls);
        assertEquals("Đã có lỗi xảy ra! [Code = 2]", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals("Hóa đơn đã được xác nhận", lastDialog());
        // The refusal's CRM entry is 'sdk-iap-v3 ' followed by JSON holding the error code and
        // order id.
        String crm = server.crmLogs.get(server.crmLogs.size() - 1);
        assertTrue(crm.startsWith("sdk-iap-v3 "));
        JSONObject logged = new JSONObject(crm.substring("sdk-iap-v3 ".length()));
        assertEquals(2, logged.getInt("errorCode"));
        assertEquals("GPA.2", logged.getString("orderId"));
    }

    @Test
    public void pendingPurchaseIsNotConsumedNorPaid() throws Exception {
        launchWithRole();
        game.pay("{\"orderId\":\"o2\",\"productId\":\"com.selrifen.pack1\"}");
        settle();
        // A pending purchase must not reach Unity, the receipt log or the local table.
        PaidPurchase.deliverPending("com.selrifen.pack1", "GPA.5");
        settle();
        assertTrue(unity("OnPaiySuc").isEmpty());
        assertTrue(server.receiptLogs.isEmpty());
        assertFalse(receipts().isExistsReceiptLocal("GPA.5"));
    }

    @Test
    public void storedReceiptsAndLeftoverPurchasesAreSentAtStart() throws Exception {
        {
            LogReceipt log = new LogReceipt();
            log.setOrderId("GPA.3");
            log.setReceipt("{\"orderId\":\"GPA.3\",\"receipt\":\"{}\",\"apiKey\":\"k\"}");
            log.setTime("1");
            receipts().createLogReceipt(log);
        }
        launchGame();
        // At start the stored receipt goes to CRM and is then removed locally.
        assertTrue(server.crmLogs.get(0).contains("GPA.3"));
        assertFalse(receipts().isExistsReceiptLocal("GPA.3"));

        // The next configure picks up this owned, unconsumed purchase and sends it as a receipt,
        // but the game is not told it was paid.
        PaidPurchase.own("com.selrifen.pack2", "GPA.4");
        SelriFen.getInstance().configure(game, SelriFen.getInstance().sdkCallback);
        settle();
        assertTrue(server.receiptLogs.get(server.receiptLogs.size() - 1).contains("GPA.4"));
        assertTrue(unity("OnPaiySuc").isEmpty());
    }

    @Test
    public void paymentViewListsTheServersPackagesAndATapBuys() throws Exception {
        launchWithRole();
        SelriFen.getInstance().showPaymentView();
        SDKActivity view = openStarted(game);
        GridView grid = view.findViewById(R.id.com_gamota_grid_packages);
        assertEquals(2, grid.getAdapter().getCount());
        // Taps the second package. Billing here ends as USER_CANCELED, which is shown in a dialog.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        settle();
        assertEquals("[PurchasesUpdated] Google Billing Error: USER_CANCELED", lastDialog());
        assertClosesTelling(view, R.id.com_gamota_btnClose, "onClosePaymentView");
    }

    @Test
    public void packageByIdWebLinkAndLevelPackage() throws Exception {
        launchWithRole();
        // Buying by package id skips the grid and goes straight to billing.
        SelriFen.getInstance().showPaymentViewWithPackageID("com.selrifen.pack2");
        settle();
        assertEquals("[PurchasesUpdated] Google Billing Error: USER_CANCELED", lastDialog());

        SelriFen.getInstance().buyPackageWithInfo("com.selrifen.pack2");
        settle();
        SDKActivity browser = openStarted(game);
        // The web link carries the package, role id and server id as query parameters.
        assertEquals(server.baseUrl() + "/pay?package=com.selrifen.pack2&role=r1&server=s1",
                shadowOf((android.webkit.WebView) browser.findViewById(R.id.webView)).getLastLoadedUrl());

        SelriFen.getInstance().levelPackageWithProductId("com.selrifen.pack1");
        settle();
        // Refused while the product is not in the server's level package list.
        assertEquals("Gói com.selrifen.pack1 chưa mở với cấp của bạn", lastDialog());
        server.levelPackages.add("com.selrifen.pack1");
        // Runs the main-looper tasks due within two seconds before retrying with the package now
        // listed.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        SelriFen.getInstance().levelPackageWithProductId("com.selrifen.pack1");
        settle();
        assertEquals("[PurchasesUpdated] Google Billing Error: USER_CANCELED", lastDialog());
    }

    @Test
    public void packagesAreFilteredByIdAndTheConfigDecrypts() throws Exception {
        // The key is SDK_DECRYPT decoded from Base64. Encrypting with it and then decrypting
        // through getDecryptData must return the plain text unchanged.
        String key = new String(android.util.Base64.decode(Constants.SDK_DECRYPT, android.util.Base64.DEFAULT));
        String plain = "{\"packages\":[{\"packageId\":\"a\",\"value\":\"1\",\"currency\":\"VND\",\"amount\":\"1\",\"unit\":\"KC\"},"
                + "{\"packageId\":\"b\",\"value\":\"2\",\"currency\":\"VND\",\"amount\":\"2\",\"unit\":\"KC\",\"image\":\"http://i\"}]}";
        String decrypted = Util.getDecryptData(Constants.SDK_DECRYPT, AESHelper.encrypt(key, plain));
        assertEquals(plain, decrypted);
        // Given an id, parsePackages keeps only that package and reads its image into the icon.
        // Null keeps every package, and an unknown id keeps none.
        List<PackagesModel> one = JsonUtil.parsePackages(new JSONObject(decrypted), "b");
        assertEquals(1, one.size());
        assertEquals("http://i", one.get(0).getIcon());
        assertEquals(2, JsonUtil.parsePackages(new JSONObject(decrypted), null).size());
        assertTrue(JsonUtil.parsePackages(new JSONObject(decrypted), "zzz").isEmpty());
    }
}
