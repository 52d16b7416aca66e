package app.core;

import android.app.Notification;
import android.app.Service;
import android.os.Build;

/**
 * Starts a service in the foreground; the service type is given from Android 10 on.
 */
public final class ForegroundHelper {
    public static void startForegroundCompat(Service service, int id, Notification notification, int type) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            service.startForeground(id, notification, type);
        } else {
            service.startForeground(id, notification);
        }
    }
}
