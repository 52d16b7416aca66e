/*
 * Relays a saved Battery to the DialogHolder given at construction by starting its update with
 * that same object.
 */
package app.battery;

import app.core.Battery;
import app.core.BatteryHolder;
import app.core.DialogHolder;

public final class ResultForwarder implements BatteryHolder {
    public final DialogHolder target;

    public ResultForwarder(DialogHolder target) {
        this.target = target;
    }

    @Override
    public final void onSave(Battery settingsData) {
        this.target.startUpdate(settingsData);
    }
}
