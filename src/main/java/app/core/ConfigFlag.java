package app.core;

// SKELETON
public class ConfigFlag {
    public static ConfigFlag DEVICE_IDLE;
}
