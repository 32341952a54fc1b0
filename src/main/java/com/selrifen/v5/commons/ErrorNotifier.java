package com.selrifen.v5.commons;

import android.content.Context;
import android.widget.Toast;

/**
 * Error messages for the user: a dialog that works on any activity, or a toast.
 */
public class ErrorNotifier {
    public static void showErrorDialog(Context context, String message) {
        ScreenUtil.alertDialogView(context, "Thông báo", message);
    }

    public static void showErrorToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
