package app.core;

/**
 * Told that the marker editor saved a marker's name, type or colour.
 */
public interface ColorChangeCallback {
    void onColorChanged(BatteryRecord marker);
}
