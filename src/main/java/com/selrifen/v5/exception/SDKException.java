package com.selrifen.v5.exception;

/**
 * Unchecked, so GMOSDKException can throw it without a throws clause.
 */
public class SDKException extends RuntimeException {
    public enum EXCEPTION_TYPE {
        GamotaAPIKeyException,
        AppsflyerKeyException,
        GamotaFacebookAppIDException
    }

    public SDKException(String message) {
        super(message);
    }
}
