/*
 * Reacts to item-list events for a BatteryLoadTask by refreshing named tabs of its at_batt_tabs
 * screen. Starting refreshes the markers, graphics and special tabs, while a change or a save
 * refreshes the status, calibration and batteries tabs. Selecting stores the chosen id on the
 * task's battery and, when MonitorData instances exist, starts a MonitorDataTask on them.
 * Cancelling opens the battery wizard with "skip" set, under request code 101.
 */
package app.battery;

import android.content.Intent;

import ccc71.at.activities.battery.at_batt_tabs;
import ccc71.at.activities.battery.BatteryLoadTask;

import lib3c.app.battery_monitor.wizards.at_wizard_battery;

public class BatteryTabListener implements ItemHost.Listener {
    public final BatteryLoadTask owner;

    public BatteryTabListener(BatteryLoadTask task)
    {
        owner = task;
    }

    @Override
    public void onStart()
    {
        owner.tabs.refreshTab("markers");
        owner.tabs.refreshTab("graphics");
        owner.tabs.refreshTab("special");
    }

    @Override
    public void onSelect(int id)
    {
        BatteryLoadTask task = owner;
        task.battery.selectedId = id;
        at_batt_tabs tabs = task.tabs;
        // The instances are copied into an array before the task starts, so the task gets its own
        // snapshot; if none are recorded, no task is started.
        if (MonitorData.instances.size() != 0) {
            MonitorData[] data = new MonitorData[MonitorData.instances.size()];
            MonitorData.instances.toArray(data);
            new MonitorDataTask(tabs, data).execute(new Void[0]);
        }
    }

    @Override
    public void onCancel()
    {
        Intent intent = new Intent(owner.tabs.getApplicationContext(), at_wizard_battery.class);
        intent.putExtra("skip", true);
        owner.tabs.startActivityForResult(intent, 101);
    }

    @Override
    public void onChange(ListItem listitem)
    {
        owner.tabs.refreshTab("status");
        owner.tabs.refreshTab("calibration");
        owner.tabs.refreshTab("batteries");

    }

    @Override
    public void onSave(ListItem listitem)
    {
        owner.tabs.refreshTab("status");
        owner.tabs.refreshTab("calibration");
        owner.tabs.refreshTab("batteries");
    }
}
