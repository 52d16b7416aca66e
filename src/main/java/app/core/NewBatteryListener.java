package app.core;

/**
 * Told of the battery defined in BatteryDefinitionDialog for "new": the dialog saves it as the
 * battery in use, in place of the one in use so far.
 */
public final class NewBatteryListener implements BatteryHolder {
    public final DialogHolder host;
    public final Battery battery;

    public NewBatteryListener(DialogHolder host, Battery battery) {
        this.host = host;
        this.battery = battery;
    }

    @Override
    public final void onSave(Battery newBattery) {
        host.saveBattery(battery, newBattery);
    }
}
