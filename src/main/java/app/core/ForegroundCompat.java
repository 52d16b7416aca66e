package app.core;

import android.app.Notification;
import android.app.Service;

/**
 * Starts a service in the foreground with its foreground service types, which Android takes
 * from API 29 on.
 */
public final class ForegroundCompat {
    public static void startForeground34(Service service, int id, Notification notification, int foregroundServiceType) {
        service.startForeground(id, notification, foregroundServiceType);
    }

    public static void startForeground29(Service service, int id, Notification notification, int foregroundServiceType) {
        service.startForeground(id, notification, foregroundServiceType);
    }
}
