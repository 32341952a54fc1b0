/*
 * Offers three ways to contact support, with targets that come from the server. loadData fetches
 * the support details, keeps their data object in support and puts the number on the hotline
 * button. onClick serves all four buttons: it logs a tracking event, then dials the hotline, opens
 * chat or ticket in the browser view, or closes the activity.
 */
package com.selrifen.v5.ui.screen;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.selrifen.v5.R;
import com.selrifen.v5.commons.ErrorNotifier;
import com.selrifen.v5.commons.JsonUtil;
import com.selrifen.v5.commons.ScreenUtil;
import com.selrifen.v5.network.CancelableCallback;
import com.selrifen.v5.network.NetworkOperator;
import com.selrifen.v5.tracking.Tracking;
import com.selrifen.v5.ui.BaseFragment;

import org.json.JSONObject;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Support: the hotline (dialled), chat and ticket (in the SDK browser) that the server names.
 */
public class SupportScreen extends BaseFragment implements View.OnClickListener {
    /**
     * Starts as an empty object, so a tap before the reply arrives reads empty strings through
     * optString instead of failing.
     */
    private JSONObject support = new JSONObject();
    private Button btnHotline;

    @Override
    public void initVariables() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mParent = inflater.inflate(R.layout.com_gamota_fragment_support, container, false);
        btnHotline = mParent.findViewById(R.id.com_gamota_support_hotline);
        int[] buttons = {R.id.com_gamota_support_hotline, R.id.com_gamota_support_chat, R.id.com_gamota_support_ticket, R.id.com_gamota_btnClose};
        for (int id : buttons) mParent.findViewById(id).setOnClickListener(this);
        return mParent;
    }

    @Override
    public void loadData() {
        NetworkOperator.getInstance().init(mContext).getSupport(new CancelableCallback<ResponseBody>() {
            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                JSONObject object = JsonUtil.getResponseData(response);
                // With no body or no data object, the empty defaults stay and no message is shown.
                if (object == null || object.optJSONObject("data") == null) return;
                support = object.optJSONObject("data");
                // For example, a hotline of 123 gives the label "Hotline 123".
                btnHotline.setText("Hotline " + support.optString("hotline"));
            }

            @Override
            public void onFailure(Throwable error) {
                ErrorNotifier.showErrorToast(mContext, mContext.getString(R.string.com_gamota_network_error));
            }
        });
    }

    @Override
    public void onClick(View v) {
        // One handler serves all four buttons and tells them apart by view id.
        int id = v.getId();
        Tracking tracking = Tracking.getInstance().init(mContext);
        if (id == R.id.com_gamota_support_hotline) {
            tracking.trackSupportHotline();
            // ACTION_DIAL only fills in the dialler; the user still places the call, so no call
            // permission is needed.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + support.optString("hotline"))));
        } else if (id == R.id.com_gamota_support_chat) {
            tracking.trackSupportChat();
            ScreenUtil.showBrowserView(mContext, support.optString("chat"), "Chat", true);
        } else if (id == R.id.com_gamota_support_ticket) {
            tracking.trackSupportTicket();
            ScreenUtil.showBrowserView(mContext, support.optString("ticket"), "Ticket", true);
        } else if (id == R.id.com_gamota_btnClose) {
            getActivity().finish();
        }
    }
}
