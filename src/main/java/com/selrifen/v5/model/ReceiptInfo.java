/*
 * Record of one purchase, with the user, role and server it belongs to and the store's receipt,
 * signature and state. NetworkOperator.logReceiptConfirm fills it from the session and hands it to
 * logReceiptConfirmFromLocal. That method sends the api key, receipt, state, target, role, server,
 * user and signature fields, and signs only some of them. The same method can resend a record
 * built elsewhere, for example one kept for a retry. Its sku, orderId, packageName, purchaseToken,
 * errorCode and message fields are not sent by that call.
 */
package com.selrifen.v5.model;

/** A purchase's record, sent and stored as Gson JSON. */
public class ReceiptInfo {
    private String apiKey;
    private String userId;
    private String userName;
    /**
     * sku, orderId, packageName and purchaseToken are not set by logReceiptConfirm, so they stay
     * null unless other code fills them.
     */
    private String sku;
    private String target;
    /**
     * logReceiptConfirm fills the four role and server fields from stored preferences, with
     * "00000" when none is stored.
     */
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    /**
     * state, receipt, target, roleId, serverId and userId make up the signed set in
     * logReceiptConfirmFromLocal, so each is read when the request is built.
     */
    private String state;
    private String orderId;
    private String receipt;
    private String packageName;
    private String purchaseToken;
    private String signature;
    /**
     * Primitive, so it is 0 until set.
     */
    private int errorCode;
    private String message;

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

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

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getReceipt() {
        return receipt;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
