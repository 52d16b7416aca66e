package app.core;

/**
 * Conditions an upload schedule can wait for.
 */
public enum ConfigFlag {
    NETWORK_UNMETERED,
    DEVICE_IDLE,
    DEVICE_CHARGING
}
