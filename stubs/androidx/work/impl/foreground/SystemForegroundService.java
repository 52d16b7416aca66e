package androidx.work.impl.foreground;

import android.app.NotificationManager;

// SKELETON
public class SystemForegroundService {
    public static NotificationManager mNotificationManager;
}
