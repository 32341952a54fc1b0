/*
 * These Robolectric tests drive the SDK screens shown over the game: the floating button and its
 * module order, the news and event pager, the inbox, the support and browser screens, sharing and
 * phone callbacks, popups after login, the rating gift and push notifications. Most tests log in
 * through loggedIn, which fills the login screen for an account made on the stub server. They then
 * read the game's started intents with nextStarted and open them as SDKActivity. Assertions look
 * at what the server recorded, the intents and views, and the event names collected in
 * FirebaseAnalytics.events.
 */
package com.selrifen.v5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.RemoteMessage;
import com.selrifen.v5.adapter.InboxMessageAdapter;
import com.selrifen.v5.commons.Constants;
import com.selrifen.v5.commons.DefineUtil;
import com.selrifen.v5.commons.GamotaPreferencesHelper;
import com.selrifen.v5.commons.ScreenUtil;
import com.selrifen.v5.listener.OnCheckedChangeListener;
import com.selrifen.v5.model.InboxMessage;
import com.selrifen.v5.service.PushHandler;
import com.selrifen.v5.stubserver.StubServer;
import com.selrifen.v5.ui.SDKActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SdkViewsTest extends SdkTestBase {

    /**
     * The account is created on the server before launch, and the login screen the game opens is
     * then filled in. Any intent started after the login stays queued, which is why several
     * callers discard one with nextStarted() before their own checks.
     */
    private StubServer.Account loggedIn() throws Exception {
        StubServer.Account account = server.createAccount("player20", "secret20", "");
        launchGame().login();
        SDKActivity login = openStarted(game);
        type(login, R.id.com_gamota_editLoginName, "player20");
        type(login, R.id.com_gamota_editPassword, "secret20");
        tap(login, R.id.com_gamota_btnLogin);
        return account;
    }

    private Intent nextStarted() {
        // Each call removes the intent it returns from the queue, so successive calls read started
        // activities in order and give null when none are left.
        return shadowOf(game).getNextStartedActivity();
    }

    @Test
    public void floatingButtonOpensTheConfiguredModule() throws Exception {
        // The floating button follows this server config; with the value 2 the test expects a
        // click to start the inbox screen.
        server.floatButtonConfig.put("menuDefault", 2);
        loggedIn();
        assertTrue(game.findViewById(R.id.com_gamota_sdk_button).performClick());
        assertEquals(ScreenUtil.INBOX_SCREEN, nextStarted().getStringExtra(ScreenUtil.EXTRA_SCREEN));

        // The new value 4 is written straight into the stored preferences, which the next click
        // reads. JSONObject.put returns the same object, so the chained toString() gives the whole
        // config.
        GamotaPreferencesHelper.getInstance().setFloatButtonConfig(server.floatButtonConfig.put("menuDefault", 4).toString());
        game.findViewById(R.id.com_gamota_sdk_button).performClick();
        Intent events = nextStarted();
        assertEquals(ScreenUtil.INFOMATION_SCREEN, events.getStringExtra(ScreenUtil.EXTRA_SCREEN));
        // Passing -1 as the default makes a missing tab extra fail the check instead of passing as
        // 0.
        assertEquals(1, events.getIntExtra(ScreenUtil.EXTRA_TAB, -1));
        assertTrue(FirebaseAnalytics.events.contains("sdk_button_click"));

        game.logout();
        settle();
        // After logout the floating button is gone from the game's views, so the lookup gives
        // null.
        assertNull(game.findViewById(R.id.com_gamota_sdk_button));
    }

    @Test
    public void modulePositionsFollowWhatIsSwitchedOn() throws Exception {
        // This test does not launch the game, so it initialises the helper itself with the
        // application.
        GamotaPreferencesHelper helper = GamotaPreferencesHelper.getInstance().init(RuntimeEnvironment.getApplication());
        // With one status false, four module types take positions 0 to 3, and type 3 and the
        // unknown type 0 both get position 4.
        helper.setFloatButtonConfig("{\"inboxStatus\":true,\"newsStatus\":false,\"eventStatus\":true,\"inviteCodeStatus\":true}");
        assertEquals(0, DefineUtil.positionModule(DefineUtil.typeModule(1), helper));
        assertEquals(1, DefineUtil.positionModule(DefineUtil.typeModule(2), helper));
        assertEquals(4, DefineUtil.positionModule(DefineUtil.typeModule(3), helper));
        assertEquals(2, DefineUtil.positionModule(DefineUtil.typeModule(4), helper));
        assertEquals(3, DefineUtil.positionModule(DefineUtil.typeModule(5), helper));
        assertEquals(4, DefineUtil.positionModule(DefineUtil.typeModule(0), helper));
        // With an empty config, these two module codes also get position 4.
        helper.setFloatButtonConfig("{}");
        assertEquals(4, DefineUtil.positionModule("ib", helper));
        assertEquals(4, DefineUtil.positionModule("ic", helper));
        // positionTabInfomation needs no helper, and an unrecognised code gives tab 0.
        assertEquals(1, DefineUtil.positionTabInfomation("ev"));
        assertEquals(0, DefineUtil.positionTabInfomation("xx"));
    }

    @Test
    public void newsAndEventsOpenOnTheAskedTab() throws Exception {
        launchGame();
        // showEventView has to open the pager on its second page, index 1, and log an analytics
        // event.
        SelriFen.getInstance().showEventView();
        SDKActivity screen = openStarted(game);
        ViewPager pager = screen.findViewById(R.id.com_gamota_pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Sự kiện", pager.getAdapter().getPageTitle(1));
        assertTrue(FirebaseAnalytics.events.contains("event_show"));
        // Each call opens a new screen, and showNewsView starts it on page 0.
        SelriFen.getInstance().showNewsView();
        assertEquals(0, openStarted(game).<ViewPager>findViewById(R.id.com_gamota_pager).getCurrentItem());
    }

    @Test
    public void inboxReadsAndDeletes() throws Exception {
        StubServer.Account account = loggedIn();
        // The messages are stored on the account on the server, and the inbox screen opened below
        // is expected to list all three.
        server.addInboxMessage(account, "Quà", "Nội dung 1");
        server.addInboxMessage(account, "Sự kiện", "Nội dung 2");
        server.addInboxMessage(account, "Bảo trì", "Nội dung 3");
        // This drops the intent the login left queued, so the next intent read is the inbox
        // screen.
        nextStarted();
        ScreenUtil.showScreen(game, ScreenUtil.INBOX_SCREEN, null, null);
        SDKActivity inbox = openStarted(game);
        RecyclerView list = inbox.findViewById(R.id.com_gamota_inbox_list);
        assertEquals(3, list.getAdapter().getItemCount());
        // Measuring and laying out the list by hand creates the item views; before layout,
        // findViewHolderForAdapterPosition gives null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        settle();
        assertEquals("Nội dung 2", ((TextView) inbox.findViewById(R.id.com_gamota_inbox_content)).getText().toString());
        // Opening a message marks it read on the server's copy, not only in the list.
        assertTrue(account.inbox.get(1).getBoolean("is_read"));

        // Only the first message's checkbox is ticked, so the delete removes one message from both
        // server and list: 3 - 1 = 2.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.com_gamota_inbox_checkbox).performClick();
        tap(inbox, R.id.com_gamota_inbox_delete);
        assertEquals(2, account.inbox.size());
        assertEquals(2, list.getAdapter().getItemCount());

        CheckBox all = inbox.findViewById(R.id.com_gamota_inbox_select_all);
        // Two clicks leave select-all unchecked, so the delete finds nothing selected and both
        // messages stay.
        all.performClick();
        all.performClick();
        tap(inbox, R.id.com_gamota_inbox_delete);
        assertEquals(2, account.inbox.size());
        // A third click checks every message again, and the delete then empties both the server
        // inbox and the list.
        all.performClick();
        tap(inbox, R.id.com_gamota_inbox_delete);
        assertTrue(account.inbox.isEmpty());
        assertEquals(0, list.getAdapter().getItemCount());

        // select none tells its listener that the messages are unchecked
        ArrayList<InboxMessage> one = new ArrayList<>();
        one.add(new InboxMessage());
        // This separate adapter with one blank message exercises the listener without the screen.
        // Only the bulk calls are recorded, so onCheckedChanged is left empty, and the order of
        // the calls must come back as true then false.
        InboxMessageAdapter adapter = new InboxMessageAdapter(inbox, one);
        final List<Boolean> told = new ArrayList<>();
        adapter.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            public void onCheckedChanged(boolean isChecked, int position, ArrayList<InboxMessage> checked) {
            }

            public void onCheckOrUncheckAll(boolean isChecked, int position, ArrayList<InboxMessage> checked) {
                told.add(isChecked);
            }
        });
        adapter.selectAllCheckBoxes();
        adapter.unSelectAllCheckBoxes();
        assertEquals(Arrays.asList(true, false), told);
    }

    @Test
    public void supportDialsAndOpensChatAndTicket() throws Exception {
        launchGame();
        SelriFen.getInstance().showSupportView();
        SDKActivity support = openStarted(game);
        // The hotline uses ACTION_DIAL, which only fills in the dialer and needs no call
        // permission.
        tap(support, R.id.com_gamota_support_hotline);
        Intent dial = shadowOf(support).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:19001234", dial.getDataString());
        tap(support, R.id.com_gamota_support_chat);
        // Chat is passed on as the URL extra of the next screen, built on the stub server's base
        // URL.
        assertEquals(server.baseUrl() + "/page/chat", shadowOf(support).getNextStartedActivity().getStringExtra(ScreenUtil.EXTRA_DATA));
        tap(support, R.id.com_gamota_support_ticket);
        // The ticket page is started from the support screen, not the game, so its intent is read
        // from the support activity.
        SDKActivity browser = openStarted(support);
        assertEquals(server.baseUrl() + "/page/ticket",
                shadowOf((android.webkit.WebView) browser.findViewById(R.id.webView)).getLastLoadedUrl());
        // Refresh starts no activity, so the next intent after the browser button is the external
        // view of the same ticket URL.
        tap(browser, R.id.com_gamota_btn_refresh);
        tap(browser, R.id.com_gamota_btn_browser);
        assertEquals(Uri.parse(server.baseUrl() + "/page/ticket"), shadowOf(browser).getNextStartedActivity().getData());
        tap(browser, R.id.com_gamota_btnClose);
        assertTrue(browser.isFinishing());
        // Every step must have logged its own analytics event, and the assertion message names any
        // event that is missing.
        for (String event : new String[]{"support_show", "support_hotline", "support_chat", "support_ticket", "browser_sdk_open",
                "browser_sdk_refresh", "browser_sdk_click_browser_default", "browser_sdk_close"}) {
            assertTrue(event, FirebaseAnalytics.events.contains(event));
        }
    }

    @Test
    public void ratingFanpageGroupSharingAndPhoneReachTheGame() throws Exception {
        StubServer.Account account = loggedIn();
        // The phone is set on the server account after login, and it reaches the game only through
        // the later getPhonenumber call.
        account.phone = "0901234567";
        nextStarted();
        // This local recorder hides the inherited game field inside this method, and every
        // callback below is appended to its calls in order.
        RecordingCallback game = new RecordingCallback();
        SelriFen.getInstance().sdkCallback = game;
        SelriFen.getInstance().showRatingView();
        // Rating opens the store page through a market URI for the app's own package.
        assertEquals("market://details?id=com.selrifen.v5", nextStarted().getDataString());
        SelriFen.getInstance().openFanpage();
        assertEquals(server.baseUrl() + "/page/fanpage", nextStarted().getDataString());
        SelriFen.getInstance().openGroup();
        assertEquals(server.baseUrl() + "/page/group", nextStarted().getDataString());

        // The first share runs before any app resolves the share intent, so it fails. Registering
        // a ResolveInfo for the sharing app's package lets the second share start that app with
        // the link as EXTRA_TEXT.
        SelriFen.getInstance().shareLinkFacebook("http://game/link");
        ResolveInfo facebook = new ResolveInfo();
        facebook.activityInfo = new android.content.pm.ActivityInfo();
        facebook.activityInfo.packageName = "com.facebook.katana";
        facebook.activityInfo.name = "ShareActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage("com.facebook.katana"), facebook);
        SelriFen.getInstance().shareLinkFacebook("http://game/link");
        assertEquals("http://game/link", nextStarted().getStringExtra(Intent.EXTRA_TEXT));
        // This share gives the sixth entry in the expected calls, onShareFacebookFail.
        SelriFen.getInstance().shareScreenMessenger("http://game/shot");

        SelriFen.getInstance().updatePhonenumber();
        String bind = nextStarted().getStringExtra(ScreenUtil.EXTRA_DATA);
        // Only the prefix is checked, up to the data query parameter.
        assertTrue(bind.startsWith(server.baseUrl() + "/bind-phone?data="));
        SelriFen.getInstance().getPhonenumber();
        // The phone number comes back after a server round trip, so the looper is drained before
        // the calls are compared.
        settle();
        assertEquals(java.util.Arrays.asList("onRatingSuccess", "onOpenFanpage", "onOpenGroup", "onShareFacebookFail",
                "onShareFacebookSuccess", "onShareFacebookFail", "onUpdatePhonenumber", "onGetPhonenumber 0901234567"), game.calls);
    }

    @Test
    public void popupsShowAfterLoginUnlessNotTodayOrClickedOut() throws Exception {
        // p1 is a native popup that can be hidden for today; its title, content and button are
        // nested as a JSON string, not an object.
        server.popups.put(new JSONObject().put("alertID", "p1").put("isNotShowToday", true)
                .put("native", new JSONObject().put("title", "Tin").put("content", "Xin chào").put("button", "{\"ok\":1}").toString()));
        // p2 is an image popup with clickLimit 1.
        server.popups.put(new JSONObject().put("alertID", "p2").put("clickLimit", 1)
                .put("image", new JSONObject().put("url", server.baseUrl() + "/page/banner.png").put("openType", "sp").toString()));
        loggedIn();
        Intent first = nextStarted();
        assertEquals(Constants.ALERT_FRAGMENT, first.getStringExtra(ScreenUtil.EXTRA_SCREEN));
        // The popup is built directly rather than through openStarted, so no settle runs and the
        // screen is read right after setup.
        SDKActivity popup = Robolectric.buildActivity(SDKActivity.class, first).setup().get();
        assertEquals("Xin chào", ((TextView) popup.findViewById(R.id.tvAlertNativeContent)).getText().toString());
        ((CheckBox) popup.findViewById(R.id.com_gamota_checkbox_show_today)).setChecked(true);
        // Ticking the show-today box closes the popup at once.
        assertTrue(popup.isFinishing());

        Intent second = nextStarted();
        assertEquals(Constants.ALERT_IMAGE_FRAGMENT, second.getStringExtra(ScreenUtil.EXTRA_SCREEN));
        SDKActivity image = Robolectric.buildActivity(SDKActivity.class, second).setup().get();
        // Clicking the banner uses p2's one allowed click and starts the support screen.
        image.findViewById(R.id.banner).performClick();
        assertEquals(Constants.SUPPORT_FRAGMENT, nextStarted().getStringExtra(ScreenUtil.EXTRA_SCREEN));

        game.logout();
        settle();
        SDKActivity login = openStarted(game);
        type(login, R.id.com_gamota_editLoginName, "player20");
        type(login, R.id.com_gamota_editPassword, "secret20");
        tap(login, R.id.com_gamota_btnLogin);
        // On the second login neither popup shows, because p1 is hidden for today and p2 has used
        // its click, so nothing is started.
        assertNull(nextStarted());
        // Moving p1's hide time back two days (2 * 86400 seconds) makes it due again, while p2
        // stays blocked by its used click. The time is stored in whole seconds.
        GamotaPreferencesHelper.getInstance().setTimeNotShowToday("p1", (int) (System.currentTimeMillis() / 1000) - 2 * 86400);
        assertTrue(SelriFen.getInstance().shouldShowPopup(server.popups.getJSONObject(0)));
        assertFalse(SelriFen.getInstance().shouldShowPopup(server.popups.getJSONObject(1)));
    }

    @Test
    public void ratePopupClaimsTheGiftOnce() throws Exception {
        server.popups.put(new JSONObject().put("alertID", "p3").put("image", new JSONObject().put("url", server.baseUrl() + "/page/rate.png")
                .put("openType", "rate").put("openLink", server.baseUrl() + "/sdk/rating-gift").toString()));
        // This popup's open type sends the player to the store, and the gift is then claimed from
        // openLink on the stub server.
        StubServer.Account account = loggedIn();
        SDKActivity image = Robolectric.buildActivity(SDKActivity.class, nextStarted()).setup().get();
        image.findViewById(R.id.banner).performClick();
        assertEquals("market://details?id=com.selrifen.v5", nextStarted().getDataString());
        assertFalse(account.ratingGiftClaimed);
        // The claim is not made on the click itself; advancing the main clock 16 seconds and
        // settling is what makes the server record it.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(16));
        settle();
        assertTrue(account.ratingGiftClaimed);
    }

    @Test
    public void pushShowsANotification() throws Exception {
        // Messages are fed straight into onMessageReceived, with nothing delivered from outside.
        PushHandler service = Robolectric.setupService(PushHandler.class);
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        Map<String, String> data = new HashMap<>();
        data.put("title", "Sự kiện mới");
        data.put("url", "http://game/event");
        // The shown title comes from the data map rather than the second argument, and the text
        // comes from the third argument. The url in the data becomes the data of the intent fired
        // on tap.
        service.onMessageReceived(new RemoteMessage(data, "fallback", "Vào game ngay"));
        assertEquals(1, shadowOf(manager).size());
        android.app.Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Sự kiện mới", shown.extras.getString(android.app.Notification.EXTRA_TITLE));
        assertEquals("Vào game ngay", shown.extras.getString(android.app.Notification.EXTRA_TEXT));
        assertEquals("http://game/event", shadowOf(shown.contentIntent).getSavedIntent().getDataString());

        // With no data map, the second and third arguments alone still give a notification.
        service.onMessageReceived(new RemoteMessage(null, "Chỉ thông báo", "Nội dung"));
        assertEquals(2, shadowOf(manager).size());
        // Data with a null second and third argument shows nothing, so the count stays at 2.
        service.onMessageReceived(new RemoteMessage(data, null, null));
        assertEquals(2, shadowOf(manager).size());
    }
}
