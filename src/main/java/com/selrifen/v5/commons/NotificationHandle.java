/*
 * Builds and posts a system notification whose tap launches a caller-supplied Intent as an
 * activity, with an optional picture downloaded from a URL. The shorter overload forwards with no
 * image. The full overload takes a channel-bound builder from NotificationUtil on Android O and
 * later, or a plain builder before that, and posts through NotificationUtil's manager. The image
 * is downloaded on the calling thread inside showNotificationMessage, so the call waits until the
 * image loads or fails.
 */
package com.selrifen.v5.commons;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import java.io.InputStream;
import java.net.URL;

/**
 * Posts push notifications on NotificationUtil's channel; a click starts the given intent.
 */
public class NotificationHandle {
    private final Context mContext;
    private final NotificationUtil notificationUtil;

    public NotificationHandle(Context context) {
        mContext = context;
        notificationUtil = new NotificationUtil(context);
    }

    public void showNotificationMessage(String title, String message, Intent intent) {
        showNotificationMessage(title, message, intent, null);
    }

    /** With an image that loads, the notification shows it as a big picture. */
    public void showNotificationMessage(String title, String message, Intent intent, String imageUrl) {
        // The request code comes from the clock, so each call gets its own PendingIntent and
        // FLAG_UPDATE_CURRENT does not rewrite an earlier one's extras. FLAG_IMMUTABLE is needed
        // on Android 12 and later, which reject a PendingIntent without a mutability flag.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, (int) System.currentTimeMillis(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? notificationUtil.builderChannel() : new Notification.Builder(mContext);
        builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // A null URL skips the download. A failed download or undecodable data also gives null,
        // and the plain text style stays.
        Bitmap bitmap = imageUrl == null ? null : loadBitmap(imageUrl);
        if (bitmap != null) {
            builder.setStyle(new Notification.BigPictureStyle().bigPicture(bitmap).setSummaryText(message));
        }
        // The id is the clock modulo Integer.MAX_VALUE, which is never negative, so each
        // notification is posted beside the earlier ones rather than replacing them; e.g.
        // 4294967300 % 2147483647 gives 6.
        notificationUtil.getManager().notify((int) (System.currentTimeMillis() % Integer.MAX_VALUE), builder.build());
    }

    /**
     * Reads the whole stream and decodes it. Any exception, such as a malformed URL or an I/O
     * error, is printed and gives null, and decodeStream itself returns null for data it cannot
     * decode.
     */
    private Bitmap loadBitmap(String imageUrl) {
        try (InputStream in = new URL(imageUrl).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
