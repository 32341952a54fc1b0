/*
 * A shared instance shows the rating view and, 15 seconds later, requests a gift URL with a token
 * built from the advertising id, then logs the JSON reply. init must run before receive, because
 * the delayed task reads the network operator and preferences helper that init sets.
 */
package com.selrifen.v5.commons;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.selrifen.v5.SelriFen;
import com.selrifen.v5.network.CancelableCallback;
import com.selrifen.v5.network.NetworkOperator;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class RatingReceiveGift {
    private static RatingReceiveGift defaultInstance;
    private NetworkOperator networkOperator;
    private GamotaPreferencesHelper preferenceHelper;
    /**
     * The instance is created on the first call and returned on every later call.
     */
    public static RatingReceiveGift getInstance() {
        if (defaultInstance == null) {
            synchronized (RatingReceiveGift.class) {
                if (defaultInstance == null) {
                    defaultInstance = new RatingReceiveGift();
                }
            }
        }
        return defaultInstance;
    }

    public RatingReceiveGift init(Context context) {
        networkOperator = NetworkOperator.getInstance().init(context);
        preferenceHelper = GamotaPreferencesHelper.getInstance().init(context);
        return this;
    }

    public void receive(final String url) {
        SelriFen.getInstance().showRatingView();
        // new Handler() binds to the calling thread's Looper. receive must therefore run on a
        // thread that has one, such as the main thread, or it throws.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // "?token=" is appended directly, so url must not already carry a query. For
                // example, /gift becomes /gift?token=<value>.
                String link = url + "?token=" + networkOperator.paramsConfig(preferenceHelper.getGoogleAdvertising());
                Log.e("dev_xrate", url);
                networkOperator.ratingReceiveGift(link, new CancelableCallback<ResponseBody>() {
                    @Override
                    public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                        JSONObject responseData = JsonUtil.getResponseData(response);
                        LogUtil.log("dev_xrate", responseData);
                    }
                    @Override
                    public void onFailure(Throwable error) {
                    }
                });
            }
        }, 15000);
    }
}
