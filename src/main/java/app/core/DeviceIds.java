package app.core;

import android.content.Context;

// SKELETON
public class DeviceIds {
    public static Object hashedId(Context p0) {
        return null;
    }
}
