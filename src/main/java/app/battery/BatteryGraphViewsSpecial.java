package app.battery;

/**
 * Its own prefs key keeps this fragment's saved graph views apart from other graph fragments.
 */
public class BatteryGraphViewsSpecial extends BatteryGraphFragment {
    public BatteryGraphViewsSpecial() {
        this.prefsKey = "batteryGraphViews.special";
    }
}
