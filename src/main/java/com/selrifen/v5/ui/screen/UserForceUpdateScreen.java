/*
 * Lets a logged-in user fill in their username and email, and optionally a password, after first
 * loading the current values from the server with the stored access token. The "shouldUpdateInfo"
 * preference decides whether a password field is required in the main form or a change-password
 * button opens a separate dialog. Submitting sends the fields as a JSON string through
 * updateUserInfo. On success it stores quick-login credentials, clears the update flags and
 * finishes the activity. The fragment must be built through NewInstance because onCreate reads its
 * arguments bundle.
 */
package com.selrifen.v5.ui.screen;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.selrifen.v5.R;
import com.selrifen.v5.commons.ErrorNotifier;
import com.selrifen.v5.commons.GamotaPreferencesHelper;
import com.selrifen.v5.commons.JsonUtil;
import com.selrifen.v5.commons.Util;
import butterknife.ButterKnife;
import com.selrifen.v5.network.CancelableCallback;
import com.selrifen.v5.network.NetworkOperator;
import com.selrifen.v5.ui.BaseFragment;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class UserForceUpdateScreen extends BaseFragment implements View.OnClickListener {

    private EditText editUserName;
    private EditText editEmail;
    private EditText editPassword;
    private Button btnClose;
    private Button btnUpdate;
    private Button btnChangePass;
    private int firstLogin;
    /**
     * Read from the arguments in onCreate, false when the key is absent.
     */
    private boolean isForceUpdate;
    private NetworkOperator networkOperator;
    /**
     * True when "shouldUpdateInfo" is set; the update button then refuses an empty password.
     */
    private boolean requireUpdatePassword;
    private GamotaPreferencesHelper preferenceHelper;
    private long mLastClickTime = 0;

    @Override
    public void initVariables() {
        preferenceHelper = GamotaPreferencesHelper.getInstance().init(mContext);
        firstLogin = encryptedPreferences.getInt("firstLogin", 0);
        networkOperator = NetworkOperator.getInstance().init(mContext);
    }
    @Override
    public void loadData() {
        getUserInfo();
    }
    /**
     * Fetches the profile with the stored token, or "" if none is stored. The fields are filled
     * only when status is true and error_code is 0. All four keys are read before any view is
     * touched, so a missing "phone" throws and leaves both fields unchanged. A network failure is
     * only logged.
     */
    private void getUserInfo() {
        String accessToken = encryptedPreferences.getString("accessToken", "");
        networkOperator.getUserInfo(accessToken, new CancelableCallback<ResponseBody>() {
            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                JSONObject jsonObject = JsonUtil.getResponseData(response);
                if (jsonObject != null) {
                    try {
                        int error_code = jsonObject.getInt("error_code");
                        if (!jsonObject.getBoolean("status") || error_code != 0) return;
                        JSONObject data = jsonObject.getJSONObject("data");
                        String email = data.getString("email");
                        String phone = data.getString("phone");
                        String username = data.getString("username");
                        // The phone number is cached in preferences but is not shown on this
                        // screen.
                        encryptedPreferences.edit().putString("phone", phone).apply();
                        editUserName.setText(username);
                        editEmail.setText(email);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                error.printStackTrace();
            }
        });
    }
    /**
     * Puts the flag in the arguments bundle so it survives fragment recreation.
     */
    public static UserForceUpdateScreen NewInstance(boolean status) {
        Bundle args = new Bundle();
        args.putBoolean("isForceUpdate", status);
        UserForceUpdateScreen fragment = new UserForceUpdateScreen();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isForceUpdate = getArguments().getBoolean("isForceUpdate",false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mParent = inflater.inflate(R.layout.com_gamota_fragment_user_info, container, false);
        ButterKnife.bind(this, mParent);
        editUserName = ButterKnife.findById(mParent, R.id.com_gamota_editUserName);
        editPassword = ButterKnife.findById(mParent, R.id.com_gamota_edit_password);
        editEmail = ButterKnife.findById(mParent, R.id.com_gamota_editEmail);
        btnUpdate = ButterKnife.findById(mParent, R.id.com_gamota_btn_update);
        btnChangePass = ButterKnife.findById(mParent, R.id.com_gamota_btn_change_pass);
        btnClose = ButterKnife.findById(mParent, R.id.com_gamota_button_close);
        btnClose.setOnClickListener(this);
        btnChangePass.setOnClickListener(this);
        btnUpdate.setOnClickListener(this);
        if (firstLogin == 1) {
            editUserName.setEnabled(true);
        } else {
            editUserName.setEnabled(true);
        }

        // With the flag set, the password goes into the main form. Otherwise the password field is
        // hidden and changes go through the separate dialog.
        if(encryptedPreferences.getBoolean("shouldUpdateInfo", false)){
            editPassword.setVisibility(View.VISIBLE);
            btnChangePass.setVisibility(View.GONE);
            requireUpdatePassword = true;
        } else {
            editPassword.setVisibility(View.GONE);
            requireUpdatePassword = false;
            btnChangePass.setVisibility(View.VISIBLE);
            // This listener replaces the fragment-wide one set above, so a tap opens the dialog
            // and never reaches onClick.
            btnChangePass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showChangePass();
                }
            });
        }
        setLanguage(preferenceHelper.getLang());
        return mParent;
    }

    /**
     * Builds an inline change-password dialog. Both fields must be non-empty, or the generic error
     * toast shows. Only the new password goes in the JSON body, and the old password is passed as
     * its own argument. The server's message is toasted whatever the outcome, and the dialog stays
     * open afterwards.
     */
    private void showChangePass() {
        View view =  LayoutInflater.from(mContext).inflate(R.layout.com_gamota_layout_change_pass, null);
        EditText editOldPass = view.findViewById(R.id.com_gamota_edit_old_pass);
        EditText editNewPass = view.findViewById(R.id.com_gamota_edit_new_pass);
        Button button = view.findViewById(R.id.com_gamota_btn_update);
        // One progress dialog per opening of the change-password dialog, shown again on each press
        // of the button.
        ProgressDialog progressDialog = new ProgressDialog(mContext);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(TextUtils.isEmpty(editOldPass.getText().toString())){
                    showErrorDefault();
                    return;
                }
                if (TextUtils.isEmpty(editNewPass.getText().toString())){
                    showErrorDefault();
                    return;
                }
                progressDialog.show();
                JSONObject updateData = new JSONObject();
                try {
                    updateData.put("password", editNewPass.getText().toString());
                    String accessToken = encryptedPreferences.getString("accessToken", "");
                    networkOperator.updateUserInfo(accessToken, updateData.toString(), editOldPass.getText().toString(), new CancelableCallback<ResponseBody>() {
                        @Override
                        public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                            progressDialog.dismiss();
                            JSONObject jsonObject = JsonUtil.getResponseData(response);
                            if (jsonObject != null) {
                                try {
                                    // These values are read only so that a missing key throws and
                                    // shows the generic error; status is not used to choose the
                                    // outcome.
                                    jsonObject.getInt("error_code");
                                    jsonObject.getBoolean("status");
                                    Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    showErrorDefault();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            progressDialog.dismiss();
                            error.printStackTrace();
                            showErrorDefault();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // The dialog has no buttons of its own and closes through the usual back or outside-tap
        // cancel.
        new AlertDialog.Builder(mContext).setView(view).show();
    }

    /**
     * Dispatches on the view id. Close finishes the activity. Update requires a password only when
     * requireUpdatePassword is true, and an email always.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.com_gamota_button_close) {
            getActivity().finish();
        } else if (id == R.id.com_gamota_btn_update) {
            // Stays null when no password is required, which tells updateUserInfo to leave the
            // "password" key out.
            String password = null;
            if(requireUpdatePassword){
                if(TextUtils.isEmpty(editPassword.getText().toString())){
                    ErrorNotifier.showErrorToast(mContext, Util.getStringFromResource(mContext, R.string.password_please_input));
                    return;
                }
                password = editPassword.getText().toString();
            }
            if (TextUtils.isEmpty(editEmail.getText().toString())) {
                ErrorNotifier.showErrorToast(mContext, Util.getStringFromResource(mContext, R.string.email_empty));
                return;
            }
            updateUserInfo(password);
        }
    }

    private void updateUserInfo(String password) {

        final ProgressDialog processDialog = new ProgressDialog(mContext);
        processDialog.show();
        String email = editEmail.getText().toString();
        // Always empty, so the "phone" key is never added.
        String phone = "";
        JSONObject updateData = new JSONObject();
        try {
            if (!TextUtils.isEmpty(email)) updateData.put("email", email);
            if (!TextUtils.isEmpty(phone)) updateData.put("phone", phone);
            if (password!=null) updateData.put("password", password);
            // Checked after the dialog is shown, so the dialog is dismissed before returning.
            if(TextUtils.isEmpty(editUserName.getText().toString())){
                processDialog.dismiss();
                ErrorNotifier.showErrorToast(mContext,"Tên đăng nhập không được để trống");
                return;
            }
            // Repeats the email check from onClick so this method holds on its own.
            if(TextUtils.isEmpty(editEmail.getText().toString())){
                processDialog.dismiss();
                ErrorNotifier.showErrorToast(mContext,"Email không được để trống");
                return;
            }
            updateData.put("username", editUserName.getText().toString());
            String accessToken = encryptedPreferences.getString("accessToken", "");
            // Passes null in place of the old password, unlike the change-password dialog.
            networkOperator.updateUserInfo(accessToken, updateData.toString(), null,new CancelableCallback<ResponseBody>() {
                @Override
                public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                    processDialog.dismiss();
                    JSONObject jsonObject = JsonUtil.getResponseData(response);
                    if (jsonObject != null) {
                        try {
                            // Runs for any parseable response, before status or error_code is
                            // read.
                            preferenceHelper.setForceUpdateInfoQuickLogin(5);
                            int error_code = jsonObject.getInt("error_code");
                            boolean status = jsonObject.getBoolean("status");
                            // The server's message is shown for success and failure alike.
                            Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            if (status && error_code == 0) {
                                // The password is stored only when this form asked for one.
                                preferenceHelper.setQuickLoginUsername(editUserName.getText().toString());
                                if (password != null) preferenceHelper.setQuickLoginPassword(password);
                                // Clearing "shouldUpdateInfo" means the next opening hides the
                                // password field and shows the change-password button instead.
                                encryptedPreferences.edit() //reset
                                        .putBoolean("shouldUpdateInfo", false)
                                        .putInt("firstLogin", 0)
                                        .putString("loginType", "login_appota")
                                        .putString("userName", editUserName.getText().toString())
                                        .apply();
                                // Finishes only while the fragment still holds a context.
                                if(mContext!=null) getActivity().finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showErrorDefault();
                        }
                    } else {
                        // An empty or unparseable response body gets the generic error.
                        showErrorDefault();
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    error.printStackTrace();
                    processDialog.dismiss();
                    showErrorDefault();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Generic error toast shared by every failure path on this screen.
     */
    private void showErrorDefault() {
        ErrorNotifier.showErrorToast(mContext, "Có lỗi xảy ra, vui lòng thử lại");
    }

    private void showErrorWithMessage(String message) {
        ErrorNotifier.showErrorToast(mContext, message);
    }
}
