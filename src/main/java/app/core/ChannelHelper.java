package app.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.graphics.Color;
import android.os.Build;

import androidx.annotation.RequiresApi;

/**
 * Makes the notification channel of a watch alarm (Android 8 and up), set up like the alarm
 * notification itself: it alerts, blinks the LED red, vibrates and shows on the lock screen.
 */
@RequiresApi(Build.VERSION_CODES.O)
public final class ChannelHelper {
    public static NotificationChannel newChannel(String channelId, String name) {
        return new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_HIGH);
    }

    public static void prepareChannel(NotificationChannel channel) {
        channel.enableLights(true);
        channel.setLightColor(Color.RED);
    }

    public static void adjustChannel(NotificationChannel channel) {
        channel.enableVibration(true);
    }

    public static void finalizeChannel(NotificationChannel channel) {
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
    }
}
