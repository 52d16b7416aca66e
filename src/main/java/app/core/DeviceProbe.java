package app.core;

import android.content.Context;

// SKELETON
public class DeviceProbe {
    public static DeviceProfile detect(Context p0) {
        return null;
    }
    public static DeviceProbe probe(Context p0, DeviceProfile p1) {
        return null;
    }
    public static int rank(Context p0, DeviceProfile p1) {
        return 0;
    }
    public int level;
}
