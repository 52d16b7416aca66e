package app.battery;

import android.content.Context;

// SKELETON
public class BatterySupport {
    public static Object isMilliampsSupported(Context p0) {
        return null;
    }
    public static Object isVoltageSupported(Context p0) {
        return null;
    }
    public static Object isTemperatureSupported(Context p0) {
        return null;
    }
    public static Object isSplitSupported(Context p0) {
        return null;
    }
    public static Object isPlugSupported(Context p0) {
        return null;
    }
    public static boolean forLimiter(Object p0) {
        return false;
    }
    public static boolean isMarkersSupported(Context p0) {
        return false;
    }
}
