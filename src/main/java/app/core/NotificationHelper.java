package app.core;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import ccc71.at.receivers.phone.at_battery_receiver;

/**
 * The app's notifications: the notification manager of a context, and the refresh of the battery
 * notification.
 */
public final class NotificationHelper {
    public final NotificationManagerCompat manager;

    public NotificationHelper(Context context) {
        this.manager = NotificationManagerCompat.from(context);
    }

    /** Rebuilds the battery notification (and the icon packs' texts) from the current state. */
    public static void refresh(Context context) {
        at_battery_receiver.updateNotifications(context);
    }
}
