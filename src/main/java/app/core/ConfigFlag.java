package app.core;

// SKELETON
public class ConfigFlag {
    public static Object DEVICE_IDLE;
}
