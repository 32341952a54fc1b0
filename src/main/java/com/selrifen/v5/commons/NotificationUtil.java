/*
 * Wraps a Context to register one default-importance notification channel and to hand out
 * notification builders. The constructor registers the channel on API 26 and later. There,
 * builderChannel returns a builder tied to that channel; on older releases it returns null. The
 * NotificationManager is looked up on first use and then cached in mManager.
 */
package com.selrifen.v5.commons;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class NotificationUtil  extends ContextWrapper {
    private NotificationManager mManager;

    public static final String ANDROID_CHANNEL_ID = "com.selrifen.v5.ANDROID";
    public static final String ANDROID_CHANNEL_NAME = "com.selrifen.v5";

    public NotificationUtil(Context base) {
        super(base);
        // Creating a channel with an id that already exists keeps the existing channel's settings,
        // so constructing this class again does not reset them.
        createChannels();
    }

    public void createChannels() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // create android channel
            NotificationChannel androidChannel = new NotificationChannel(ANDROID_CHANNEL_ID,
                    ANDROID_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            // Sets whether notifications posted to this channel should display notification lights
            androidChannel.enableLights(true);
            // Sets the notification light color for notifications posted to this channel
            androidChannel.setLightColor(Color.GREEN);
            // Sets how notifications posted to this channel appear on the lockscreen
            androidChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            // Goes through getManager because mManager is still null during the constructor.
            getManager().createNotificationChannel(androidChannel);
        }
    }

    public NotificationManager getManager() {
        if (mManager == null) {
            mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mManager;
    }

    public Notification.Builder builderChannel() {
        // Channel builders exist only from API 26. Below that this returns null, so callers must
        // check the result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new Notification.Builder(getApplicationContext(), ANDROID_CHANNEL_ID);
        }
        return null;
    }

    public NotificationCompat.Builder builder() {
        return new NotificationCompat.Builder(this);
    }
}
