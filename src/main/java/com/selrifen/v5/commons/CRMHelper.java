/*
 * Sends purchase receipts stored in the local log database back to the server, and deletes each
 * stored record once the server accepts it. init must run first: it sets the network operator and
 * database that every other method uses, and then starts the replay itself. Two requests go out
 * for each stored record. The first is a receipt confirmation whose reply is ignored. The second
 * is a billing log whose reply carries errorCode 0, and that reply removes the record by its order
 * id.
 */
package com.selrifen.v5.commons;

import android.content.Context;
import android.util.Log;

import com.selrifen.v5.database.LogReceipt;
import com.selrifen.v5.database.LogReceiptHelper;
import com.selrifen.v5.model.ReceiptInfo;
import com.selrifen.v5.network.CancelableCallback;
import com.selrifen.v5.network.NetworkOperator;
import com.google.gson.Gson;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class CRMHelper {
    Context mContext;
    private NetworkOperator networkOperator;
    private LogReceiptHelper db;

    public void init(Context context){
        mContext = context;
        networkOperator = NetworkOperator.getInstance().init(mContext);
        db = new LogReceiptHelper(mContext);
        // The replay runs on every init. Records whose billing request failed or got no errorCode
        // 0 stay stored and are sent again next time.
        getLogReceiptLocal();
    }

    private void getLogReceiptLocal() {
        ArrayList<LogReceipt> logReceipts = db.getLogReceipts();
        if (logReceipts.size() > 0) {
            for (LogReceipt log : logReceipts) {
                String receiptData = log.getReceipt();
                // The parsed object is only for the confirmation request; the billing log sends
                // the stored JSON string unchanged.
                ReceiptInfo receiptInfo = new Gson().fromJson(receiptData, ReceiptInfo.class);
                Log.e("dev_receipt_localx", receiptData);
                logReceiptConfirmFromLocal(receiptInfo);
                logBillingToCRM("sdk-iap-v3", log.getReceipt(), log);
            }
        }
    }

    private void logReceiptConfirmFromLocal(ReceiptInfo receiptInfo) {
        networkOperator.logReceiptConfirmFromLocal(receiptInfo, new CancelableCallback<ResponseBody>() {
            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
            }

            @Override
            public void onFailure(Throwable error) {
            }
        });
    }

    private void logBillingToCRM(String source, String receipt, final LogReceipt logReceipt) {
        networkOperator.logBillingToCRM(source, receipt, new CancelableCallback<ResponseBody>() {
            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                JSONObject object = JsonUtil.getResponseData(response);
                if (object != null) {
                    try {
                        int errorCode = object.getInt("errorCode");
                        if (errorCode == 0) {
                            // A record is deleted only when it is still stored under this order id
                            // and its stored order id is not empty. If an earlier reply already
                            // removed the record, nothing happens.
                            boolean isExist = db.isExistsReceiptLocal(logReceipt.getOrderId());
                            if (isExist) {
                                if (!db.getLogReceipt(logReceipt.getOrderId()).getOrderId().isEmpty()) {
                                    db.deleteOrderId(logReceipt.getOrderId());
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
            }
        });
    }
}
