/*
 * A BatteryGraphFragment that keeps its graph view settings under its own preference key.
 */
package app.core;

public class SpecialHistoryFragment extends BatteryGraphFragment {
    public SpecialHistoryFragment() {
        this.graphPrefsKey = "batteryGraphViews.special";
    }
}
