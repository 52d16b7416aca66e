package app.core;

/**
 * Told by the marker editor of the markers tab that a marker was changed: saves it in the
 * background (BatteryLoadTask 3), then the tabs that show markers are loaded again.
 */
public final class StatsHolder implements ColorChangeCallback {
    public final MarkListFragment fragment;

    public StatsHolder(MarkListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onColorChanged(BatteryRecord marker) {
        new BatteryLoadTask(3, this).execute(new BatteryRecord[]{marker});
    }
}
