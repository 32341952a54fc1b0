/*
 * Shows a popup that loads a web page described by a JSON string passed in the fragment arguments.
 * onCreateView reads the alert id, the show-today flag and a "webview" object holding a title, a
 * url and optional button settings, then hands the url to the inherited initWebView and uses the
 * title as the back button's label. The close button and the checked show-today box both finish
 * the hosting activity, after tracking or storing the show-today state.
 */
package com.selrifen.v5.ui.screen;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;

import com.selrifen.v5.R;
import com.selrifen.v5.commons.Util;
import butterknife.ButterKnife;
import com.selrifen.v5.listener.WebviewCallback;
import com.selrifen.v5.tracking.Tracking;
import com.selrifen.v5.ui.BaseWebViewFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class PopupWebviewScreen extends BaseWebViewFragment implements View.OnClickListener {

    private String TAG = "PopupWebviewScreen";
    private String jsonStringData;
    private String actionType;

    private ImageButton btnClose;
    private String alertID;
    private CheckBox checkBoxShowToday;

    public PopupWebviewScreen() {}

    @Override
    public String initTag() {
        return TAG;
    }

    @Override
    public void initVariables() {

    }

    @Override
    public void loadData() {

    }

    /**
     * The bundle keys must match the strings onCreate reads.
     */
    public static PopupWebviewScreen NewInstance(String jsonStringData, String actionType) {
        Bundle args = new Bundle();
        args.putString("jsonStringData", jsonStringData);
        args.putString("actionType", actionType);

        PopupWebviewScreen fragment = new PopupWebviewScreen();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments is used without a null check, so the fragment must be created through
        // NewInstance.
        Bundle args = getArguments();
        jsonStringData = args.getString("jsonStringData");
        actionType = args.getString("actionType");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mParent = inflater.inflate(R.layout.com_gamota_fragment_alert_webview, container, false);
        ButterKnife.bind(this, mParent);
        // mWebView, mProgressBar and btnBack are inherited fields and are assigned before
        // initWebView is called below.
        mWebView = ButterKnife.findById(mParent,R.id.webView);
        mProgressBar = ButterKnife.findById(mParent,R.id.progressBar);
        btnClose = ButterKnife.findById(mParent, R.id.com_gamota_btnClose);
        btnBack = ButterKnife.findById(mParent, R.id.btnBack);

        // The fragment itself is the click listener, and onClick filters by view id.
        btnClose.setOnClickListener(this);
        checkBoxShowToday = ButterKnife.findById(mParent,R.id.com_gamota_checkbox_show_today);

        // With null or empty data nothing is parsed: no page is loaded and the checkbox keeps the
        // visibility set in the layout.
        if(!TextUtils.isEmpty(jsonStringData)) {
            try {
                JSONObject obj = new JSONObject(jsonStringData);
                if(obj.has("alertID")){
                    alertID = obj.getString("alertID");
                }

                if(obj.has("isNotShowToday")) {
                    if(obj.getBoolean("isNotShowToday")) {
                        checkBoxShowToday.setVisibility(View.VISIBLE);
                    }
                    else{
                        checkBoxShowToday.setVisibility(View.GONE);
                    }
                }
                else{
                    checkBoxShowToday.setVisibility(View.GONE);
                }

                if(obj.has("webview")){
                    String webview = obj.getString("webview");
                    if(!TextUtils.isEmpty(webview)) {
                        JSONObject objWebView = new JSONObject(webview);
                        // Both "title" and "url" are required; if either is missing, the
                        // JSONException skips the web view setup, the checkbox listener and the
                        // tracking.
                        String title = objWebView.getString("title");
                        String url = objWebView.getString("url");
                        // The fullscreen callback does nothing here.
                        initWebView(false, url, "normal", new WebviewCallback() {
                            @Override
                            public void onClickFullscreen(Boolean fullscreen) {

                            }
                        });

                        setCheckBoxShowToday();

                        btnBack.setText(title);

                        Tracking.getInstance().init(mContext).trackPopupOpen("popup_webview");

                        // The close button's visibility changes only when a non-empty "button"
                        // value exists; then it is shown only for "cancel" equal to 1, so 0 or a
                        // missing key hides it.
                        if(objWebView.has("button")) {
                            String buttonStr = objWebView.getString("button");
                            if(!TextUtils.isEmpty(buttonStr)) {
                                JSONObject objButton = new JSONObject(buttonStr);
                                if(objButton.has("cancel")) {
                                    if(objButton.getInt("cancel") == 1) {
                                        btnClose.setVisibility(View.VISIBLE);
                                    }
                                    else{
                                        btnClose.setVisibility(View.GONE);
                                    }
                                }
                                else{
                                    btnClose.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Util.setLanguage(getContext(),preferenceHelper.getLang());

        return mParent;
    }

    private void setCheckBoxShowToday() {

        checkBoxShowToday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only checking the box acts: it stores the flag and a timestamp under alertID,
                // then closes the popup.
                if(isChecked) {
                    preferenceHelper.setIsNotShowToday(alertID,true);
                    preferenceHelper.setTimeNotShowToday(alertID,Util.getTimeStamp());
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the close button is handled here, even though the fragment is the listener.
        if(v.getId() == R.id.com_gamota_btnClose) {
            Tracking.getInstance().init(mContext).trackPopupClose("popup_webview");
            getActivity().finish();
        }
    }
}
