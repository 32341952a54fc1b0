/*
 * Receives Firebase Cloud Messaging pushes and turns each one into a local notification.
 * onMessageReceived acts only when a push has a notification payload; non-empty title and message
 * in the data map override the notification's own, and the url and image data keys pick the click
 * intent and the large-image layout. handleNotification builds the intent, then one of the two
 * show methods sets launch flags and passes it to a new NotificationHandle.
 */
package com.selrifen.v5.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.selrifen.v5.commons.LogUtil;
import com.selrifen.v5.commons.NotificationHandle;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class PushHandler extends FirebaseMessagingService {

    private static final String TAG = "PushHandler";
    /**
     * Reassigned on every shown notification, so it only ever holds the most recent handle.
     */
    private NotificationHandle notificationHandle;


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        LogUtil.log("push_dev", remoteMessage);
        if (remoteMessage == null) return;
        // Data-only pushes, which have no notification payload, are ignored and show nothing.
        if (remoteMessage.getNotification() != null) {

            if (remoteMessage.getData().size() > 0) {
                try {
                    Log.e("SDK_NOTI", remoteMessage.getData().toString());

                    String title = remoteMessage.getData().get("title");
                    // An empty value counts as missing, so data {"title": ""} falls back to the
                    // notification's title.
                    if (TextUtils.isEmpty(remoteMessage.getData().get("title"))) {
                        title = remoteMessage.getNotification().getTitle();
                    }

                    String message = remoteMessage.getData().get("message");
                    if (TextUtils.isEmpty(remoteMessage.getData().get("message"))) {
                        message = remoteMessage.getNotification().getBody();
                    }

                    String url = remoteMessage.getData().get("url");
                    String bigImage = remoteMessage.getData().get("image");
                    // url and bigImage may be null here; handleNotification treats null and empty
                    // alike through TextUtils.isEmpty.
                    handleNotification(title, message, url, bigImage);

                } catch (Exception e) {
                    // A failure while reading the data is only logged, and no notification is
                    // shown for that push.
                    Log.e(TAG, "Exception: " + e.getMessage());
                }
            } else {
                // With no data map there is no url or image, so the plain layout and the empty-url
                // intent are used.
                String title = remoteMessage.getNotification().getTitle();
                String message = remoteMessage.getNotification().getBody();
                handleNotification(title, message, null, null);
            }
        }
    }

    private void handleNotification(String title, String message, String url, String bigImage) {
        // With a url, clicking the notification opens it in a browser
        Intent resultIntent;
        if (!TextUtils.isEmpty(url)) {
            resultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            resultIntent.putExtra("title", title);
            resultIntent.putExtra("url", url);

        } else {
            resultIntent = new Intent();
            resultIntent.putExtra("title", title);
            // Target class for notification clicks is left empty
            resultIntent.setClassName(getApplicationContext(), "");
        }
        // check for big image
        if (TextUtils.isEmpty(bigImage)) {
            showNotificationMessage(getApplicationContext(), title, message, resultIntent);
        } else {
            showNotificationMessageWithBigImage(getApplicationContext(), title, message, resultIntent, bigImage);
        }
    }

    private void showNotificationMessage(Context context, String title, String message, Intent intent) {
        notificationHandle = new NotificationHandle(context);
        // These flags apply when the intent starts an activity: the target task is cleared and the
        // activity starts as its new root.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationHandle.showNotificationMessage(title, message, intent);
    }

    private void showNotificationMessageWithBigImage(Context context, String title, String message, Intent intent, String imageUrl) {
        notificationHandle = new NotificationHandle(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationHandle.showNotificationMessage(title, message, intent, imageUrl);
    }
}
