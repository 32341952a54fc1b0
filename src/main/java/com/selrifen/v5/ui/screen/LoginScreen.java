/*
 * Provides the SDK login screen as a fragment, with username and password, quick login, Facebook
 * and Google sign-in. Every path ends in a backend call through networkOperator. The JSON reply is
 * accepted only when "status" is true and "error_code" is 0; the user data is then stored in
 * encryptedPreferences, a GMOUserLoginResult is posted on EventBus under "LoginSuccess", and the
 * host activity is finished. The shared loginType field is set as each flow starts and read later
 * by loginSuccess, and isQuickLogin decides how a failed password login is reported. onCreateView
 * reads preferenceHelper, which only initVariables creates, so initVariables must run first.
 */
package com.selrifen.v5.ui.screen;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.selrifen.v5.R;
import com.selrifen.v5.commons.ErrorNotifier;
import com.selrifen.v5.commons.GamotaPreferencesHelper;
import com.selrifen.v5.commons.JsonUtil;
import com.selrifen.v5.commons.ScreenUtil;
import com.selrifen.v5.commons.Util;
import butterknife.ButterKnife;
import com.selrifen.v5.libs.eventbus.EventBus;
import com.selrifen.v5.libs.eventbus.Subscriber;
import com.selrifen.v5.libs.kayvannj.PermissionUtil;
import com.squareup.picasso.Picasso;
import com.selrifen.v5.model.GMOUserLoginResult;
import com.selrifen.v5.network.CancelableCallback;
import com.selrifen.v5.network.NetworkOperator;
import com.selrifen.v5.tracking.Tracking;
import com.selrifen.v5.ui.BaseFragment;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.IOException;
import java.util.Arrays;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as its own Facebook login callback, Google connection-failure listener and click listener
 * for the login, Facebook, Google and play-now buttons; the close, register and forgot-password
 * views use separate listener fields.
 */
public class LoginScreen extends BaseFragment implements FacebookCallback<LoginResult>,
        GoogleApiClient.OnConnectionFailedListener, View.OnClickListener {
    /**
     * Used as the log tag and as the tag passed to the CancelableCallback of the Google backend
     * request.
     */
    private static final String TAG = "GamotaSDK_" + "LoginScreen";
    private long mLastClickTime = 0;
    /**
     * Request code for the consent screen that GoogleAuthUtil asks for; onActivityResult only acts
     * on RC_SIGN_IN itself, so this result reaches only super and the Facebook callback manager.
     */
    private static final int REQ_SIGN_IN_REQUIRED = 55664;

    private NetworkOperator networkOperator;
    private CallbackManager callbackManager;
    private ProgressDialog progressDialog;
    private Button btnPlayNow;
    private EditText editUserName;
    private EditText editPassword;
    private Button btnLogin;
    private Button btnLoginFacebook;
    private Button btnLoginGoogle;
    private TextView tvForgotPassword;
    private Button btnRegister;
    private ImageButton btnClose;
    private TextView tvPrivacy;
    private GamotaPreferencesHelper preferenceHelper;
    private PermissionUtil.PermissionRequestObject mRequestObject;
    /**
     * Set at the start of each flow and read back when its response arrives, so it must hold the
     * type of the most recent request; loginSuccess saves it and caches the username only when it
     * is "login_appota".
     */
    private String loginType = "login_appota";
    private ImageView imgLogo18;
    /**
     * True only after the play-now button; a failed login() then offers to reset quick-login data
     * instead of showing the server message.
     */
    private boolean isQuickLogin = false;

    private GoogleApiClient mGoogleApiClient;
    /**
     * Request code for the Google sign-in intent, matched in onActivityResult.
     */
    private static final int RC_SIGN_IN = 0;

    public static LoginScreen newInstance() {
        return new LoginScreen();
    }

    @Override
    public void initVariables() {
        networkOperator = NetworkOperator.getInstance().init(mContext);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        FacebookSdk.sdkInitialize(mContext);
        callbackManager = CallbackManager.Factory.create();
        preferenceHelper = GamotaPreferencesHelper.getInstance().init(mContext);
        // Routes Facebook login results to this fragment's onSuccess, onCancel and onError, which
        // only happens if callbackManager is fed from onActivityResult.
        LoginManager.getInstance().registerCallback(callbackManager, this);
    }

    @Override
    public void loadData() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mParent = inflater.inflate(R.layout.com_gamota_fragment_login, container, false);
        ButterKnife.bind(this, mParent);
        // Registration lets the @Subscriber method onLoginSuccess receive "LoginSuccess" posts,
        // including the one this fragment posts itself.
        EventBus.getDefault().register(this);
        editUserName = ButterKnife.findById(mParent, R.id.com_gamota_editLoginName);
        editPassword = ButterKnife.findById(mParent, R.id.com_gamota_editPassword);
        btnLogin = ButterKnife.findById(mParent, R.id.com_gamota_btnLogin);
        btnLoginFacebook = ButterKnife.findById(mParent, R.id.com_gamota_btn_fb);
        btnLoginGoogle = ButterKnife.findById(mParent, R.id.com_gamota_btn_gg);
        btnPlayNow = ButterKnife.findById(mParent, R.id.com_gamota_btnPlay);
        tvForgotPassword = ButterKnife.findById(mParent, R.id.com_gamota_forgot_password);
        btnRegister = ButterKnife.findById(mParent, R.id.com_gamota_button_register);
        tvPrivacy = ButterKnife.findById(mParent, R.id.com_gamota_privacy);
        btnClose = ButterKnife.findById(mParent, R.id.com_gamota_btn_close);
        imgLogo18 = ButterKnife.findById(mParent, R.id.com_gamota_logo18);

        btnClose.setOnClickListener(onClickListenerClose);

        // A new GoogleApiClient is built every time the view is created; signIn needs it to build
        // its intent.
        initGoogleClient();

        // Prefills the last username, which loginSuccess writes only after a "login_appota" login.
        if (!TextUtils.isEmpty(preferenceHelper.getCacheLoginSessionUsername())) {
            editUserName.setText(preferenceHelper.getCacheLoginSessionUsername());
        }

        //Button listener
        btnLogin.setOnClickListener(this);
        btnLoginFacebook.setOnClickListener(this);
        btnLoginGoogle.setOnClickListener(this);
        btnPlayNow.setOnClickListener(this);
        tvForgotPassword.setOnClickListener(forgotPasswordclickListener);
        btnRegister.setOnClickListener(onClickListenerRegister);
        setLanguage(preferenceHelper.getLang());
        initTextPolicyAndTerm();
        // Runs after the views are bound, because it toggles their visibility from the stored
        // options.
        initLoginSocial();
        return mParent;
    }

    private void initLoginSocial() {
        //Facebook
        btnLoginFacebook.setVisibility(View.VISIBLE);
        if (!preferenceHelper.getOptionFacebook()) {
            btnLoginFacebook.setVisibility(View.GONE);
        }
        //Google
        btnLoginGoogle.setVisibility(View.VISIBLE);
        if (!preferenceHelper.getOptionGoogle()) {
            btnLoginGoogle.setVisibility(View.GONE);
        }
        //Quick Login
        btnPlayNow.setVisibility(View.VISIBLE);
        if (!preferenceHelper.getOptionQuickLogin()) {
            btnPlayNow.setVisibility(View.GONE);
        }
        //Logo 18
        imgLogo18.setVisibility(View.GONE);
        // The logo image URL is loaded with Picasso only when the flag is on; otherwise the view
        // stays hidden and nothing is fetched.
        if (preferenceHelper.get18LogoStatus()) {
            imgLogo18.setVisibility(View.VISIBLE);
            Picasso.with(mContext).load(preferenceHelper.get18LogoImage()).into(imgLogo18);
        }
    }

    private void initTextPolicyAndTerm() {
        SpannableString content = new SpannableString("Tôi đã đọc và đồng ý với điều khoản sử dụng");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                ScreenUtil.showBrowserView(mContext, preferenceHelper.getTerms(), "Privacy", true);
            }
        };
        // The three spans share hard-coded character offsets 25 to 43 into the literal, so
        // changing the wording means recomputing them; an end past the text length makes setSpan
        // throw.
        content.setSpan(clickableSpan, 25, 43, 0);
        content.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.com_gamota_color_privacy)), 25, 43, 0);
        content.setSpan(new UnderlineSpan(), 25, 43, 0);
        // Without LinkMovementMethod the TextView would not pass touches to the ClickableSpan and
        // the terms link would do nothing.
        tvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
        tvPrivacy.setText(content, TextView.BufferType.SPANNABLE);
        tvPrivacy.setSelected(true);
    }

    private View.OnClickListener onClickListenerClose = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Tracking.getInstance().init(mContext).trackLoginClose();
            // Posts an empty string under the "CloseLoginViewSuccess" tag so subscribers learn of
            // the close before the activity is finished.
            EventBus.getDefault().post("", "CloseLoginViewSuccess");
            close();
        }
    };

    private View.OnClickListener onClickListenerRegister = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ScreenUtil.showRegisterView(mContext);
        }
    };

    private void initGoogleClient() {
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

// Build a GoogleApiClient with access to the Google Sign-In API and the
// options specified by gso.
        mGoogleApiClient = new GoogleApiClient.Builder(mContext)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    /**
     * Password login; success goes to loginSuccess, and failure either shows the server message
     * or, after play-now, offers to replace the stored quick-login account.
     */
    private void login(final String username, final String password) {
        if (!Util.isNetworkConnected(mContext)) {
            // With no network the error is posted as "LoginError" as well as shown, and no request
            // or progress dialog is started.
            EventBus.getDefault().post("Bạn hãy kiểm tra lại kết nối mạng", "LoginError");
            showErrorWithMessage("Bạn hãy kiểm tra lại kết nối mạng");
            return;
        }
        showDialog();
        loginType = "login_appota";
        networkOperator.login(username, password, new CancelableCallback<ResponseBody>() {
            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                dimissDialog();
                JsonUtil.getResponseHTTPStatus(response, mFirebaseAnalytics, "game/login");
                JSONObject jsonObj = JsonUtil.getResponseData(response);
                // A null body returns with the dialog already dismissed and no toast shown here.
                if (jsonObj == null) return;
                try {
                    boolean status = jsonObj.getBoolean("status");
                    int error_code = jsonObj.getInt("error_code");
                    String errorMessage = "";
                    // Both checks must pass; for example status true with error_code 3 takes the
                    // error branch.
                    if (status && error_code == 0) {
                        // Some replies carry the user fields at the top level rather than under
                        // "data", so the whole object is the fallback.
                        JSONObject data = jsonObj;
                        if (jsonObj.has("data")) {
                            data = jsonObj.getJSONObject("data");
                        }
                        Tracking.getInstance().init(mContext).trackLoginSuccess("login_normal");
                        loginSuccess(data);
                    } else {
                        // The stored quick-login credentials failed; confirming clears the device
                        // id and the stored quick-login data, then quickLogin requests a fresh
                        // account.
                        if (isQuickLogin) {
                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            preferenceHelper.clearGmoDeviceId();
                                            preferenceHelper.clearQuickLoginUsername();
                                            preferenceHelper.clearQuickLoginPassword();
                                            preferenceHelper.clearForceUpdateInfoQuickLogin();
                                            quickLogin();
                                            break;
                                    }
                                }
                            };

                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setMessage(Util.getStringFromResource(mContext, R.string.v6_com_gamota_alert_quick_login)).setPositiveButton(Util.getStringFromResource(mContext, R.string.ok), dialogClickListener).show();
                        } else {
                            // getString throws JSONException when "message" is absent, which the
                            // catch below turns into the default error toast.
                            showErrorWithMessage(jsonObj.getString("message"));
                        }
                        // Tracking only runs when a message exists; in the quick-login case the
                        // message is tracked but not shown.
                        if (jsonObj.has("message")) {
                            errorMessage = jsonObj.getString("message");
                            Tracking.trackAPIError(mFirebaseAnalytics, "game/login", error_code, errorMessage);
                        }
                    }
                } catch (Exception e) {
                    // Catches any exception, including those thrown from loginSuccess, and reports
                    // it as the default error.
                    e.printStackTrace();
                    showErrorDefault();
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
     * Saves first, because the cache lines below read userId and userName back from
     * encryptedPreferences; it then posts the result and closes.
     */
    private void loginSuccess(JSONObject jsonObject) throws JSONException {
        Util.saveUserInfoLoginSuccess(encryptedPreferences, loginType, jsonObject, getActivity());
        EventBus.getDefault().post(Util.createLoginResult(getActivity(), encryptedPreferences), "LoginSuccess");
        // A play-now login with stored credentials also runs through login(), which sets
        // "login_appota", so its username is cached too.
        if (loginType.equals("login_appota")) {
            preferenceHelper.setCacheLoginSessionUserID(encryptedPreferences.getString("userId", ""));
            preferenceHelper.setCacheLoginSessionUsername(encryptedPreferences.getString("userName", ""));
        }
        close();
    }

    /**
     * Asks the backend for a quick-login account; unlike the other flows it writes
     * encryptedPreferences and builds the result here rather than calling loginSuccess.
     */
    private void quickLogin() {
        if (!Util.isNetworkConnected(mContext)) {
            ErrorNotifier.showErrorToast(mContext, getString(R.string.no_network_connection));
            return;
        }
        showDialog();
        loginType = "login_quick";
        networkOperator.quickLogin(new CancelableCallback<ResponseBody>() {
            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                dimissDialog();
                JsonUtil.getResponseHTTPStatus(response, mFirebaseAnalytics, "game/quickLogin");
                JSONObject jsonObj = JsonUtil.getResponseData(response);
                if (jsonObj == null) return;
                try {
                    boolean status = jsonObj.getBoolean("status");
                    int error_code = jsonObj.getInt("error_code");
                    String errorMessage = "";
                    if (status && error_code == 0) {
                        // Expects "data" to be an array and uses only its first element; an empty
                        // array shows the server message instead.
                        JSONArray arrData = jsonObj.getJSONArray("data");
                        if (arrData.length() > 0) {
                            JSONObject data = arrData.getJSONObject(0);
                            JSONObject token = data.getJSONObject("token");
                            // "first_login" is read from the top-level object while the other
                            // fields come from the first data element; any missing key throws and
                            // ends in the default error.
                            encryptedPreferences.edit().putString("accessToken", token.getString("access_token")).
                                    putString("verifyToken", token.getString("verify_token")).
                                    putString("userId", data.getString("user_id")).
                                    putString("userName", data.getString("username")).
                                    putString("userEmail", data.getString("email")).
                                    putString("loginType", loginType).
                                    putBoolean("isLogin", true).
                                    putBoolean("shouldUpdateInfo", data.getBoolean("require_update_password")).
                                    putInt("firstLogin", jsonObj.getInt("first_login")).
                                    apply();
                            // The posted result is built straight from the response fields rather
                            // than read back from preferences.
                            GMOUserLoginResult loginResult = new GMOUserLoginResult();
                            loginResult.setUserName(data.getString("username"));
                            loginResult.setLoginType(loginType);
                            loginResult.setUserId(data.getString("user_id"));
                            loginResult.setEmail(data.getString("email"));
                            loginResult.setVerifyToken(token.getString("verify_token"));
                            loginResult.setAccessToken(token.getString("access_token"));
                            loginResult.setPackageName(mContext.getPackageName());
                            Tracking.getInstance().init(mContext).trackLoginSuccess("login_quick");
                            EventBus.getDefault().post(loginResult, "LoginSuccess");
                            close();
                        } else {
                            showErrorWithMessage(jsonObj.getString("message"));
                        }
                    } else {
                        if (jsonObj.has("message")) {
                            errorMessage = jsonObj.getString("message");
                            Tracking.trackAPIError(mFirebaseAnalytics, "game/quickLogin", error_code, errorMessage);
                        }
                        // Runs whether or not "message" exists; when it is absent, getString
                        // throws and the catch shows the default error.
                        showErrorWithMessage(jsonObj.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showErrorDefault();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                error.printStackTrace();
                dimissDialog();
                showErrorDefault();
            }
        });
    }

    /**
     * Starts the Facebook SDK login; its result comes back through onActivityResult to
     * callbackManager and then to onSuccess, onCancel or onError.
     */
    private void loginFacebook() {
        if (!Util.isNetworkConnected(mContext)) {
            showErrorWithMessage("Bạn hãy kiểm tra lại kết nối mạng");
            return;
        }
        loginType = "login_facebook";
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email", "user_friends"));
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        // Only the Facebook access token string is sent; the backend exchange happens in
        // loginToFacebook.
        loginToFacebook(loginResult.getAccessToken().getToken());
    }

    @Override
    public void onCancel() {
        // A cancelled Facebook login is reported with the same toast as a failure.
        showErrorDefault();
    }

    @Override
    public void onError(FacebookException error) {
        error.printStackTrace();
        showErrorDefault();
    }

    /**
     * Exchanges a Facebook access token with the backend; the reply is handled like a password
     * login, except that a failure always shows the server message.
     */
    private void loginToFacebook(String token) {
        showDialog();
        networkOperator.loginFacebook(token, new CancelableCallback<ResponseBody>() {
            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                dimissDialog();
                JsonUtil.getResponseHTTPStatus(response, mFirebaseAnalytics, "game/login_facebook");
                JSONObject jsonObj = JsonUtil.getResponseData(response);
                if (jsonObj == null) return;
                try {
                    boolean status = jsonObj.getBoolean("status");
                    int error_code = jsonObj.getInt("error_code");
                    String errorMessage = "";
                    if (status && error_code == 0) {
                        JSONObject data = jsonObj;
                        if (jsonObj.has("data")) {
                            data = jsonObj.getJSONObject("data");
                        }
                        Tracking.getInstance().init(mContext).trackLoginSuccess("login_facebook");
                        loginSuccess(data);
                    } else {
                        if (jsonObj.has("message")) {
                            errorMessage = jsonObj.getString("message");
                            Tracking.trackAPIError(mFirebaseAnalytics, "game/login_facebook", error_code, errorMessage);
                        }
                        showErrorWithMessage(jsonObj.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showErrorDefault();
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to callbackManager first, so Facebook results are handled whatever
        // their code; only RC_SIGN_IN is also treated as a Google result.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            Log.e("sdk_google", "onActivityResult");
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mRequestObject.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * loginType is set before launching so that loginSuccess records "login_google" when the
     * backend replies.
     */
    private void signIn() {
        loginType = "login_google";
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
        Log.e("sdk_google", "signIn");
    }

    /**
     * On success the account email is used as the account name for the token request; any
     * unsuccessful result shows the default error.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        if (result.isSuccess()) {
            Log.e("sdk_google", "handleSignInResult");
            // Google Sign In was successful, authenticate with your backend.
            GoogleSignInAccount acct = result.getSignInAccount();
            // GoogleAuthUtil.getToken blocks and may not run on the main thread, so it runs in an
            // AsyncTask.
            new RetrieveTokenTask().execute(acct.getEmail());
        } else {
            showErrorDefault();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // A connection failure of the Google client is only reported to the user; no retry is
        // made.
        showErrorDefault();
    }

    @Override
    public void onClick(View view) {
        // Resource ids are not constant in a library module, so no switch here
        int viewId = view.getId();
        // Clears the play-now state so a failed password login shows the server message rather
        // than the quick-login reset dialog.
        if (viewId == R.id.com_gamota_btnLogin) {
            isQuickLogin = false;
            // Username is checked before password; when both are empty only the username toast
            // appears.
            if (TextUtils.isEmpty(editUserName.getText().toString())) {
                ErrorNotifier.showErrorToast(mContext, Util.getStringFromResource(getContext(), R.string.email_empty));
            } else if (TextUtils.isEmpty(editPassword.getText().toString())) {
                ErrorNotifier.showErrorToast(mContext, Util.getStringFromResource(getContext(), R.string.password_please_input));
            } else {
                login(editUserName.getText().toString(), editPassword.getText().toString());
            }
        } else if (viewId == R.id.com_gamota_btn_fb) {
            // Clearing the cached username means a later screen opens with an empty username
            // unless a later password login caches it again.
            preferenceHelper.clearCacheLoginSessionUsername();
            loginFacebook();
        } else if (viewId == R.id.com_gamota_btn_gg) {
            preferenceHelper.clearCacheLoginSessionUsername();
            signIn();
        } else if (viewId == R.id.com_gamota_btnPlay) {
            preferenceHelper.clearCacheLoginSessionUsername();
            isQuickLogin = true;
            // Both stored values must be non-empty; the password is held Base64-encoded and
            // decoded here into a String using the platform default charset.
            if (!TextUtils.isEmpty(preferenceHelper.getQuickLoginUsername()) && !TextUtils.isEmpty(preferenceHelper.getQuickLoginPassword())) {
                byte[] data = Base64.decode(preferenceHelper.getQuickLoginPassword(), Base64.DEFAULT);
                String pass = new String(data);
                login(preferenceHelper.getQuickLoginUsername(), pass);
            } else {
                // Without stored credentials the backend is asked to create or return a
                // quick-login account.
                quickLogin();
            }
        }
    }

    private View.OnClickListener forgotPasswordclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Tracking.getInstance().init(mContext).trackForgotPassword();
            // Opens the configured forgot-password address in the SDK browser view after tracking
            // the click.
            ScreenUtil.showBrowserView(mContext, preferenceHelper.getSupportForgotPassword(), "Quên mật khẩu", true);
        }
    };

    /**
     * Closes on any "LoginSuccess" post, so the activity may be finished both here and by the flow
     * that posted it.
     */
    @Subscriber(tag = "LoginSuccess")
    private void onLoginSuccess(GMOUserLoginResult loginResult) {
        close();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void showDialog() {
        try {
            // Does nothing when the dialog is already showing and ignores window errors, so nested
            // or repeated calls cannot crash the screen.
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dimissDialog() {
        try {
            // Mirrors showDialog; calling it when the dialog is not showing is a no-op.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void close() {
        // When the fragment is detached getActivity returns null, and the resulting exception is
        // caught and logged.
        try {getActivity().finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showErrorDefault() {
        ErrorNotifier.showErrorToast(mContext, "Có lỗi xảy ra, vui lòng thử lại");
    }

    private void showErrorWithMessage(String message) {
        ErrorNotifier.showErrorToast(mContext, message);
    }

    /**
     * Fetches a Google OAuth token for an email in the background, then sends it to the backend on
     * the main thread in onPostExecute.
     */
    private class RetrieveTokenTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            Log.e("sdk_google", "doInBackground");
            // params[0] is the account email passed in by handleSignInResult.
            String accountName = params[0];
            String token = null;
            try {
                token = GoogleAuthUtil.getToken(mContext, accountName, "oauth2:profile email");
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
            } catch (UserRecoverableAuthException e) {
                // The consent screen is launched, but token stays null, so this attempt ends with
                // the default error in onPostExecute.
                startActivityForResult(e.getIntent(), REQ_SIGN_IN_REQUIRED);
            } catch (GoogleAuthException e) {
                Log.e(TAG, e.getMessage());
            }
            return token;
        }

        @Override
        protected void onPostExecute(String token) {
            super.onPostExecute(token);
            Log.e("sdk_google", "onPostExecute");
            // Any failed token fetch, whether IOException, GoogleAuthException or needed consent,
            // arrives here as null.
            if (token == null) {
                showErrorDefault();
                return;
            }
            showDialog();
            networkOperator.loginGoogle(token,
                    new CancelableCallback<ResponseBody>(TAG) {
                        @Override
                        public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                            // Unlike the other flows, the progress dialog stays up while the reply
                            // is parsed and is dismissed afterwards, including when the body is
                            // null.
                            JsonUtil.getResponseHTTPStatus(response, mFirebaseAnalytics, "game/login_google");
                            JSONObject jsonObj = JsonUtil.getResponseData(response);
                            Log.e("sdk_google", "networkOperator.loginGoogle.onSuccess");
                            if (jsonObj != null) {
                                try {
                                    boolean status = jsonObj.getBoolean("status");
                                    int error_code = jsonObj.getInt("error_code");
                                    String errorMessage = "";
                                    if (status && error_code == 0) {
                                        JSONObject data = jsonObj;
                                        if (jsonObj.has("data")) {
                                            data = jsonObj.getJSONObject("data");
                                        }
                                        Tracking.getInstance().init(mContext).trackLoginSuccess("login_google");
                                        loginSuccess(data);
                                        Log.e("sdk_google", "loginSuccess");
                                    } else {
                                        if (jsonObj.has("message")) {
                                            errorMessage = jsonObj.getString("message");
                                            Tracking.trackAPIError(mFirebaseAnalytics, "game/login_google", error_code, errorMessage);
                                        }
                                        showErrorWithMessage(jsonObj.getString("message"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showErrorDefault();
                                }
                            }

                            dimissDialog();
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            // A network failure only shows the default toast; unlike the other
                            // flows, nothing is logged here.
                            dimissDialog();
                            showErrorDefault();
                        }
                    });
        }
    }
}
