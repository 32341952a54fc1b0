/*
 * Shows a native dialog-style popup (title, content text, optional OK and Cancel buttons) built
 * from a JSON payload in the fragment arguments, with no web view. onCreateView parses the
 * payload, places the title on the close button and the content in the text view, shows the
 * buttons by their ok and cancel flags, and keeps the OK flag and target url in fields for
 * onClick. onClick opens the url on OK when both are set and closes the activity unless actionType
 * is "check-update"; Cancel and the close button always track a close and finish. A "do not show
 * today" checkbox stores a per-alert flag and time through the preferences helper.
 */
package com.selrifen.v5.ui.screen;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selrifen.v5.R;
import com.selrifen.v5.commons.GamotaPreferencesHelper;
import com.selrifen.v5.commons.Util;
import butterknife.ButterKnife;
import com.selrifen.v5.tracking.Tracking;
import com.selrifen.v5.ui.BaseFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class PopupScreen extends BaseFragment implements View.OnClickListener {

    private String jsonStringData;
    private String actionType;
    private GamotaPreferencesHelper preferenceHelper;
    private String alertID;

    private TextView tvAlertNativeContent;
    private Button dialogButtonOK, dialogButtonCancel;
    private LinearLayout dialogButton;
    private Button btnClose;
    private ScrollView scrollView;

    private int btnOKData;
    private String urlAlertNativeData;
    private CheckBox checkBoxShowToday;

    /**
     * Bundle keys must match the ones read in onCreate; actionType must be non-null, because
     * onClick calls equals on it.
     */
    public static PopupScreen NewInstance(String jsonStringData, String actionType) {
        Bundle bundle = new Bundle();
        bundle.putString("jsonStringData", jsonStringData);
        bundle.putString("actionType", actionType);

        PopupScreen fragment = new PopupScreen();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initVariables() {

    }

    @Override
    public void loadData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();

        jsonStringData = bundle.getString("jsonStringData");
        actionType = bundle.getString("actionType");
        // Set before onCreateView, which reads it for the language and in the checkbox listener.
        preferenceHelper = GamotaPreferencesHelper.getInstance().init(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mParent = inflater.inflate(R.layout.com_gamota_fragment_alert, container, false);
        ButterKnife.bind(this, mParent);
        tvAlertNativeContent = ButterKnife.findById(mParent, R.id.tvAlertNativeContent);
        dialogButtonOK = ButterKnife.findById(mParent, R.id.dialogButtonOK);
        dialogButtonCancel = ButterKnife.findById(mParent, R.id.dialogButtonCancel);
        dialogButton = ButterKnife.findById(mParent, R.id.dialogButton);
        scrollView = ButterKnife.findById(mParent, R.id.scrollView);
        btnClose = ButterKnife.findById(mParent, R.id.com_gamota_btnClose);
        btnClose.setOnClickListener(this);
        checkBoxShowToday = ButterKnife.findById(mParent, R.id.com_gamota_checkbox_show_today);

        // A null or empty payload leaves the layout as inflated, with only the close button wired.
        if (!TextUtils.isEmpty(jsonStringData)) {
            try {
                JSONObject popupNativeJSObject = new JSONObject(jsonStringData);
                //get alertID
                if (popupNativeJSObject.has("alertID")) {
                    alertID = popupNativeJSObject.getString("alertID");
                }

                // The checkbox shows only when isNotShowToday is present and true; a missing key
                // or false hides it.
                if (popupNativeJSObject.has("isNotShowToday")) {
                    //isShow checkbox
                    if (popupNativeJSObject.getBoolean("isNotShowToday")) {
                        checkBoxShowToday.setVisibility(View.VISIBLE);
                    } else {
                        checkBoxShowToday.setVisibility(View.GONE);
                    }
                } else {
                    checkBoxShowToday.setVisibility(View.GONE);
                }

                if (popupNativeJSObject.has("native")) {
                    String alertNativeData = popupNativeJSObject.getString("native");
                    if (alertNativeData != null) {
                        if (!TextUtils.isEmpty(alertNativeData)) {
                            // Tracked before the nested object is parsed, so the open counts even
                            // if a required field below is missing and throws.
                            Tracking.getInstance().init(mContext).trackPopupOpen("popup_native");

                            tvAlertNativeContent.setVisibility(View.VISIBLE);
                            dialogButton.setVisibility(View.VISIBLE);

                            JSONObject alertNativeJSObject = new JSONObject(alertNativeData);
                            // title, content and button are required; a missing one throws,
                            // skipping the button setup and the checkbox listener. The title is
                            // shown as the text of the close button.
                            String title = alertNativeJSObject.getString("title");
                            String content = alertNativeJSObject.getString("content");

                            //set title
                            btnClose.setText(title);
                            //set content
                            tvAlertNativeContent.setText(content);

                            //set button to dialog
                            String button = alertNativeJSObject.getString("button");
                            // An empty button string leaves both buttons unwired and
                            // urlAlertNativeData null, so their taps never reach onClick.
                            if (!TextUtils.isEmpty(button)) {
                                JSONObject btnJSObject = new JSONObject(button);
                                if (btnJSObject.has("ok")) {
                                    // Kept for onClick; only the value 1 shows OK, and any other
                                    // number hides it, for example ok = 0 gives a popup with no OK
                                    // button.
                                    btnOKData = btnJSObject.getInt("ok");
                                    if (btnOKData == 1) {
                                        dialogButtonOK.setVisibility(View.VISIBLE);
                                    } else {
                                        dialogButtonOK.setVisibility(View.GONE);
                                    }
                                } else {
                                    dialogButtonOK.setVisibility(View.GONE);
                                }

                                if (btnJSObject.has("cancel")) {
                                    // Same rule as ok: only 1 shows Cancel, and a missing key
                                    // hides it.
                                    int isCancel = btnJSObject.getInt("cancel");
                                    if (isCancel == 1) {
                                        dialogButtonCancel.setVisibility(View.VISIBLE);
                                    } else {
                                        dialogButtonCancel.setVisibility(View.GONE);
                                    }
                                } else {
                                    dialogButtonCancel.setVisibility(View.GONE);
                                }

                                // A missing url becomes an empty string, so OK then only closes
                                // the popup without opening a browser.
                                if (alertNativeJSObject.has("url")) {
                                    urlAlertNativeData = alertNativeJSObject.getString("url");
                                } else {
                                    urlAlertNativeData = "";
                                }

                                // Registered only when the button block was parsed, matching the
                                // visibility set just above.
                                dialogButtonOK.setOnClickListener(this);
                                dialogButtonCancel.setOnClickListener(this);
                            }
                            // Ticking stores the flag and the current time stamp under alertID and
                            // closes the activity; unticking does nothing.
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

    private long mLastClickTime = 0;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Example: ok = 1, url set and actionType "check-update" tracks the click and opens the
        // browser while the popup stays; the same press with any other actionType also finishes
        // the activity. With ok other than 1, OK only finishes, again unless actionType is
        // "check-update".
        if (id == R.id.dialogButtonOK) {
            if (btnOKData == 1) {
                if (!TextUtils.isEmpty(urlAlertNativeData)) {
                    Tracking.getInstance().init(mContext).trackPopupClick("popup_native");
                    Util.openDefaultBrowser(getContext(), urlAlertNativeData);
                }
                if (!actionType.equals("check-update")) {
                    getActivity().finish();
                }
            } else {
                if (!actionType.equals("check-update")) {
                    getActivity().finish();
                }
            }
        } else if (id == R.id.dialogButtonCancel || id == R.id.com_gamota_btnClose) {
            Tracking.getInstance().init(mContext).trackPopupClose("popup_native");
            getActivity().finish();
        }
    }
}
