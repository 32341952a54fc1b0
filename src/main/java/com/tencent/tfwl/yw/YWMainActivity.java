/*
 * Connects a Unity game to the Android platform and the SelriFen SDK. Public methods such as
 * login, pay and submitExtraData drive the SDK, and its results come back through the
 * GMOSDKCallback built in initSDK. sendCallback then passes them to the "(vn_callback)" game
 * object as JSON strings, while screen, battery and back-button data go to the "EntryPoint"
 * object. onCreate must run first, because it sets the context, the AppDataLog and the battery
 * receiver that later calls use, and it configures the SDK. pay keeps the order id in a field that
 * the SDK reads back through getPaymentState.
 */
package com.tencent.tfwl.yw;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.selrifen.v5.SelriFen;
import com.selrifen.v5.GMOSDKCallback;
import com.selrifen.v5.model.GMOPaymentResult;
import com.selrifen.v5.model.GMOUserLoginResult;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.json.JSONException;
import org.json.JSONObject;

public class YWMainActivity extends UnityPlayerActivity {
    private String TAG = "vn_sdk";
    public static final String FILE_NAME = "image.png";
    public static final String IMAGE_UNSPECIFIED = "image/*";
    public static final int NONE = 0;
    public static final int PHOTOHRAPH = 1;
    public static final int PHOTOZOOM = 2;
    public static final int PHOTORESOULT = 3;
    private IntentFilter batteryLevelFilter;
    private BroadcastReceiver batteryLevelRcvr;

    Uri uriPath;
    private Activity activity;
    private boolean logined;
    /**
     * Every sendCallback message goes to this Unity game object, and the CALLBACK_* strings below
     * are the method names invoked on it.
     */
    public static final String CALLBACK_GAMEOBJECT_NAME = "(vn_callback)";
    public static final String CALLBACK_LOGIN = "OnLoginSuc";
    public static final String CALLBACK_PAY = "OnPaiySuc";
    public static final String CALLBACK_LOGOUT = "OnLogout";
    public static final String CALLBACK_REALNAME = "OnRealName";
    public static final String CALLBACK_SWITCH_LOGIN = "OnSwitchLogin";
    public static final String CALLBACK_INIT = "OnInitSuc";
    public static final String CALLBACK_COMMON = "OnCommonCallBack";
    /**
     * Set by pay from the "orderId" field and handed back to the SDK by getPaymentState; it stays
     * empty until the first pay call parses successfully.
     */
    private String PayOrderId = "";
    private boolean initSuc = false;
    private AppDataLog appLog;

    /**
     * Assigned in onCreate and null before it, so getIPAddress, the login JSON and the AppDataLog
     * calls all depend on onCreate having run.
     */
    Context mContext = null;

    public static enum ECommonCallBackType {

        GET_MSG_READ_STATE,
        CLOSE_WEBPAGE,
        CHECK_PROMO,
        SHARE_SYNC
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting starts before the rest of setup, so it already covers the steps below.
        CrashReport.initCrashReport(getApplicationContext());
        // NotchAdpter needs this context before HasNotch can query vendor notch data on devices
        // older than API 28.
        NotchAdpter.Instance().SetContext(this);
        Log.d("YWMainActivity","onCreate called!");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            Log.d("YWMainActivity","build version sdk >= 24!");
        }

        // The battery receiver registered here is the one unregistered in onDestroy.
        this.monitorBatteryState();
        mContext = this;
        activity = this;
        // appLog must exist before initSDK, because the login callback reads the OAID from it.
        appLog = AppDataLog.Instance();
        appLog.SetContext(mContext);

        //GMO SDK
        SelriFen.getInstance().setAutoShowLoginDialog(false);
        SelriFen.getInstance().setSDKButtonVisibility(true);
        SelriFen.getInstance().setKeepLoginSession(true);
        initSDK(savedInstanceState);
        setDisplayCutoutMode();//刘海屏适配
    }

    private void setDisplayCutoutMode() {

        // On API 28 and up, short-edges mode lets the window draw into the cutout area along the
        // short screen edges; earlier versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            //设置使用刘海区（相当于手动设置 full_screen状态）
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
    }

    private void initSDK(Bundle savedInstanceState){

        Log.i(TAG, "initSdk...");
        // Only the login, logout, payment-state and payment-success callbacks do anything; the
        // others have empty bodies.
        SelriFen.getInstance().configure(this, new GMOSDKCallback() {
            @Override
            public void onUserLoginSuccess(GMOUserLoginResult gmoUserLoginResult) {
                // Builds {"isSuc","userId","token","oaid","imei"}; if a put or getIMEI throws, the
                // keys already added are still sent to Unity.
                JSONObject jo = new JSONObject();
                try {
                    jo.put("isSuc", true);
                    jo.put("userId", gmoUserLoginResult.getUserId());
                    jo.put("token", gmoUserLoginResult.getVerifyToken());
                    jo.put("oaid", appLog.getOaid());
                    jo.put("imei", Util.getIMEI(mContext));
                }catch(Exception e)
                {
                    e.printStackTrace();
                }
                Log.i(TAG, "SDk登录成功回调onUserLoginSuccess... " + jo.toString());
                sendCallback(CALLBACK_LOGIN, jo.toString());
            }
            @Override
            public void onShareFacebookSuccess(GMOUserLoginResult gmoUserLoginResult) {

            }
            @Override
            public void onShareFacebookFail(GMOUserLoginResult gmoUserLoginResult) {
            }
            @Override
            public void onCloseLoginView() {
            }
            @Override
            public void onUserLogout(String s) {
                // After a logout the login view opens again at once, and Unity receives OnLogout
                // with an empty string because sendCallback turns null into "".
                SelriFen.getInstance().showLoginView();
                sendCallback(CALLBACK_LOGOUT, null);
            }
            @Override
            public void onGetPhonenumber(String s) {
            }
            @Override
            public void onUpdatePhonenumber(String s) {
            }
            @Override
            public String getPaymentState(String s) {
                // Returns the order id from the most recent pay call, or "" if pay has never
                // stored one.
                return PayOrderId;
            }
            @Override
            public void onPaymentSuccess(GMOPaymentResult gmoPaymentResult, String s) {
                Log.e(TAG,"收到回调支付成功:"+gmoPaymentResult.getProductId());
                try {
                    // Unity gets {"success":true,"message":<productId>}, so only the product id is
                    // reported, not the stored order id.
                    JSONObject jo = new JSONObject();
                    jo.put("success", true);
                    jo.put("message", gmoPaymentResult.getProductId());
                    sendCallback(CALLBACK_PAY, jo.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onClosePaymentView() {

            }

            @Override
            public void onOpenFanpage() {

            }

            @Override
            public void onOpenGroup() {

            }

            @Override
            public void onRatingSuccess() {

            }
        });
    }

    /**
     * Runs on the UI thread. With a saved session, which setKeepLoginSession allows, it sends the
     * same JSON as onUserLoginSuccess without showing any UI. Without one it opens the login view,
     * and the result arrives later through onUserLoginSuccess.
     */
    public void login() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (SelriFen.getInstance().isUserLoggedIn()) {
                    JSONObject jo = new JSONObject();
                    try {
                        jo.put("isSuc", true);
                        jo.put("userId", SelriFen.getInstance().getUserInfo().getUserId());
                        jo.put("token", SelriFen.getInstance().getUserInfo().getVerifyToken());
                        jo.put("oaid", appLog.getOaid());
                        jo.put("imei", Util.getIMEI(mContext));
                    }catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                    Log.e(TAG,"登录接口已自动登录:  "+SelriFen.getInstance().isUserLoggedIn());
                    sendCallback(CALLBACK_LOGIN, jo.toString());
                }else{
                    //GMO首次登录需要走界面登录
                    Log.e(TAG,"登录接口首次登录:  "+SelriFen.getInstance().isUserLoggedIn());
                    SelriFen.getInstance().showLoginView();
                }
            }

        });
    }

    /**
     * The SDK's logout then calls onUserLogout, which reopens the login view and sends OnLogout to
     * Unity.
     */
    public void logout() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SelriFen.getInstance().logout();
            }
        });
    }

    /**
     * Expects JSON with an integer "dataType". For example {"dataType":4,"roleLevel":12} calls
     * trackLevel(12), 3 sets the role from roleName, roleId, serverName and serverId, and 2 or any
     * other value does nothing. Bad JSON or a missing key is logged and nothing reaches Unity.
     * Unlike login, this runs on the caller's thread.
     */
    public void submitExtraData(String msg) {
        Log.d(TAG, "submitExtraData:" + msg);
        try {
            JSONObject json = new JSONObject(msg);
            int dataType = json.getInt("dataType");
            if (dataType == 4)//levelup
            {
                SelriFen.getInstance().trackLevel(json.getInt("roleLevel"));
            } else if (dataType == 2)//create role
            {
            } else if (dataType == 3)//login
            {
                SelriFen.getInstance().setRoleWithRoleName(
                        json.getString("roleName"),
                        json.getString("roleId"),
                        json.getString("serverName"),
                        json.getString("serverId"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the same SDK logout call as logout, so it also leads to onUserLogout.
     */
    public void exit() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SelriFen.getInstance().logout();
            }
        });
    }

    /**
     * Expects JSON like {"orderId":"A1","productId":"p1"}. The order id is stored before the
     * purchase starts, so getPaymentState can return it during the payment. A missing orderId
     * stops the method before PayOrderId changes. A missing productId leaves the new order id
     * stored but starts no payment.
     */
    public void pay(String msg) {

        Log.d(TAG, "pay:"+msg);

        try {

            JSONObject json = new JSONObject(msg);

            PayOrderId =  json.getString("orderId");
            SelriFen.getInstance().makePaymentWithProductId(json.getString("productId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Always logs and returns "0".
     */
    public String GetSdkDeviceId()
    {
        Log.d(TAG, "获取SDK识别码失败");
        return "0";
    }

    public String GetU8Channel()
    {
        return getChannelId();
    }

    /**
     * Reads the "sub_channel" meta-data as an int. A missing key comes back from GetManifestConf
     * as the text "null", which fails to parse, so the result falls back to 0.
     */
    public int GetU8SubChannel()
    {
        int sub_channel = 0;
        try
        {
            sub_channel = Integer.parseInt(GetManifestConf("sub_channel"));
        }catch(NumberFormatException nfe)
        {
            nfe.printStackTrace();
            sub_channel = 0;
        }
        return sub_channel;
    }

    /**
     * A null message is turned into "" so Unity always receives a string; the call is logged after
     * it has been sent.
     */
    public void sendCallback(String funcName, String msg) {
        if (msg == null) msg = "";
        UnityPlayer.UnitySendMessage(CALLBACK_GAMEOBJECT_NAME, funcName, msg);
        Log.d(TAG, String.format("UnitySendMessage %s %s %s", CALLBACK_GAMEOBJECT_NAME, funcName, msg));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        // AppDataLog is paused and resumed together with the activity, so its session time follows
        // what the user can see.
        appLog.appLogPause(mContext);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onResume() {
        super.onResume();
        appLog.appLogResume(mContext);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Returns the device's API level as an int, for example 28 on Android 9.
     */
    public int getSystemVersion()
    {
		return Build.VERSION.SDK_INT;
    }

    /**
     * Returns "flag_height", for example "1_96", and the height is 80 when nothing else is found.
     * On API 28 and up, both the flag and the height come from the left safe inset, so a cutout
     * with a zero inset gives "0_0" and no cutout gives "0_80". Below API 28 the vendor checks run
     * in order, and each later match overrides the height, so MIUI wins when several match. Only
     * the OPPO, vivo and Huawei results set the flag.
     */
    public String HasNotch()
    {
        boolean ret = false;
        int height = 80;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            final WindowInsets windowInsets = getWindow().getDecorView().getRootWindowInsets();
            final DisplayCutout cutout = windowInsets.getDisplayCutout();
            if(cutout != null)
            {
                if(cutout.getSafeInsetLeft() > 0)
                {
                    ret = true;
                }
                // The left inset is used as the height even when it is 0.
                height = cutout.getSafeInsetLeft();
            }
			else
			{
				ret = false;
			}
        }
		else
		{
			boolean is_oppo = NotchAdpter.Instance().HasNotchInOppo();
			boolean is_vivo = NotchAdpter.Instance().hasNotchInScreenAtVivo();
			boolean hw = NotchAdpter.Instance().hasNotchInScreenInHuawei();
			boolean mi = NotchAdpter.Instance().HasNotchInScreenAtMIUI();
			if(is_oppo)
			height = NotchAdpter.Instance().NotchSizeInOppo()[1];
			if(is_vivo)
			height = NotchAdpter.Instance().NotchSizeInVivo()[1];
			if(hw)
			height = NotchAdpter.Instance().NotchSizeInHuawei()[1];
			if(mi)
			height = NotchAdpter.Instance().NotchSizeInMIUI()[1];
			ret = is_oppo ||  is_vivo || hw;
		}
        return String.format("%d_%d", ret ? 1 : 0, height);
    }

    /**
     * Nothing is returned; the size goes to EntryPoint.OnGetAndroidScreen as "width_height", for
     * example "1080_2340".
     */
    public void GetScreenDensity()
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            // getRealMetrics on API 19 and up includes the system bars in the size, while
            // getMetrics on older devices leaves them out.
            getScreenDensity_New();
        }
        else
        {
            getScreenDensity_Old();
        }
    }
    public void getScreenDensity_Old()
    {
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);

        int screenWidth = mDisplayMetrics.widthPixels;
        int screenHeight = mDisplayMetrics.heightPixels;
        Log.d("getScreenDensity_Old","Screen mDisplayMetrics: " + mDisplayMetrics);
        UnityPlayer.UnitySendMessage("EntryPoint", "OnGetAndroidScreen",
                String.format("%d_%d",
                        screenWidth, screenHeight));
    }
    public void getScreenDensity_New()
    {
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(mDisplayMetrics);

        int screenWidth = mDisplayMetrics.widthPixels;
        int screenHeight = mDisplayMetrics.heightPixels;
        float density = mDisplayMetrics.density;
        int densityDpi = mDisplayMetrics.densityDpi;
        Log.d("getScreenDensity_New","Screen Ratio: "+"["+screenWidth+"x"+screenHeight+"],"+"density="+density+","+"densityDpi="+densityDpi);
        Log.d("getScreenDensity_New","Screen mDisplayMetrics: " + mDisplayMetrics);
        UnityPlayer.UnitySendMessage("EntryPoint", "OnGetAndroidScreen",
                String.format("%d_%d",
                        screenWidth,screenHeight));
    }

    public String getIPAddress() {

        NetworkInfo info = ((ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            // On mobile data it returns the first non-loopback IPv4 address from any interface, in
            // the order the enumeration gives them.
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                try {
                    for (Enumeration<NetworkInterface> en = NetworkInterface
                            .getNetworkInterfaces(); en.hasMoreElements(); ) {
                        NetworkInterface intf = en.nextElement();
                        for (Enumeration<InetAddress> enumIpAddr = intf
                                .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                            InetAddress inetAddress = enumIpAddr.nextElement();
                            if (!inetAddress.isLoopbackAddress()
                                    && inetAddress instanceof Inet4Address) {
                                return inetAddress.getHostAddress();
                            }
                        }
                    }
                } catch (SocketException e) {
                    e.printStackTrace();
                }

            } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                // On Wi-Fi the address comes as a packed int from WifiInfo and is turned into text
                // by intIP2StringIP.
                WifiManager wifiManager = (WifiManager) mContext
                        .getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                int ipAddress = wifiInfo.getIpAddress();
                return intIP2StringIP(ipAddress);
            }
        }
        return "0.0.0.0";
    }

    public static String intIP2StringIP(int ip) {
        return (ip & 0xFF) + "." +
                ((ip >> 8) & 0xFF) + "." +
                ((ip >> 16) & 0xFF) + "." +
                (ip >> 24 & 0xFF);
    }

    public void getBatteryLevel()
    {
        // On API 21 and up it sends the capacity percentage; older devices always report 100.
        if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP))
        {
            BatteryManager mBatteryManager = (BatteryManager)getSystemService(BATTERY_SERVICE);
            int mBatteryLevel = mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            UnityPlayer.UnitySendMessage("EntryPoint", "OnGetBattery",
                String.format("%d",
                mBatteryLevel));
        }
        else
        {
            UnityPlayer.UnitySendMessage("EntryPoint", "OnGetBattery",
            String.format("%d", 100));
        }
    }


    public String getChannelId() {
        return GetManifestConf("channel");
    }

    /**
     * Returns "" only when the package lookup fails. A key that is not in the application
     * meta-data yields "null" through String.valueOf, and a numeric value such as 3 yields "3".
     */
    public String GetManifestConf(String name)
    {
        String conf = "";
        try{
            ApplicationInfo appInfo = getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);

            conf = String.valueOf(appInfo.metaData.get(name));
            Log.d("YWMainActivity"," GetManifestConf : "+name+":"+conf);
        }catch(PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return conf;
    }

    /**
     * PhotoCapture is given this activity before OpenAlbum runs, and the picked result comes back
     * through onActivityResult.
     */
    public void TakePhoto(String headUrl)
    {
        PhotoCapture launcher = PhotoCapture.Instance();
        launcher.SetMainActivity(this);
        launcher.OpenAlbum(headUrl);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Every result is passed to PhotoCapture before super, whatever the request code.
        PhotoCapture.Instance().OnActivityResult(requestCode, resultCode, data);

        // A cancelled result that carries data only has its "headUrl" extra logged.
        if (resultCode == YWMainActivity.RESULT_CANCELED && data != null) {
            String headUrl = data.getStringExtra("headUrl");
            Log.d("YWMainActivity", "url:" + headUrl);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void monitorBatteryState()
    {
        // Each battery broadcast sends a percentage to EntryPoint.OnGetBattery. Registering for
        // this broadcast also delivers its current value right away.
        this.batteryLevelRcvr = new BroadcastReceiver()
        {
            public void onReceive(Context context, Intent intent)
            {
                int level = intent.getIntExtra("level", -1);
                int scale = intent.getIntExtra("scale", -1);
                // For example level 45 with scale 50 gives 90, and integer division turns 1 of 3
                // into 33. A missing level or scale, or a scale of 0, reports 100.
                int percent = -1;
                if ((level >= 0) && (scale > 0))
                    percent = level * 100 / scale;
                if (percent == -1)
                    percent = 100;
                UnityPlayer.UnitySendMessage("EntryPoint","OnGetBattery",
                        String.format("%d", percent));
            }
        };

        this.batteryLevelFilter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
        registerReceiver(this.batteryLevelRcvr, this.batteryLevelFilter);
    }

    @Override
    public void onBackPressed() {
        // Unity is told "1" through OnReturnBtnDown before the default back handling runs in
        // super.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityPlayer.UnitySendMessage("EntryPoint", "OnReturnBtnDown", "1");
            }
        });
        super.onBackPressed();
    }

    public void onDestroy()
    {
        super.onDestroy();
        // Unregisters the receiver registered by monitorBatteryState in onCreate.
        unregisterReceiver(this.batteryLevelRcvr);
    }

    /**
     * The string keys pair with the string values by index, and the int keys with the int values;
     * the arrays go to AppDataLog unchanged on the UI thread.
     */
    public void reportToutiaoCustomEvent(final String eventName, final String[] eventStringKeys, final String[] eventStringVals, final String[] eventIntKeys, final int[] eventIntVals){
        runOnUiThread( new Runnable()
        {
            @Override
            public void run()
            {
                appLog.ReportCustomEvent(eventName, eventStringKeys, eventStringVals, eventIntKeys, eventIntVals);
            }
        });
    }

    public void reportRegister(){
        runOnUiThread( new Runnable()
        {
            @Override
            public void run()
            {
                // Always reports the registration with method "U8" and success true.
                appLog.reportRegister("U8", true);
            }
        });
    }

    public void reportCreateGameRole(final String roleID){
        runOnUiThread( new Runnable()
        {
            @Override
            public void run()
            {
                appLog.reportCreateGameRole(roleID);
            }
        });
    }

    public void reportLevelUp(final int level){
        runOnUiThread( new Runnable()
        {
            @Override
            public void run()
            {
                appLog.reportLevelUp(level);
            }
        });
    }

    /**
     * Builds the channel id as "id_" plus the channel meta-data, followed by "_" and the sub
     * channel when it is above 0. For example channel "1001" with sub_channel 3 gives "id_1001_3",
     * a sub channel of 0 or none gives "id_1001", and a missing channel gives "id_null".
     */
    public void initAppLog(){
        runOnUiThread( new Runnable()
        {
            @Override
            public void run()
            {
                String chan_id = "id_"+GetU8Channel();
                int sub_channel = GetU8SubChannel();
                if(sub_channel > 0)
                    chan_id += "_" + sub_channel;
                appLog.AppLogInit(mContext, chan_id);
            }
        });
    }

    public Activity getActivity(){
        return this;
    }
}
