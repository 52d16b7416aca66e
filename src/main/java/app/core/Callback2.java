package app.core;

import android.app.Activity;
import android.content.ContentValues;

import ccc71.at.activities.battery.at_community_compare;
import ccc71.at.activities.device.at_device_watch_condition;

import lib3c.service.watcher.data.conditions.lib3c_condition_int;
import lib3c.ui.widgets.lib3c_drop_down;

/**
 * Answers to the pickers and confirmations of several screens, by mode:
 * 12 the community comparison loads the model picked;
 * 15 a watch's plug condition takes the plug state picked;
 * 16 the watch list deletes the selected watch once confirmed (BatteryLoadTask 4);
 * 17 the battery editor of the manage batteries dialog saved a battery: a new one (id -1) is added
 * and put in use (MultiTask 6), an edited one is updated (BatteryLoadTask 5);
 * 18 the marker editor takes the colour of the battery picked;
 * 21 the calibration tab deletes the selected charge cycle once confirmed.
 * Mode 14 is the ringtone name of a watch, which its MultiTask shows itself.
 */
public class Callback2 implements DropDownListener, ConfirmListener, BatteryHolder {
    public final int mode;
    public final Object target;

    public Callback2(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onItemSelected(lib3c_drop_down view, int position) {
        switch (this.mode) {
            case 12: {
                at_community_compare activity = (at_community_compare) this.target;
                activity.selectedModel = view.getSelectedValue();
                activity.loadModels(activity.selectedModel);
                break;
            }
            case 15: {
                at_device_watch_condition row = (at_device_watch_condition) this.target;
                ((lib3c_condition_int) row.condition).data = position;
                break;
            }
            case 18: {
                BatteryLoadTask task = (BatteryLoadTask) this.target;
                ColorEditDialog dialog = (ColorEditDialog) task.target;
                Battery battery = ((Battery[]) task.result)[position];
                dialog.color = battery.color;
                dialog.colorWheel.setInitialColor(battery.color);
                dialog.colorGradient.setInitialColor(battery.color);
                dialog.dirty = true;
                break;
            }
        }
    }

    @Override
    public void onSave(Battery battery) {
        switch (this.mode) {
            case 17: {
                DialogHolder holder = (DialogHolder) this.target;
                if (battery.id == -1) {
                    new MultiTask(holder, holder.battery, 6, false).execute(new Battery[]{battery});
                } else {
                    new BatteryLoadTask(5, holder).execute(new Battery[]{battery});
                }
                break;
            }
        }
    }

    @Override
    public void onDialogResult(boolean confirmed) {
        if (!confirmed) {
            return;
        }
        switch (this.mode) {
            case 16: {
                WatchListFragment fragment = (WatchListFragment) this.target;
                Activity activity = fragment.getActivity();
                if (activity != null && fragment.selectedWatch != null) {
                    new BatteryLoadTask(4, fragment).execute(new Activity[]{activity});
                }
                break;
            }
            case 21: {
                CalibrationFragment fragment = (CalibrationFragment) this.target;
                if (fragment.selectedEntryId != CalibrationFragment.NONE) {
                    BatteryDb db = new BatteryDb(fragment.getSafeContext(), 2);
                    // kept as a row of type 1, which is not listed, so that the count starts after it
                    ContentValues deleted = new ContentValues();
                    deleted.put("type", 1);
                    db.getDatabase().update("cycles", deleted, "id = ?", new String[]{String.valueOf(fragment.selectedEntryId)});
                    db.close();
                    fragment.selectedEntryId = CalibrationFragment.NONE;
                    // The cycles and the figures are worked out again without it.
                    fragment.refreshData();
                }
                break;
            }
        }
    }
}
