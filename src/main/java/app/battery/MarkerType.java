package app.battery;

/**
 * The kinds of history markers. A marker stores its kind as the ordinal, so the order must not
 * change.
 */
public enum MarkerType {
    UNKNOWN, BATTERY_CHANGED, PLUG_CHANGED, PROFILE_CHANGED, ROM_CHANGED, KERNEL_CHANGED, BOOT
}
