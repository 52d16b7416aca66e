package app.core;

import android.content.Context;

// SKELETON
public class DeviceLabel {
    public static String of(Context p0) {
        return null;
    }
}
