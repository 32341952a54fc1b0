/*
 * Shows a full-screen popup whose web page address comes from a JSON payload passed in through the
 * fragment arguments. NewInstance packs the strings into a Bundle, onCreate reads them back and
 * gets the preferences helper, and onCreateView inflates the layout, labels the checkbox by stored
 * language, parses the payload and loads the page. The parsed alertID is kept in a field and read
 * later by both the web view click callback and the "do not show today" listener, which write
 * per-alert state through the preferences helper. Closing by the button or by ticking the checkbox
 * finishes the host activity.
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
import android.widget.ScrollView;

import com.selrifen.v5.R;
import com.selrifen.v5.commons.GamotaPreferencesHelper;
import com.selrifen.v5.commons.Util;
import butterknife.ButterKnife;
import com.selrifen.v5.listener.WebviewCallback;
import com.selrifen.v5.tracking.Tracking;
import com.selrifen.v5.ui.BaseWebViewFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class PopupFullScreenScreen extends BaseWebViewFragment implements View.OnClickListener {

    private String TAG = "PopupFullScreenScreen";

    private String jsonStringData;
    private String actionType;
    private String htmlData;
    private GamotaPreferencesHelper preferenceHelper;
    private String alertID;

    private ImageButton btnClose;
    private ScrollView scrollView;
    private CheckBox checkBoxShowToday;

    /**
     * Values travel as fragment arguments, so they are still there when the system recreates the
     * fragment; the Bundle keys must match the ones read in onCreate.
     */
    public static PopupFullScreenScreen NewInstance(String jsonStringData, String actionType, String htmlData) {
        Bundle bundle = new Bundle();
        bundle.putString("jsonStringData", jsonStringData);
        bundle.putString("actionType", actionType);
        bundle.putString("htmlData", htmlData);

        PopupFullScreenScreen fragment = new PopupFullScreenScreen();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public String initTag() {
        return TAG;
    }

    @Override
    public void initVariables() {}

    @Override
    public void loadData() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() returns null unless the fragment was built through NewInstance, so the
        // reads below depend on that factory being used.
        Bundle bundle = getArguments();

        jsonStringData = bundle.getString("jsonStringData");
        actionType = bundle.getString("actionType");
        htmlData = bundle.getString("htmlData");
        // Must be set before onCreateView, which reads it for the language and inside the alert
        // listeners; mContext comes from the base fragment.
        preferenceHelper = GamotaPreferencesHelper.getInstance().init(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mParent, mWebView and mProgressBar are inherited fields and are assigned here, before
        // initWebView is called further down.
        mParent = inflater.inflate(R.layout.com_gamota_fragment_alert_fullscreen, container, false);
        ButterKnife.bind(this, mParent);

        mWebView = ButterKnife.findById(mParent, R.id.webView);
        mProgressBar = ButterKnife.findById(mParent, R.id.progressBar);
        btnClose = ButterKnife.findById(mParent, R.id.com_gamota_btnClose);
        scrollView = ButterKnife.findById(mParent, R.id.scrollView);
        checkBoxShowToday = ButterKnife.findById(mParent, R.id.com_gamota_checkbox_show_today);

        btnClose.setOnClickListener(this);

        // Only the exact code "vi" gives the Vietnamese label; any other stored language gets the
        // English one.
        if (preferenceHelper.getLang().equals("vi")) {
            checkBoxShowToday.setText("Không hiển thị hôm nay");
        } else {
            checkBoxShowToday.setText("Do not show today");
        }

        // A null or empty payload skips all parsing, so no page loads and the checkbox keeps its
        // layout visibility with no listener.
        if (!TextUtils.isEmpty(jsonStringData)) {
            try {
                JSONObject fullscreenJSObject = new JSONObject(jsonStringData);
                //get alertID
                if (fullscreenJSObject.has("alertID")) {
                    alertID = fullscreenJSObject.getString("alertID");
                }
                // The checkbox shows only when isNotShowToday is present and true; a missing key
                // or false hides it, and a value that is not a boolean throws and ends parsing.
                if (fullscreenJSObject.has("isNotShowToday")) {
                    //isShow checkbox
                    if (fullscreenJSObject.getBoolean("isNotShowToday")) {
                        checkBoxShowToday.setVisibility(View.VISIBLE);
                    } else {
                        checkBoxShowToday.setVisibility(View.GONE);
                    }
                } else {
                    checkBoxShowToday.setVisibility(View.GONE);
                }

                // The fullscreen value may be a nested object or a string holding one; getString
                // yields its JSON text, which is parsed again, and a missing "url" key throws,
                // skipping the page, the checkbox listener and the open tracking.
                if (fullscreenJSObject.has("fullscreen")) {
                    String fullscreenData = fullscreenJSObject.getString("fullscreen");
                    if (!TextUtils.isEmpty(fullscreenData)) {
                        JSONObject fullscreenDataJSObject = new JSONObject(fullscreenData);
                        String url = fullscreenDataJSObject.getString("url");
                        // alertID is read when the click happens, so a payload without alertID
                        // passes null to the click limit.
                        initWebView(false, url, "fullscreen", new WebviewCallback() {
                            @Override
                            public void onClickFullscreen(Boolean mIsInternalLink) {
                                Util.setupClickLimit(preferenceHelper, alertID);
                            }
                        });
                        // The checkbox listener is attached only after a page is set up, so
                        // without fullscreen data a visible checkbox does nothing when ticked.
                        setCheckBoxShowToday();
                        Tracking.getInstance().init(mContext).trackPopupOpen("popup_fullscreen");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Runs whether or not parsing succeeded.
        Util.setLanguage(getContext(), preferenceHelper.getLang());
        return mParent;
    }

    /**
     * Ticking stores the flag and the current time stamp under alertID and then closes the
     * activity; unticking does nothing.
     */
    private void setCheckBoxShowToday() {
        checkBoxShowToday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    preferenceHelper.setIsNotShowToday(alertID, true);
                    preferenceHelper.setTimeNotShowToday(alertID, Util.getTimeStamp());
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.com_gamota_btnClose) {
            Tracking.getInstance().init(mContext).trackPopupClose("popup_fullscreen");
            getActivity().finish();
        }
    }
}
