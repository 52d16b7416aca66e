package app.core;

/**
 * Told that the battery dialog changed the current battery (switched, added or edited it).
 */
public interface BatteryDialogCallback {
    void onBatteryChanged();
}
