/*
 * Applies a newly chosen battery definition and then notifies the host's listener. The old
 * definition comes in through the constructor and the new one as the first argument to
 * doInBackground. Stats are saved against the old definition before the new one is stored as
 * current. currentSettings carries the new definition on to onPostExecute.
 */
package app.battery;

import android.content.Context;

public class BatteryApplyTask extends BackgroundTask<ListItem, Void> {
    public ListItem currentSettings;
    public final ItemHost host;
    public final ListItem initialSettings;

    public BatteryApplyTask(ItemHost host, ListItem listItem) {
        super(10);
        this.host = host;
        this.initialSettings = listItem;
    }

    @Override
    public Void doInBackground(ListItem... settings) {
        Context context = this.host.getContext();
        // Only settings[0] is read, so calling with no arguments throws.
        this.currentSettings = settings[0];
        EstimateCalculator.saveStats(context, this.host.batteryMonitor, this.initialSettings);
        BatteryDao batteryDao = new BatteryDao(context);
        batteryDao.save(this.currentSettings, false);
        batteryDao.setCurrentId(this.currentSettings.id);
        batteryDao.close();
        if (!GraphHelper.isResetOnBoot(context)) {
            EstimateCalculator.updateSample(context, null, this.host.batteryMonitor.level, this.host.batteryMonitor.status);
        }
        if (this.host.batteryMonitor.useOverride) {
            GraphHelper.setOverrideCapacity(context, this.currentSettings.capacity);
        } else {
            // Without an override the capacity is passed negated, so 3000 becomes -3000.
            GraphHelper.resetCapacityOverride(context, -this.currentSettings.capacity);
        }
        if (GraphHelper.isBatteryMarkersEnabled(context)) {
            UsageTimeAccumulator.EventType eventType = UsageTimeAccumulator.EventType.BATTERY_CHANGED;
            MarkerDatabase.insertMarker(context, eventType, this.currentSettings.name, this.currentSettings.level, null);
        }
        new BatterySettingsTask(context);
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        ItemHost.Listener listener = this.host.listener;
        // With no listener attached, the change is applied without notifying anyone.
        if (listener != null) {
            listener.onChange(this.currentSettings);
        }
    }
}
