/*
 * Maps module type codes to display positions, and menu numbers back to type codes. positionModule
 * checks per-module float-button flags in the preferences helper; the other two methods are plain
 * lookups.
 */
package com.selrifen.v5.commons;

public class DefineUtil {
    /**
     * Some examples: "ev" with its flag on gives 2, and with it off falls through to 4. "sp"
     * always gives 4. An unknown code gives 0. A null type throws NullPointerException from the
     * String switch.
     */
    public static int positionModule(String type, GamotaPreferencesHelper mSharePreHelper) {
        switch (type) {
            case "ev": // Event
                if (mSharePreHelper.getFloatButtonEventStatus()) {
                    return 2;
                }
                break;
            case "ib": // Inbox
                if (mSharePreHelper.getFloatButtonInboxStatus()) {
                    return 1;
                }
                break;
            case "sp": // Suport
                return 4;
            case "ne": // Tin tức
                if (mSharePreHelper.getFloatButtonNewsStatus()) {
                    return 2;
                }
                break;
            case "ic": // Mã giới thiệu
                if (mSharePreHelper.getFloatButtonInviteCodeStatus()) {
                    return 3;
                }
                break;
            default:
                return 0;
        }

        // a disabled module falls back to the support position
        return 4;
    }

    public static int positionTabInfomation(String type) {
        switch (type) {
            case "ne": // Tin tức
                return 0;
            case "ev": // Event
                return 1;
        }
        // Any code other than "ev", including "ne", gives tab 0.
        return 0;
    }

    public static String typeModule(int menuDefault) {
        String type;
        // 1 to 5 give "if", "ib", "ne", "ev" and "ic"; zero, negatives and values above 5 give
        // "sp".
        switch (menuDefault) {
            case 1:
                type = "if"; // infomation
                break;
            case 2:
                type = "ib"; // inbox
                break;
            case 3:
                type = "ne"; // news
                break;
            case 4:
                type = "ev"; // event
                break;
            case 5:
                type = "ic"; // inviCode
                break;
            default:
                type = "sp"; // support
                break;
        }

        return type;
    }
}
