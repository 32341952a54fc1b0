/*
 * Shows an image popup whose banner address, tap action and "do not show today" checkbox come from
 * a JSON payload in the fragment arguments. onCreate reads the arguments and gets the preferences
 * helper; onCreateView parses the payload, loads the banner with Picasso and wires the banner,
 * close button and checkbox. A banner tap runs a spam check, records the click limit, tracks the
 * click, then dispatches on openType: "link" opens the browser, "rate" hands the link to the
 * rating helper, and any other value is posted on the event bus under "ShowModuleFromPopup" before
 * the activity finishes. The parsed alertID field is shared by the banner and checkbox listeners.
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
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.selrifen.v5.R;
import com.selrifen.v5.commons.GamotaPreferencesHelper;
import com.selrifen.v5.commons.RatingReceiveGift;
import com.selrifen.v5.commons.SpamClick;
import com.selrifen.v5.commons.Util;
import butterknife.ButterKnife;
import com.selrifen.v5.libs.eventbus.EventBus;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.selrifen.v5.tracking.Tracking;
import com.selrifen.v5.ui.BaseWebViewFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class PopupImageScreen extends BaseWebViewFragment implements View.OnClickListener {

    private String TAG = "PopupImageScreen";

    private String jsonStringData;
    private String actionType;
    private GamotaPreferencesHelper preferenceHelper;
    private String alertID;

    private ImageView banner;
    private ImageButton btnClose;
    private ProgressBar progressBar;
    private CheckBox checkBoxShowToday;


    /**
     * Bundle keys must match the ones read in onCreate; arguments keep the values when the system
     * recreates the fragment.
     */
    public static PopupImageScreen NewInstance(String jsonStringData, String actionType) {
        Bundle bundle = new Bundle();
        bundle.putString("jsonStringData", jsonStringData);
        bundle.putString("actionType", actionType);
        PopupImageScreen fragment = new PopupImageScreen();
        fragment.setArguments(bundle);
        return fragment;
    }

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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();

        jsonStringData = bundle.getString("jsonStringData");
        actionType = bundle.getString("actionType");

        // Set before onCreateView, which reads it for the language and inside the listeners.
        preferenceHelper = GamotaPreferencesHelper.getInstance().init(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mParent = inflater.inflate(R.layout.com_gamota_fragment_alert_image, container, false);
        ButterKnife.bind(this, mParent);
        banner = ButterKnife.findById(mParent, R.id.banner);
        btnClose = ButterKnife.findById(mParent, R.id.com_gamota_btnClose);
        btnClose.setOnClickListener(this);
        progressBar = ButterKnife.findById(mParent, R.id.progressBar);
        checkBoxShowToday = ButterKnife.findById(mParent, R.id.com_gamota_checkbox_show_today);

        // Shown before loading starts; only the Picasso onSuccess callback hides it, and onError
        // leaves it as it is.
        progressBar.setVisibility(View.VISIBLE);

        // A null or empty payload skips parsing, so no banner loads and no listener except the
        // close button is attached.
        if (!TextUtils.isEmpty(jsonStringData)) {
            try {
                final JSONObject popupImageJSObject = new JSONObject(jsonStringData);
                //get alertID
                if (popupImageJSObject.has("alertID")) {
                    alertID = popupImageJSObject.getString("alertID");
                }

                // The checkbox shows only when isNotShowToday is present and true; a missing key
                // or false hides it.
                if (popupImageJSObject.has("isNotShowToday")) {
                    //isShow checkbox
                    if (popupImageJSObject.getBoolean("isNotShowToday")) {
                        checkBoxShowToday.setVisibility(View.VISIBLE);
                    } else {
                        checkBoxShowToday.setVisibility(View.GONE);
                    }
                } else {
                    checkBoxShowToday.setVisibility(View.GONE);
                }

                // The image value may be a nested object or a string holding one; getString yields
                // its JSON text, which is parsed again into alertImageJSObject, kept final so the
                // banner listener can read it later.
                if (popupImageJSObject.has("image")) {
                    String imageData = popupImageJSObject.getString("image");
                    if (!TextUtils.isEmpty(imageData)) {
                        final JSONObject alertImageJSObject = new JSONObject(imageData);
                        if (alertImageJSObject.has("url")) {
                            // Trimming makes a whitespace-only url count as empty, which skips
                            // tracking, loading and the banner listener.
                            String url = alertImageJSObject.getString("url").trim();
                            if (!TextUtils.isEmpty(url)) {
                                // Tracked before the load starts, so the open counts even when the
                                // image fails to load.
                                Tracking.getInstance().init(mContext).trackPopupOpen("popup_image");
                                Picasso.with(getContext())
                                        .load(url)
                                        .into(banner, new Callback() {
                                            @Override
                                            public void onSuccess() {
                                                progressBar.setVisibility(View.GONE);
                                            }

                                            @Override
                                            public void onError() {

                                            }
                                        });

                                banner.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // When mSpamClick reports the tap as spam, the method
                                        // returns before the click limit, tracking or any action.
                                        if (mSpamClick.isSpam()) return;
                                        Util.setupClickLimit(preferenceHelper, alertID);
                                        Tracking.getInstance().init(mContext).trackPopupClick("popup_image");
                                        try {
                                            // Without openType the click is still limited and
                                            // tracked, but nothing opens and the activity stays.
                                            if (alertImageJSObject.has("openType")) {
                                                String type = alertImageJSObject.getString("openType");
                                                // With openType "link" or "rate", a missing openLink
                                                // throws JSONException, which is caught below before
                                                // finish(), so the activity stays open. Any other
                                                // value, for example a module name, goes to the
                                                // event bus as is.
                                                if (type.equals("link")) {
                                                    String openLink = alertImageJSObject.getString("openLink");
                                                    Util.openDefaultBrowser(getContext(), openLink);
                                                } else if (type.equals("rate")) {
                                                    String market_url = alertImageJSObject.getString("openLink");
                                                    RatingReceiveGift.getInstance().init(mContext).receive(market_url);
                                                } else {
                                                    EventBus.getDefault().post(type, "ShowModuleFromPopup");
                                                }
                                                // Reached after each of the three openType branches,
                                                // so every handled tap closes the popup.
                                                getActivity().finish();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        }
                        // Attached whenever the image data is non-empty, even when the url is
                        // missing or blank.
                        setCheckBoxShowToday();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Util.setLanguage(getContext(), preferenceHelper.getLang());
        return mParent;
    }

    /**
     * Ticking stores the flag and the current time stamp under alertID and closes the activity;
     * unticking does nothing.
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

    /**
     * Created with the fragment and shared across banner taps, so its spam check can compare one
     * tap with earlier ones.
     */
    private SpamClick mSpamClick = new SpamClick();
    private long mLastClickTime = 0;

    @Override
    public void onClick(View v) {
        // Only the close button is routed here; the banner has its own listener.
        if (v.getId() == R.id.com_gamota_btnClose) {
            Tracking.getInstance().init(mContext).trackPopupClose("popup_image");
            getActivity().finish();
        }
    }
}
