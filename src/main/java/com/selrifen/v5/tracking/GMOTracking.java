/*
 * Sends tracking events through a NetworkOperator: the instance path needs init to store the
 * operator before start logs the event and issues the request, while the static path takes an
 * operator directly. Responses are logged only on the instance path, and failures are dropped on
 * both.
 */
package com.selrifen.v5.tracking;

import android.content.Context;

import com.selrifen.v5.commons.JsonUtil;
import com.selrifen.v5.commons.LogUtil;
import com.selrifen.v5.network.CancelableCallback;
import com.selrifen.v5.network.NetworkOperator;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class GMOTracking {
    private static GMOTracking defaultInstance;
    private NetworkOperator networkOperator;


    /**
     * Double-checked lazy creation: the second null check under the class lock keeps two racing
     * threads from each building an instance.
     */
    public static GMOTracking getInstance() {
        if (defaultInstance == null) {
            synchronized (GMOTracking.class) {
                if (defaultInstance == null) {
                    defaultInstance = new GMOTracking();
                }
            }
        }
        return defaultInstance;
    }

    public GMOTracking init(Context context) {
        networkOperator = NetworkOperator.getInstance().init(context);
        return this;
    }

    /**
     * Calling this before init leaves networkOperator null and throws a NullPointerException.
     */
    public void start(String eventName, String paramsString) {
        LogUtil.log("gmo_tracking_eventname", eventName);
        LogUtil.log("gmo_tracking_param", paramsString);
        networkOperator.SDKTracking(eventName, paramsString, new CancelableCallback<ResponseBody>() {
            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                LogUtil.log("gmo_tracking", JsonUtil.getResponseData(response));
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    /**
     * Needs neither init nor the singleton; the callback ignores both outcomes, so this is
     * fire-and-forget.
     */
    public static void SDKTracking(NetworkOperator networkOperator, String eventName, String paramsString) {
        networkOperator.SDKTracking(eventName, paramsString, new CancelableCallback<ResponseBody>() {
            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {

            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }
}
