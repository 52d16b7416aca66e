package androidx.work.impl.foreground;

// SKELETON
public class SystemForegroundService {
    public static Object mNotificationManager;
}
