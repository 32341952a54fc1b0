/*
 * Bridges server replies and request payloads to org.json. Replies are read into a JSONObject,
 * checked for an errorCode of 0, and reported to analytics on non-200 status. Payload builders
 * assemble fixed key layouts and, on JSONException, print the trace and return null, or an empty
 * string for the phone-binding payload. The package parser returns whatever it has built so far
 * when the JSON breaks.
 */
package com.selrifen.v5.commons;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.pddstudio.preferences.encrypted.EncryptedPreferences;
import com.selrifen.v5.model.PackagesModel;
import com.selrifen.v5.tracking.Tracking;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class JsonUtil {

    /**
     * Any status other than exactly 200 is reported, so a 201 or 204 is tracked as an error too.
     */
    public static void getResponseHTTPStatus(Response<ResponseBody> response, FirebaseAnalytics mFirebaseAnalytics, String path) {
        if (response.code() != HttpURLConnection.HTTP_OK) {
            Tracking.trackAPIErrorHttp(mFirebaseAnalytics, path, response.code());
        }
    }

    /**
     * Returns null for a null response, a null body, an unreadable body or text that is not a JSON
     * object. Retrofit gives a null body for non-2xx replies, and OkHttp lets a body be read only
     * once, so call this once per response.
     */
    public static JSONObject getResponseData(Response<ResponseBody> response) {
        if (response == null || response.body() == null) {
            return null;
        }
        try {
            String data = response.body().string();
            return new JSONObject(data);
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /** Whether a reply of the SDK's servers says errorCode 0. */
    public static boolean isSuccess(JSONObject object) {
        // optInt turns a missing or non-numeric errorCode into -1, so that counts as failure. A
        // numeric string such as "0" still counts as success.
        return object != null && object.optInt("errorCode", -1) == 0;
    }

    /**
     * Produces {"native":{"title":…,"content":…,"button":{"ok":1,"cancel":1},"url":…}}. With both
     * flags false, button is {}. A null title or content leaves that key out.
     */
    public static String nativeAlertJSonString(String title, String content, String imageUrl, boolean btnOK, boolean btnCancel) {
        try {
            JSONObject json = new JSONObject();

            JSONObject button = new JSONObject();
            if (btnOK) {
                button.put("ok", 1);
            }
            if (btnCancel) {
                button.put("cancel", 1);
            }

            JSONObject native_ = new JSONObject();
            native_.put("title", title);
            native_.put("content", content);
            native_.put("button", button);
            // TextUtils.isEmpty is already true for null, so url is added only when it is
            // non-empty.
            if (!TextUtils.isEmpty(imageUrl) && imageUrl != null) {
                native_.put("url", imageUrl);
            }
            json.put("native", native_);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String webviewAlertJSonString(String title, String url) {
        try {
            JSONObject json = new JSONObject();

            JSONObject webview = new JSONObject();
            webview.put("title", title);
            if (!TextUtils.isEmpty(url) && url != null) {
                webview.put("url", url);
            }
            // The result is {"webview":{"title":…,"url":…}}; url is left out when it is empty.
            json.put("webview", webview);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String createLogGooglePayment(String receipt, String state, String target, String signature) {
        try {
            JSONObject json = new JSONObject();
            json.put("receipt", receipt);
            json.put("state", state);
            json.put("target", target);
            json.put("signature", signature);

            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * With a null or empty packageId, every entry comes back in array order. Otherwise only the
     * first entry with that id comes back. For example, ids a, b, c with "b" give one model, and
     * "x" gives an empty list. A missing "packages" array or a missing required field stops
     * parsing; the models built before that point are kept.
     */
    public static List<PackagesModel> parsePackages(JSONObject packages, String packageId) {
        List<PackagesModel> packagesModels = new ArrayList<>();
        JSONArray jsonArray;
        try {
            jsonArray = packages.getJSONArray("packages");
            for (int i = 0, count = jsonArray.length(); i < count; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (TextUtils.isEmpty(packageId)) {
                    PackagesModel model = new PackagesModel();
                    model.setPackageId(jsonObject.getString("packageId"));
                    model.setValue(jsonObject.getString("value"));
                    model.setCurrency(jsonObject.getString("currency"));
                    model.setAmount(jsonObject.getString("amount"));
                    model.setUnit(jsonObject.getString("unit"));
                    // image is optional; when it is absent the icon is an empty string rather than
                    // null.
                    if(jsonObject.has("image")) {
                        model.setIcon(jsonObject.getString("image"));
                    }else {
                        model.setIcon("");
                    }
                    packagesModels.add(model);
                } else {
                    if (packageId.equals(jsonObject.getString("packageId"))) {
                        PackagesModel model = new PackagesModel();
                        model.setPackageId(jsonObject.getString("packageId"));
                        model.setValue(jsonObject.getString("value"));
                        model.setCurrency(jsonObject.getString("currency"));
                        model.setAmount(jsonObject.getString("amount"));
                        model.setUnit(jsonObject.getString("unit"));
                        if(jsonObject.has("image")) {
                            model.setIcon(jsonObject.getString("image"));
                        }else {
                            model.setIcon("");
                        }
                        packagesModels.add(model);
                        return packagesModels;
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return packagesModels;
    }

    /**
     * The result is the JSON object as one unwrapped Base64 line. If putting any field throws, the
     * result is an empty string.
     */
    public static String generateLinkBindPhone(Context mContext, EncryptedPreferences mPreference) {
        JSONObject object = new JSONObject();
        try {
            object.put("apiKey", Util.createLoginResult(mContext, mPreference).getAccessToken());
            object.put("version", Util.getAppVersion(mContext));
            object.put("platform", "AND");
            object.put("callbackURI", "fb" + Util.getFacebookAppId(mContext) + "://");
            // The time is in whole seconds: 12,345,678 ms becomes 12,345.
            object.put("iTime", System.currentTimeMillis() / 1000);
            // sign is put last, so it is computed over the five fields before it and never over
            // itself.
            object.put("sign", Util.createSignSortAZ(object, Constants.SECRET_KEY));
            return Base64.encodeToString(object.toString().getBytes(), Base64.NO_WRAP);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }
}
