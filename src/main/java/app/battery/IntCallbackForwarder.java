/*
 * Adapts ValueSelector.Listener to BatteryDefinitionDialog, turning each selected int value into a
 * call to the dialog's onGradientColorChanged.
 */
package app.battery;

public final class IntCallbackForwarder implements ValueSelector.Listener {
    public final BatteryDefinitionDialog target;

    public IntCallbackForwarder(BatteryDefinitionDialog batteryDefinitionDialog) {
        this.target = batteryDefinitionDialog;
    }

    @Override
    public final void onValueSelected(int i) {
        this.target.onGradientColorChanged(i);
    }
}
