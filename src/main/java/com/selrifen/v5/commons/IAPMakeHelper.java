/*
 * Drives Google Play purchases of in-app products from a product id to a confirmed, consumed
 * order. A payment request checks the network and a stored role and server selection, connects the
 * BillingClient, can first resolve the package id from a server payment config, then queries
 * product details and launches the billing flow. Play's results come back through
 * purchasesUpdatedListener; each purchased item is consumed, logged to a local receipt table and
 * to backup, CRM and server endpoints, and new purchases are confirmed with the server before
 * success or failure callbacks fire. init must run before initBillingClient, and both before any
 * payment or query call. The fields packageID, mSku and receiptInfo carry state between the
 * asynchronous callbacks, so the latest request or receipt overwrites earlier ones.
 */
package com.selrifen.v5.commons;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.selrifen.v5.SelriFen;
import com.selrifen.v5.R;
import com.selrifen.v5.database.LogReceipt;
import com.selrifen.v5.database.LogReceiptHelper;
import com.pddstudio.preferences.encrypted.EncryptedPreferences;
import com.selrifen.v5.listener.OnMakePaymentListener;
import com.selrifen.v5.model.GMOPaymentResult;
import com.selrifen.v5.model.PackagesModel;
import com.selrifen.v5.model.ReceiptInfo;
import com.selrifen.v5.network.CancelableCallback;
import com.selrifen.v5.network.NetworkOperator;
import com.selrifen.v5.tracking.Tracking;
import com.google.common.collect.ImmutableList;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.util.LinkedList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Holds no static state, so the caller keeps one instance for the activity and calls init,
 * initBillingClient and setOnMakePaymentListener on it before starting payments.
 */
public class IAPMakeHelper {
    private final String TAG = getClass().getSimpleName();
    Activity mContext;
    /**
     * Replaced by the list parsed in getPaymentConfig; only its first entry is ever purchased.
     */
    List<PackagesModel> packagesList = new LinkedList<>();
    private FirebaseAnalytics mFirebaseAnalytics;
    private NetworkOperator networkOperator;
    private GamotaPreferencesHelper preferenceHelper;
    private EncryptedPreferences encryptedPreferences;
    /**
     * Guards both public payment entry points; when isSpam reports true the request is dropped
     * without any message.
     */
    private SpamClick spamClick = new SpamClick();
    private BillingClient billingClient;
    private OnMakePaymentListener onMakePaymentListener;
    /**
     * The receipt built most recently by createInfoReceipt. Its order id is the key that
     * sendNoticeReceiptError and deleteReceiptLocal use to find the local row, so a newer receipt
     * redirects those lookups.
     */
    private ReceiptInfo receiptInfo;
    LogReceiptHelper db;

    /**
     * Set in doMakePayment before connecting and read only after the connection callback fires, in
     * startConnection and getPaymentConfig.
     */
    private String packageID;
    /**
     * The product id most recently sent to queryProductDetailsAsync; copied into every receipt
     * built afterwards, including receipts for restored purchases.
     */
    private String mSku;

    /**
     * Receives the outcome of each launchBillingFlow call.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            // Each purchase is handled with isVerify true, so it is consumed and then confirmed
            // with the server.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                if (purchases.size() > 0) {
                    for (Purchase purchase : purchases) {
                        handlePurchase(purchase, true);
                    }
                } else {
                    // An OK result with an empty list is reported and shown. OK is not among the
                    // switch cases, so the text reads "[PurchasesUpdated] Google Billing Error:
                    // SERVICE_TIMEOUT".
                    doNoticeIAP(billingResult.getResponseCode(), "PurchasesUpdated", null);
                    GGBillingShowError(billingResult.getResponseCode(), "PurchasesUpdated");
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                // A cancel only shows the dialog; nothing goes to CRM.
                GGBillingShowError(billingResult.getResponseCode(), "PurchasesUpdated");
            } else {
                // Also reached for an OK result with a null purchase list.
                doNoticeIAP(billingResult.getResponseCode(), "PurchasesUpdated", null);
                GGBillingShowError(billingResult.getResponseCode(), "PurchasesUpdated");
            }
        }
    };

    /**
     * Must be called first: every other method reads mContext, the preference store,
     * networkOperator or db, which are only set here.
     */
    public void init(Activity instance) {
        mContext = instance;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        networkOperator = NetworkOperator.getInstance().init(mContext);
        preferenceHelper = GamotaPreferencesHelper.getInstance().init(mContext);
        encryptedPreferences = new EncryptedPreferences.Builder(mContext).withEncryptionPassword("thisisverysecure").build();
        db = new LogReceiptHelper(mContext);
    }

    /**
     * Builds the client only; each payment or query opens its own connection. Enabling pending
     * purchases lets them reach handlePurchase, which skips them until they are PURCHASED.
     */
    public void initBillingClient() {
        billingClient = BillingClient.newBuilder(mContext)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
    }

    public void setOnMakePaymentListener(OnMakePaymentListener l) {
        onMakePaymentListener = l;
    }

    /**
     * The product id is used as a key into the server payment config; the package id found there
     * is what gets bought.
     */
    public void makePaymentWithConfig(String productID) {
        if (spamClick.isSpam()) return;
        doMakePayment(productID, true);
    }

    /**
     * The product id is passed straight to Play as the product to buy.
     */
    public void makePayment(String productID) {
        if (spamClick.isSpam()) return;
        doMakePayment(productID, false);
    }

    /**
     * Shared body of both entry points; isGetConfig only decides what happens after the billing
     * connection succeeds.
     */
    private void doMakePayment(String productID, boolean isGetConfig) {
        // Without a network the flow stops with a dialog before any tracking or billing call.
        if (!Util.isNetworkConnected(mContext)) {
            ErrorNotifier.showErrorDialog(mContext, Util.getStringFromResource(mContext, R.string.com_gamota_network_error));
            return;
        }

        /*
         * Track package click
         **/
        Tracking.getInstance().init(mContext).trackPackageClick();

        // "00000" is the default that marks a value never stored; role and server values use it,
        // user values default to empty.
        String roleId = encryptedPreferences.getString("roleId", "00000");
        String roleName = encryptedPreferences.getString("roleName", "00000");
        String serverId = encryptedPreferences.getString("serverId", "00000");
        String serverName = encryptedPreferences.getString("serverName", "00000");

        // If any one of the four is unset the payment is refused with a dialog and the billing
        // connection is never opened.
        if (roleId.equals("00000") || roleName.equals("00000") || serverId.equals("00000") || serverName.equals("00000")) {
            ErrorNotifier.showErrorDialog(mContext, Util.getStringFromResource(mContext, R.string.v6_com_gamota_alert_gp_no_set_role_message));
        } else {
            // Kept in a field because the connection callback reads it later.
            packageID = productID;
            /*
             * Make payment
             **/
            startConnection(isGetConfig);
        }
    }

    /**
     * Joins the stored user name and id, for example "abc" and "12" give "username:abc|userid:12";
     * missing values leave empty parts, as in "username:|userid:".
     */
    private String getTarget() {
        String userName = encryptedPreferences.getString("userName", "");
        String userId = encryptedPreferences.getString("userId", "");
        return "username:" + userName + "|userid:" + userId;
    }

    /**
     * Shows the text from billingErrorMessage in a dialog with a fixed title.
     */
    private void GGBillingShowError(int responeCode, String type) {
        ScreenUtil.alertDialogView(mContext, "Thông báo", billingErrorMessage(responeCode, type));
    }

    /**
     * Maps a billing response code to its constant name and tags it with the calling stage, for
     * example USER_CANCELED with "ConsumeResponse" gives "[ConsumeResponse] Google Billing Error:
     * USER_CANCELED".
     */
    private String billingErrorMessage(int responeCode, String type) {
        String errorMessage;
        switch (responeCode) {
            case BillingClient.BillingResponseCode.USER_CANCELED:
                errorMessage = "USER_CANCELED";
                break;
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                errorMessage = "SERVICE_UNAVAILABLE";
                break;
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                errorMessage = "BILLING_UNAVAILABLE";
                break;
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                errorMessage = "ITEM_UNAVAILABLE";
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                errorMessage = "DEVELOPER_ERROR";
                break;
            case BillingClient.BillingResponseCode.ERROR:
                errorMessage = "ERROR";
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                errorMessage = "ITEM_ALREADY_OWNED";
                break;
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                errorMessage = "ITEM_NOT_OWNED";
                break;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                errorMessage = "SERVICE_DISCONNECTED";
                break;
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                errorMessage = "FEATURE_NOT_SUPPORTED";
                break;
            // SERVICE_TIMEOUT and every code not listed above, OK included, produce the same
            // "SERVICE_TIMEOUT" text.
            case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
            default:
                errorMessage = "SERVICE_TIMEOUT";
        }
        return "[" + type + "] Google Billing Error: " + errorMessage;
    }

    /**
     * Reports a billing failure to CRM with the same text that GGBillingShowError shows.
     */
    private void doNoticeIAP(int responeCode, String type, Purchase purchase) {
        noticeBilling(billingErrorMessage(responeCode, type), responeCode, purchase);
    }

    /**
     * Overwrites the shared receiptInfo field rather than returning a new object, so later lookups
     * by order id use this receipt.
     */
    private void createInfoReceipt(String message, int errorCode, Purchase purchase) {

        receiptInfo = new ReceiptInfo();
        receiptInfo.setApiKey(Util.getApiKey(encryptedPreferences, mContext));
        receiptInfo.setUserId(encryptedPreferences.getString("userId", ""));
        receiptInfo.setUserName(encryptedPreferences.getString("userName", ""));
        receiptInfo.setSku(mSku);
        receiptInfo.setTarget(getTarget());
        receiptInfo.setRoleId(encryptedPreferences.getString("roleId", "00000"));
        receiptInfo.setRoleName(encryptedPreferences.getString("roleName", "00000"));
        receiptInfo.setServerId(encryptedPreferences.getString("serverId", "00000"));
        receiptInfo.setServerName(encryptedPreferences.getString("serverName", "00000"));
        receiptInfo.setState(getStatePayment());

        // With a purchase, the order id, original JSON, token and signature come from Play.
        if (purchase != null) {
            receiptInfo.setOrderId(purchase.getOrderId());
            receiptInfo.setReceipt(purchase.getOriginalJson());
            receiptInfo.setPackageName(purchase.getPackageName());
            receiptInfo.setPurchaseToken(purchase.getPurchaseToken());
            receiptInfo.setSignature(purchase.getSignature());
        } else {
            // Without a purchase, every Play field is empty and the app's own package name is
            // used, so the receipt's order id is "".
            receiptInfo.setOrderId("");
            receiptInfo.setReceipt("");
            receiptInfo.setPackageName(mContext.getPackageName());
            receiptInfo.setPurchaseToken("");
            receiptInfo.setSignature("");
        }

        receiptInfo.setErrorCode(errorCode);
        receiptInfo.setMessage(message);
    }

    /**
     * Builds a receipt with the failure message and code, then sends its JSON to CRM; a CRM
     * success then tries to delete the local row for this receipt's order id.
     */
    private void noticeBilling(String message, int errorCode, Purchase purchase) {

        createInfoReceipt(message, errorCode, purchase);

        String messages = new Gson().toJson(receiptInfo);

        //Log to CRM Backup
        logBillingToCRM("sdk-iap-v3", messages);
    }

    /**
     * Sends the receipt JSON to the backup endpoint; both success and failure are ignored.
     */
    private void logBillingToTelegrBackup(String message) {
        networkOperator.IAPToTelegrBackup(message, new CancelableCallback<ResponseBody>() {
            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });
    }

    /**
     * Restores purchases left unconsumed, for example when the app was closed during a purchase.
     * It opens a new connection on each call, queries INAPP purchases, and handles each with
     * isVerify false, so they are consumed and logged but not confirmed with the server and no
     * dialogs appear.
     */
    public void queryPurchasesAsync() {
        // Queries purchases whatever the setup result code is.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                billingClient.queryPurchasesAsync(
                        QueryPurchasesParams.newBuilder()
                                .setProductType(BillingClient.ProductType.INAPP)
                                .build(),
                        new PurchasesResponseListener() {
                            @Override
                            public void onQueryPurchasesResponse(
                                    BillingResult billingResult,
                                    List<Purchase> list
                            ) {
                                // An empty list skips the loop, so nothing is logged or consumed.
                                LogUtil.log("queryPurchasesAsync", list);
                                if (list.size() > 0) {
                                    for (Purchase purchase : list) {
                                        handlePurchase(purchase, false);
                                    }
                                }
                            }
                        }
                );
            }

            // A disconnect here is ignored, with no retry, unlike startConnection.
            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    /**
     * Connects and then either fetches the payment config or buys packageID. On a disconnect it
     * shows a toast and calls itself again with the same flag, so retries go on for as long as
     * disconnects recur.
     */
    private void startConnection(boolean isGetConfig) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Both branches read packageID, which doMakePayment set before connecting.
                    if (isGetConfig) {
                        getPaymentConfig();
                    } else {
                        purchaseItem(packageID);
                    }
                } else {
                    // A failed setup ends the flow with a dialog; nothing is sent to CRM.
                    GGBillingShowError(billingResult.getResponseCode(), "BillingSetupFinished");
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                ErrorNotifier.showErrorToast(mContext, "Google Billing Reconnect!");
                startConnection(isGetConfig);
            }
        });
    }

    /**
     * isVerify is true for purchases from the billing flow and false for restored ones; it decides
     * whether the result is confirmed and whether errors are shown.
     */
    private void handlePurchase(final Purchase purchase, final Boolean isVerify) {
        // A pending purchase is not paid yet; Play hands it over again once it is.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) return;
        // Consuming the token lets the same product be bought again later.
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        final ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                // Logging runs before the consume result is checked, so a purchase is logged
                // locally or to CRM, to backup and to the server even when consuming fails.
                logBilling(purchase, isVerify);
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Only a successful consume of a new purchase is confirmed; restored purchases
                    // stop after logging.
                    if (isVerify)
                        verifyBilling(getResponseData(purchase), getSignature(purchase), getStatePayment(), getTarget());
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                    if (isVerify)
                        GGBillingShowError(billingResult.getResponseCode(), "ConsumeResponse");
                } else {
                    // For restored purchases a failed consume is neither reported nor shown.
                    if (isVerify) {
                        doNoticeIAP(billingResult.getResponseCode(), "ConsumeResponse", purchase);
                        GGBillingShowError(billingResult.getResponseCode(), "ConsumeResponse");
                    }
                }
            }
        };
        billingClient.consumeAsync(consumeParams, consumeResponseListener);
    }

    /**
     * Asks the game's callback for a payment state; with no callback, or a null state, the result
     * is "".
     */
    private String getStatePayment() {
        String result = "";
        if (SelriFen.getInstance().sdkCallback != null) {
            String statePayment = SelriFen.getInstance().sdkCallback.getPaymentState(null);
            if (statePayment != null) {
                result = statePayment;
            }
            Log.e("PState", result + "|");
        }

        return result;
    }

    private String getResponseData(Purchase purchase) {
        return purchase.getOriginalJson();
    }

    private String getSignature(Purchase purchase) {
        return purchase.getSignature();
    }

    /**
     * Restored purchases send an empty state instead of asking the game's callback.
     */
    private void logBillingToServer(Purchase purchase, Boolean isVerify) {
        if (isVerify) {
            logReceiptConfirm(getResponseData(purchase), getStatePayment(), getTarget(), getSignature(purchase));
        } else {
            logReceiptConfirm(getResponseData(purchase), "", getTarget(), getSignature(purchase));
        }
    }

    /**
     * Builds a receipt with error code 0 and message "GP_SUCCESS" for new purchases or
     * "FETCHING_PURCHASES" for restored ones.
     */
    private void logBilling(Purchase purchase, Boolean isVerify) {
        createInfoReceipt(isVerify ? "GP_SUCCESS" : "FETCHING_PURCHASES", 0, purchase);

        // Only new purchases get a local row, created here before verifyBilling runs, so its error
        // paths can find and update the row by order id. Restored purchases go to CRM instead.
        // Both kinds go to the backup endpoint and the server.
        String mReceipt = new Gson().toJson(receiptInfo);
        //Log as local
        if (isVerify)
            logBillingToLocal(mReceipt, "create", receiptInfo.getOrderId());

        //Log to CRM
        if (!isVerify)
            logBillingToCRM("sdk-iap-v3", mReceipt);

        //Log to Telegr Backup
        logBillingToTelegrBackup(mReceipt);

        //Log to server
        logBillingToServer(purchase, isVerify);
    }

    /**
     * The type "create" inserts a row; any other value updates the row for the order id. The time
     * is stored as a string of Util.getTimeStamp.
     */
    private void logBillingToLocal(String receipt, String type, String orderId) {
        LogReceipt log = new LogReceipt();
        log.setOrderId(orderId);
        log.setReceipt(receipt);
        log.setTime(Integer.toString(Util.getTimeStamp()));
        if (type.equals("create")) {
            db.createLogReceipt(log);
        } else {
            db.updateLogReceipt(log);
        }
    }

    /**
     * Fetches the server's payment config. A zero errorCode with non-empty data is decrypted with
     * Constants.SDK_DECRYPT, the "packages" entry is parsed using packageID, and the first package
     * found is bought.
     */
    private void getPaymentConfig() {
        networkOperator.clientGetPaymentConfig(new CancelableCallback<ResponseBody>() {
            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                JSONObject jsonObject = JsonUtil.getResponseData(response);

                if (jsonObject != null) {
                    try {
                        // A non-zero errorCode, empty data, no "packages" key or an empty parsed
                        // list all end the flow with no message.
                        if (jsonObject.getInt("errorCode") == 0) {
                            String data = jsonObject.getString("data");

                            if (!TextUtils.isEmpty(data)) {
                                String jsonStr = Util.getDecryptData(Constants.SDK_DECRYPT, data);
                                if (preferenceHelper.isDebug())
                                    Log.e(TAG, "clientGetPaymentConfig|" + jsonStr);

                                jsonObject = new JSONObject(jsonStr);
                                if (jsonObject.has("packages")) {
                                    packagesList = JsonUtil.parsePackages(jsonObject, packageID);
                                    if (packagesList.size() > 0) {
                                        purchaseItem(packagesList.get(0).getPackageId());
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // Also reached when the decrypted text is not valid JSON, since it is
                        // parsed here.
                        e.printStackTrace();
                        ErrorNotifier.showErrorDialog(mContext, mContext.getString(R.string.com_gamota_error) + ". JsonObject = null");
                    }
                } else {
                    ErrorNotifier.showErrorDialog(mContext, mContext.getString(R.string.com_gamota_error) + ". JsonObject = null");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                t.printStackTrace();
                // A network failure shows a toast, not a dialog.
                ErrorNotifier.showErrorToast(mContext, mContext.getString(R.string.com_gamota_network_error));
            }
        });
    }

    /**
     * mSku is set before the query so that receipts built from later callbacks record this product
     * id.
     */
    private void purchaseItem(final String productID) {
        mSku = productID;

        // Queries exactly one INAPP product, so at most one details entry is expected.
        ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.of(
                QueryProductDetailsParams.Product.newBuilder().setProductId(productID).setProductType(BillingClient.ProductType.INAPP).build()
        );
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build();

        final ProductDetailsResponseListener productDetailsResponseListener = new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                // check billingResult
                // process returned productDetailsList
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Only the first details entry is used; an empty list means Play knows no such
                    // product and ends in a toast.
                    if (productDetailsList.size() > 0) {
                        ProductDetails productDetails = productDetailsList.get(0);
                        // Retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                        ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                                ImmutableList.of(
                                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                                .setProductDetails(productDetails)
                                                .build()
                                );

                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(productDetailsParamsList)
                                .build();

                        // The outcome does not come back here; Play delivers it to
                        // purchasesUpdatedListener.
                        billingClient.launchBillingFlow(mContext, billingFlowParams);
                    } else {
                        Toast.makeText(mContext, "Package not found!", Toast.LENGTH_LONG).show();
                    }
                } else {
                    GGBillingShowError(billingResult.getResponseCode(), "ProductDetails");
                }
            }
        };

        billingClient.queryProductDetailsAsync(queryProductDetailsParams, productDetailsResponseListener);
    }

    /**
     * Sends the receipt, payment state, target and signature to the server and logs the reply;
     * failures are ignored.
     */
    private void logReceiptConfirm(String mReceipt, String mPurType, String mTarget, String mSignature) {
        networkOperator.logReceiptConfirm(mReceipt, mPurType, mTarget, mSignature, new CancelableCallback<ResponseBody>() {
            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                LogUtil.log("log_confirm", JsonUtil.getResponseData(response));
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    /**
     * Confirms a consumed purchase with the server. Every failure updates the local receipt and
     * sends it to CRM, then shows a dialog and calls onPaymentFailed. The codes shown are -1 for
     * no network, the server's own errorCode, -3 for unparsable JSON, -4 for no JSON body, -5 for
     * a non-200 status and -6 for a request failure.
     */
    private void verifyBilling(final String receipt, final String mSignature, final String mPurType, final String mTarget) {
        // Fires before the network check, so the listener hears of the confirmation attempt even
        // when it fails at once.
        if (onMakePaymentListener != null)
            onMakePaymentListener.onPaymentConfirm();

        if (!Util.isNetworkConnected(mContext)) {
            sendNoticeReceiptError(-1, "NETWORK_ERROR");
            alertPayment("Đã có lỗi xảy ra! [Code = -1]", Util.getStringFromResource(mContext, R.string.v6_com_gamota_alert_gp));
            return;
        }

        networkOperator.confirmPayment(receipt, mSignature, mPurType, mTarget, new CancelableCallback<ResponseBody>() {
            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Records the HTTP status of the confirm call in analytics before the body is
                // examined.
                JsonUtil.getResponseHTTPStatus(response, mFirebaseAnalytics, "sdk/google-receipt-confirm");

                if (response.code() == HttpURLConnection.HTTP_OK) {
                    JSONObject jsonObject = JsonUtil.getResponseData(response);
                    if (jsonObject != null) {
                        try {
                            int errorCode = jsonObject.getInt("errorCode");

                            if (errorCode == 0) {
                                String message = jsonObject.getString("message");

                                // The receipt is Play's original purchase JSON, so these four
                                // fields are read from it.
                                JSONObject json = new JSONObject(receipt);
                                // [PackageName, ProductId, PurchaseTime, PurchaseState]
                                GMOPaymentResult result = new GMOPaymentResult();
                                result.setPackageName(json.getString("packageName"));
                                result.setProductId(json.getString("productId"));
                                result.setPurchaseTime(json.getLong("purchaseTime"));
                                result.setPurchaseState(json.getInt("purchaseState"));

                                // The purchase is tracked only when the stored isLogin flag is
                                // true.
                                if (encryptedPreferences.getBoolean("isLogin", false)) {
                                    Tracking.getInstance().init(mContext).trackAppPurchase();
                                }

                                if (SelriFen.getInstance().sdkCallback != null) {
                                    SelriFen.getInstance().sdkCallback.onPaymentSuccess(result, json.getString("productId"));
                                    SelriFen.getInstance().sdkCallback.onClosePaymentView();
                                }

                                // The purchase is confirmed, so its local row is removed before
                                // the success dialog and listener call.
                                deleteReceiptLocal();
                                ScreenUtil.alertDialogView(mContext, "Thông báo", "Chúc mừng bạn nạp thành công: " + message);
                                if (onMakePaymentListener != null)
                                    onMakePaymentListener.onPaymentCompleted();

                            } else {
                                //Log Error;
                                sendNoticeReceiptError(errorCode, jsonObject.getString("message"));
                                alertPayment("Đã có lỗi xảy ra! [Code = " + errorCode + "]", jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The stored error code is the HTTP status, 200 on this path, while
                            // the dialog shows -3.
                            sendNoticeReceiptError(response.code(), "PARSE_JSON_ERROR");
                            alertPayment("Đã có lỗi xảy ra! [Code = -3]", Util.getStringFromResource(mContext, R.string.v6_com_gamota_alert_gp));
                        }
                    } else {
                        // As above, the stored code is the HTTP status while the dialog shows -4.
                        sendNoticeReceiptError(response.code(), "NO_RESPONSE");
                        alertPayment("Đã có lỗi xảy ra! [Code = -4]", Util.getStringFromResource(mContext, R.string.v6_com_gamota_alert_gp));
                    }

                } else {
                    sendNoticeReceiptError(response.code(), "HTTP_ERROR");
                    alertPayment("Đã có lỗi xảy ra! [Code = -5]", Util.getStringFromResource(mContext, R.string.v6_com_gamota_alert_gp));
                }
            }

            @Override
            public void onFailure(Throwable t) {
                sendNoticeReceiptError(-6, "NETWORK_ERROR_EXCEPTION");
                alertPayment("Đã có lỗi xảy ra! [Code = -6]", Util.getStringFromResource(mContext, R.string.v6_com_gamota_alert_gp));
            }
        });
    }

    /**
     * With no context neither the dialog nor onPaymentFailed happens.
     */
    private void alertPayment(String title, String message) {
        if (mContext != null) {
            ScreenUtil.alertDialogView(mContext, title, message);
            if (onMakePaymentListener != null)
                onMakePaymentListener.onPaymentFailed();
        }
    }

    /**
     * Updates the local row for the current receipt's order id with the failure code and message
     * and resends it to CRM. Nothing happens when no such row exists, which is the case for
     * receipts built without a purchase. A CRM success then deletes the row, so it remains only
     * while CRM delivery fails.
     */
    private void sendNoticeReceiptError(int errorCode, String message) {
        boolean isExist = db.isExistsReceiptLocal(receiptInfo.getOrderId());
        if (!isExist) return;
        String orderId = db.getLogReceipt(receiptInfo.getOrderId()).getOrderId();
        // A row whose stored order id is empty is also left untouched.
        if (orderId.isEmpty()) return;
        String storedReceipt = db.getLogReceipt(receiptInfo.getOrderId()).getReceipt();

        Gson gson = new Gson();
        // The stored JSON was written from a ReceiptInfo in logBilling, so it parses back into one
        // with all purchase fields intact.
        ReceiptInfo info = gson.fromJson(storedReceipt, ReceiptInfo.class);
        info.setErrorCode(errorCode);
        info.setMessage(message);
        String messages = gson.toJson(info);

        logBillingToLocal(messages, "update", receiptInfo.getOrderId()); //Save to Local
        Log.e("devx_local_save", messages);

        logBillingToCRM("sdk-iap-v3", messages); //Send to CRM
    }

    /**
     * Posts the receipt JSON to CRM under the given source. Only a reply with errorCode 0 deletes
     * a local row, and that row is found through whichever receiptInfo is current when the reply
     * arrives.
     */
    private void logBillingToCRM(String source, String message) {
        networkOperator.logBillingToCRM(source, message, new CancelableCallback<ResponseBody>() {
            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                JSONObject jsonObject = JsonUtil.getResponseData(response);
                if (jsonObject != null) {
                    try {
                        if (jsonObject.getInt("errorCode") == 0) {
                            deleteReceiptLocal();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // On failure the local row is kept, leaving the receipt stored on the device.
            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    /**
     * Deletes the local row for the current receipt's order id, but only if the row exists and its
     * stored order id is not empty.
     */
    private void deleteReceiptLocal() {
        boolean isExist = db.isExistsReceiptLocal(receiptInfo.getOrderId());
        if (isExist) {
            String orderId = db.getLogReceipt(receiptInfo.getOrderId()).getOrderId();
            if (!orderId.isEmpty()) {
                Log.e("devx_local", orderId);
                db.deleteOrderId(receiptInfo.getOrderId());
            }
        }
    }
}
