package app.core;

/**
 * Told of the battery that BatteryDefinitionDialog has edited, once OK is pressed.
 */
public interface BatteryHolder {
    void onSave(Battery battery);
}
