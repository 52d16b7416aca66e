package app.core;

import android.content.Context;

// SKELETON
public interface EventTransport {
    public static void initialize(Context p0) {
    }
    public static WatchAlarmManager getInstance() {
        return null;
    }
}
