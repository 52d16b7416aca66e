package app.core;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import ccc71.bmw.R;

/**
 * The app's own notification channels, made on first use (Android 8 and up): "general" for the
 * ongoing notifications, "shortcut" for the notification shortcut and "hidden" for the silent ones.
 */
public final class EmptyValue {
    public static void createChannel(Context context, NotificationManager nm, String channelId) {
        if (nm == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O || nm.getNotificationChannel(channelId) != null) {
            return;
        }
        // The hidden channel shows no icon in the status bar
        int importance = "hidden".equals(channelId) ? NotificationManager.IMPORTANCE_MIN : NotificationManager.IMPORTANCE_LOW;
        NotificationChannel channel = new NotificationChannel(channelId, context.getString(R.string.app_name), importance);
        channel.setShowBadge(false);
        nm.createNotificationChannel(channel);
    }

    public static void ensureChannel(Context context, NotificationManager nm, String channelId) {
        createChannel(context, nm, channelId);
    }
}
