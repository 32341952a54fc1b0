/*
 * Collects a username, password, confirmation and optional email, checks them locally, sends a
 * registration request, and on success logs in at once with the username the server returned and
 * the typed password. A successful login saves the session, posts a "LoginSuccess" event on the
 * event bus and finishes the host activity. The network operator and progress dialog come from
 * initVariables and the fields from onCreateView, so both must have run before the register button
 * can act. One non-cancelable progress dialog is shown during the register call and again during
 * the login call.
 */
package com.selrifen.v5.ui.screen;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.selrifen.v5.R;
import com.selrifen.v5.SelriFenVersion;
import com.selrifen.v5.commons.ErrorNotifier;
import com.selrifen.v5.commons.JsonUtil;
import com.selrifen.v5.commons.ScreenUtil;
import com.selrifen.v5.commons.Util;
import butterknife.ButterKnife;
import com.selrifen.v5.libs.eventbus.EventBus;
import com.selrifen.v5.network.CancelableCallback;
import com.selrifen.v5.network.NetworkOperator;
import com.selrifen.v5.tracking.Tracking;
import com.selrifen.v5.ui.BaseFragment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class RegisterScreen extends BaseFragment {

    /**
     * Passed as the tag of the register callback.
     */
    private static final String TAG = RegisterScreen.class.getSimpleName();

    private EditText editUserName;
    private EditText editPassword;
    private EditText editEmail;
    private EditText editConfirmPassword;
    private NetworkOperator networkOperator;
    private Button btnRegister;
    private Button btnBack;
    private TextView tvPrivacy;
    private TextView tvSDKVersion;
    /**
     * Value stored under "firstLogin" in the encrypted preferences, 0 when absent.
     */
    private int firstLogin;
    /**
     * Shared by register and login; setCancelable(false) keeps the user from closing it while a
     * request is pending.
     */
    private ProgressDialog progressDialog;
    /**
     * Stored with the user info in loginSuccess; login resets it to "login_appota" before each
     * call.
     */
    private String loginType = "login_appota";

    public static RegisterScreen newInstance() {
        return new RegisterScreen();
    }

    /**
     * Android recreates fragments through this public no-argument constructor, so it must stay.
     */
    public RegisterScreen() {
        //REQUIRED
    }

    @Override
    public void initVariables() {
        // INITIALIZE HERE ALL THE GLOBAL VARIABLES
        firstLogin = encryptedPreferences.getInt("firstLogin", 0);
        networkOperator = NetworkOperator.getInstance().init(mContext);
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mParent = inflater.inflate(R.layout.com_gamota_fragment_register, container, false);
        ButterKnife.bind(this, mParent);

        // BIND VIEWS HERE
        editUserName = ButterKnife.findById(mParent, R.id.com_gamota_edit_username);
        editPassword = ButterKnife.findById(mParent, R.id.com_gamota_editPassword);
        editConfirmPassword = ButterKnife.findById(mParent, R.id.com_gamota_editConfirmPassword);
        editEmail = ButterKnife.findById(mParent, R.id.com_gamota_edit_email);
        btnRegister = ButterKnife.findById(mParent, R.id.com_gamota_btn_register);
        btnBack = ButterKnife.findById(mParent, R.id.com_gamota_button_back);
        tvPrivacy = ButterKnife.findById(mParent, R.id.com_gamota_privacy);
        tvSDKVersion = ButterKnife.findById(mParent, R.id.com_gamota_tv_sdkversion);
        // SET LISTENER, LISTEN HERE

        btnBack.setOnClickListener(onClickListenerBack);
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doRegister();
            }
        });
        setLanguage(preferenceHelper.getLang());
        initTextPolicyAndTerm();
        // The build constant goes on the first line; the AppsFlyer and Facebook SDK versions
        // follow after the "\n".
        String sdkVersion = "SelriFen " + SelriFenVersion.BUILD + " \nAF: " +
                AppsFlyerLib.getInstance().getSdkVersion() + " | FB: " +
                FacebookSdk.getSdkVersion();
        tvSDKVersion.setText(sdkVersion);
        // Records a "register shown" event each time the view is created.
        Tracking.getInstance().init(mContext).trackRegisterShow();
        return mParent;
    }

    /**
     * Turns part of the consent sentence into a tappable, coloured, underlined link that opens the
     * terms URL from the preference helper in a browser view.
     */
    private void initTextPolicyAndTerm(){
        String policy = "Tôi đã đọc và đồng ý với điều khoản sử dụng";
        SpannableString policyString = new SpannableString(policy);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ScreenUtil.showBrowserView(mContext, preferenceHelper.getTerms(),
                        "Privacy",true);
            }
        };
        // The sentence is 43 characters long, so the range 25 to 43 runs from its 26th character
        // to its end. The three spans must use the same range, and all of them must change if the
        // text changes, or setSpan throws when the end passes the length.
        policyString.setSpan(clickableSpan,25,43,0);
        policyString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.com_gamota_color_privacy)),
                25,43,0);
        policyString.setSpan(new UnderlineSpan(),25,43,0);
        // Without LinkMovementMethod, taps never reach the ClickableSpan.
        tvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
        tvPrivacy.setText(policyString, TextView.BufferType.SPANNABLE);
        tvPrivacy.setSelected(true);
    }

    @Override
    public void loadData() {

    }

    /**
     * Checks in a fixed order and stops at the first failure, focusing that field and showing an
     * inline error. The order is: username empty, username shorter than 6, password empty,
     * whitespace in the password, confirmation different. The email is not checked. For example,
     * "abc" fails on length, and "my pass" fails on whitespace.
     */
    private void doRegister() {
        // \s matches any single whitespace character, so find() succeeds if one appears anywhere
        // in the password.
        Pattern pattern = Pattern.compile("\\s");
        if (TextUtils.isEmpty(editUserName.getText().toString())) {
            // Makes the field focusable in touch mode so that requestFocus takes effect on a touch
            // device.
            editUserName.setFocusableInTouchMode(true);
            editUserName.requestFocus();
            editUserName.setError(mContext.getString(R.string.com_gamota_username_empty));
            return;
        }
        // Counts characters: "user1" (5) is rejected and "user01" (6) passes.
        if (editUserName.getText().toString().length() < 6) {
            editUserName.setFocusableInTouchMode(true);
            editUserName.requestFocus();
            editUserName.setError(mContext.getString(R.string.username_characters));
            return;
        }
        if (TextUtils.isEmpty(editPassword.getText().toString())) {
            editPassword.setFocusableInTouchMode(true);
            editPassword.requestFocus();
            editPassword.setError(mContext.getString(R.string.com_gamota_password_empty));
            return;
        }

        Matcher matcher = pattern.matcher(editPassword.getText().toString());
        if (matcher.find()) {
            editPassword.setFocusableInTouchMode(true);
            editPassword.requestFocus();
            editPassword.setError(mContext.getString(R.string.password_contain_white_space));
            return;
        }
        if (!editPassword.getText().toString().equals(editConfirmPassword.getText().toString())) {
            editConfirmPassword.setFocusableInTouchMode(true);
            editConfirmPassword.requestFocus();
            editConfirmPassword.setError(mContext.getString(R.string.password_not_match));
            return;
        }
        register();
    }

    /**
     * With no connection it shows the generic error toast and sends nothing. Otherwise it shows
     * the dialog and sends all three fields as raw text; the email may be empty.
     */
    private void register() {
        if (!Util.isNetworkConnected(mContext)) {
            showErrorDefault();
            return;
        }
        showDialog();
        networkOperator.register(editUserName.getText().toString(), editPassword.getText().toString(), editEmail.getText().toString(), new CancelableCallback<ResponseBody>(TAG) {
            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                dimissDialog();
                JSONObject jsonObject = JsonUtil.getResponseData(response);
                if (jsonObject != null) {
                    try {
                        boolean status = jsonObject.getBoolean("status");
                        int error_code = jsonObject.getInt("error_code");
                        // Both conditions are needed: status true with error_code 3 still shows
                        // the server's message.
                        if (status && error_code == 0) {
                            // register success
                            Tracking.getInstance().init(mContext).trackSignUp();
                            // Logs in with the username from the response and the password still
                            // in the field, so the field must not be cleared before this callback
                            // runs.
                            login(jsonObject.getString("username"), editPassword.getText().toString());
                        } else {
                            showErrorWithMessage(jsonObject.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showErrorDefault();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                dimissDialog();
                error.printStackTrace();
                showErrorDefault();
            }
        });
    }

    /**
     * Unlike register, a missing connection here shows an error dialog rather than a toast.
     */
    private void login(String username, String password) {
        if (!Util.isNetworkConnected(mContext)) {
            ErrorNotifier.showErrorDialog(mContext, mContext.getString(R.string.no_network_connection));
            return;
        }

        showDialog();
        loginType = "login_appota";
        networkOperator.login(username, password, new CancelableCallback<ResponseBody>() {
            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                dimissDialog();
                JSONObject jsonObject = JsonUtil.getResponseData(response);
                if (jsonObject != null) {
                    try {
                        boolean status = jsonObject.getBoolean("status");
                        int error_code = jsonObject.getInt("error_code");
                        if (status && error_code == 0) {
                            // login success
                            JSONObject data = jsonObject.has("data") ? jsonObject.getJSONObject("data") : jsonObject;
                            loginSuccess(data);
                        } else {
                            showErrorWithMessage(jsonObject.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showErrorDefault();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                dimissDialog();
                error.printStackTrace();
                showErrorDefault();
            }
        });
    }

    /**
     * Writes the session to the encrypted preferences first, then builds the login result from
     * those same preferences and posts it under the tag "LoginSuccess", and only then finishes the
     * activity.
     */
    private void loginSuccess(JSONObject jsonObject) throws JSONException {
        //open session
        Util.saveUserInfoLoginSuccess(encryptedPreferences, loginType, jsonObject, getActivity());

        EventBus.getDefault().post(Util.createLoginResult(getActivity(), encryptedPreferences), "LoginSuccess");
        getActivity().finish();
    }

    private void showDialog() {
        // The guards make repeated show calls harmless.
        if (progressDialog != null && !progressDialog.isShowing()) progressDialog.show();
    }

    private void dimissDialog() {
        // Dismisses only a visible dialog, so it can run from either callback in any order.
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }

    private void showErrorDefault() {
        ErrorNotifier.showErrorToast(mContext, "Có lỗi xảy ra, vui lòng thử lại");
    }

    private void showErrorWithMessage(String message) {
        ErrorNotifier.showErrorToast(mContext, message);
    }

    /**
     * Records a "register closed" event and finishes the activity; a request in flight is left
     * running.
     */
    private View.OnClickListener onClickListenerBack = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Tracking.getInstance().init(mContext).trackRegisterClose();
            getActivity().finish();
        }
    };

}
