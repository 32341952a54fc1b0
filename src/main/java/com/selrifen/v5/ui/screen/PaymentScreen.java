/*
 * Lists the packages on sale and starts a purchase for the one tapped. loadData fetches the
 * payment config, decrypts its data string with the SDK key and parses the packages into packages.
 * Only then does the grid get its adapter. A grid tap hands that package's id to
 * makePaymentWithProductId. Close tells the SDK callback, if one is set, and then finishes the
 * activity.
 */
package com.selrifen.v5.ui.screen;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.selrifen.v5.R;
import com.selrifen.v5.SelriFen;
import com.selrifen.v5.adapter.PackagesGridAdapter;
import com.selrifen.v5.commons.Constants;
import com.selrifen.v5.commons.ErrorNotifier;
import com.selrifen.v5.commons.JsonUtil;
import com.selrifen.v5.commons.Util;
import com.selrifen.v5.model.PackagesModel;
import com.selrifen.v5.network.CancelableCallback;
import com.selrifen.v5.network.NetworkOperator;
import com.selrifen.v5.ui.BaseFragment;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

/**
 * The payment view: the packages of the payment config in a grid; a tap buys that package.
 */
public class PaymentScreen extends BaseFragment {
    /**
     * Filled by loadData and indexed by grid position.
     */
    private final List<PackagesModel> packages = new ArrayList<>();
    private GridView gridPackages;

    @Override
    public void initVariables() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mParent = inflater.inflate(R.layout.com_gamota_fragment_payment, container, false);
        gridPackages = mParent.findViewById(R.id.com_gamota_grid_packages);
        gridPackages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps can only come once the adapter is set, so position always indexes a loaded
                // package.
                SelriFen.getInstance().makePaymentWithProductId(packages.get(position).getPackageId());
            }
        });
        mParent.findViewById(R.id.com_gamota_btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The SDK callback may not be registered, hence the null check before notifying
                // it.
                if (SelriFen.getInstance().sdkCallback != null) SelriFen.getInstance().sdkCallback.onClosePaymentView();
                getActivity().finish();
            }
        });
        return mParent;
    }

    @Override
    public void loadData() {
        NetworkOperator.getInstance().init(mContext).clientGetPaymentConfig(new CancelableCallback<ResponseBody>() {
            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                JSONObject object = JsonUtil.getResponseData(response);
                try {
                    // A failed status or an empty data string shows an error dialog and adds
                    // nothing.
                    if (!JsonUtil.isSuccess(object) || TextUtils.isEmpty(object.optString("data"))) {
                        ErrorNotifier.showErrorDialog(mContext, mContext.getString(R.string.com_gamota_error));
                        return;
                    }
                    // data holds encrypted JSON: it is decrypted with Constants.SDK_DECRYPT,
                    // parsed into a JSONObject and turned into package models. Malformed text
                    // throws JSONException and ends in the catch below.
                    packages.addAll(JsonUtil.parsePackages(new JSONObject(Util.getDecryptData(Constants.SDK_DECRYPT, object.getString("data"))), null));
                    // The adapter is made only after the list is filled, so the grid stays empty
                    // until the config arrives.
                    gridPackages.setAdapter(new PackagesGridAdapter(mContext, packages, Picasso.with(mContext)));
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure shows the same generic error dialog as a bad status.
                    ErrorNotifier.showErrorDialog(mContext, mContext.getString(R.string.com_gamota_error));
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // A network failure gives a toast, unlike the dialog shown for a bad reply.
                ErrorNotifier.showErrorToast(mContext, mContext.getString(R.string.com_gamota_network_error));
            }
        });
    }
}
