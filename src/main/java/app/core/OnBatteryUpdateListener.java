package app.core;

/**
 * A screen told about new battery data through the UI refresh channel (a ResultCallback).
 */
public interface OnBatteryUpdateListener extends ResultCallback {
    void onBatteryUpdate(boolean full);

    @Override
    default void onResult(boolean success) {
        onBatteryUpdate(success);
    }
}
