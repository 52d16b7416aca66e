/*
 * Pairs a label with a BatteryMeta source; both fields are final.
 */
package app.battery;

public final class LabeledRef {
    public final String label;
    public final BatteryMeta source;

    public LabeledRef(String label, BatteryMeta source, CallbackSpec spec) {
        this.label = label;
        this.source = source;
    }
}
