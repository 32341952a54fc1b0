/*
 * Bean that carries the logged-in session to the game. Util.createLoginResult fills it from the
 * saved session keys and the app's package name. Each getter returns what was last set, with no
 * checks. When the bean is built that way with no session saved, its strings are empty rather than
 * null, so callers should test for empty to detect a logged-out state.
 */
package com.selrifen.v5.model;

public class GMOUserLoginResult {
    private String userId;
    private String userName;
    private String email;
    private String loginType;
    private String accessToken;
    private String verifyToken;
    private String packageName;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getVerifyToken() {
        return verifyToken;
    }

    public void setVerifyToken(String verifyToken) {
        this.verifyToken = verifyToken;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
