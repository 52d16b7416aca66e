package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import ccc71.at.activities.device.at_device_watch;

import lib3c.notifications.activities.lib3c_download_packs;

import java.util.ArrayList;

/**
 * Background work of several screens, by mode:
 * 1 the watch editor saves its watch and closes;
 * 2 the watcher tab adds a copy of the selected watch;
 * 3 the marker editor gives its colour to every marker of its type;
 * 4 the battery history store reads the history into its cache and tells the registered loaders;
 * 5, 7, 9 the markers tab deletes the marker picked (DeleteConfirmListener), the statistic picked
 * and the markers of its type that bear its name (PackageFileScanner), or the statistics and
 * markers of a type (DeleteAllListener), then the list and the tabs that show markers are loaded
 * again;
 * 6 the line overlay's views, once made, get their lines drawn (OverlayWorker);
 * 8 the icon pack downloads read the pack list (PackListLoader) and show its rows.
 */
public final class LoadTask extends BackgroundTask2<Object, Void, Void> {
    public final int mode;
    public final Object target;

    public LoadTask(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public Void doInBackground(Object[] params) {
        switch (mode) {
            case 1: {
                at_device_watch activity = (at_device_watch) target;
                Context context = params != null && params.length != 0 && params[0] instanceof Context
                        ? (Context) params[0] : activity.getApplicationContext();
                Watch watch = activity.settings;
                BatteryDb db = new BatteryDb(context, 7);
                ArrayList<Watch> watches = db.getWatches(false, false);
                // The editor was given the watch as text: the row holding that text is the one
                // replaced. A new watch starts enabled, after the others.
                watch.id = -1;
                watch.flags = 1;
                watch.priority = watches.size();
                if (activity.watchName != null) {
                    for (Watch stored : watches) {
                        if (activity.watchName.equals(stored.toString())) {
                            watch.id = stored.id;
                            watch.flags = stored.flags;
                            watch.priority = stored.priority;
                            watch.lastTrigger = stored.lastTrigger;
                            break;
                        }
                    }
                }
                db.updateMarkerStatus(watch);
                db.close();
                // A notification channel made while editing a new watch becomes the watch's own.
                WatchAlarmManager.bindPendingChannel(watch.id);
                // The running monitor checks the watches as saved.
                BatteryMonitor.startMonitoring(context);
                break;
            }
            case 2: {
                WatchListFragment fragment = (WatchListFragment) target;
                Context context = fragment.getAppContext();
                Watch selected = fragment.selectedWatch;
                if (context != null && selected != null) {
                    Watch copy = new Watch(selected.toString());
                    copy.flags = selected.flags;
                    BatteryDb db = new BatteryDb(context, 7);
                    copy.priority = db.getWatches(false, false).size();
                    // A copy has its own notification channel.
                    copy.channelId = -1;
                    db.addWatch(copy);
                    db.close();
                    BatteryMonitor.startMonitoring(context);
                }
                break;
            }
            case 3: {
                ColorEditDialog dialog = (ColorEditDialog) target;
                Context context = dialog.getContext();
                int type = dialog.typeSpinner.getSelected();
                int color = dialog.color;
                BatteryDb db = new BatteryDb(context, 0);
                db.updateColor(type, color);
                db.close();
                BatteryDb stats = new BatteryDb(context, 8);
                stats.updateColor(type, color);
                stats.close();
                // The type's colour is kept in the setting the marker colours are read from.
                BatteryRecord.setMarkerColor(type, color);
                break;
            }
            case 4: {
                BatteryHistoryStore store = (BatteryHistoryStore) target;
                store.refreshCache();
                break;
            }
            case 5: {
                DeleteConfirmListener listener = (DeleteConfirmListener) target;
                BatteryDb db = new BatteryDb(listener.fragment.getHostContext(), 0);
                db.deleteMarker(listener.marker.id);
                db.close();
                break;
            }
            case 7: {
                PackageFileScanner listener = (PackageFileScanner) target;
                PowerStat stat = listener.stat;
                Context context = listener.fragment.getHostContext();
                BatteryDb statsDb = new BatteryDb(context, 8);
                statsDb.deleteMarkerStats(stat.lastSeen);
                statsDb.close();
                BatteryDb markerDb = new BatteryDb(context, 0);
                for (BatteryRecord marker : markerDb.getMarkersByType(stat.index)) {
                    if (stat.name != null && stat.name.equals(marker.name))
                        markerDb.deleteMarker(marker.id);
                }
                markerDb.close();
                break;
            }
            case 9: {
                DeleteAllListener listener = (DeleteAllListener) target;
                Context context = listener.fragment.getHostContext();
                BatteryDb statsDb = new BatteryDb(context, 8);
                for (PowerStat stat : statsDb.getMarkerStatsByType(listener.type))
                    statsDb.deleteMarkerStats(stat.lastSeen);
                statsDb.close();
                BatteryDb markerDb = new BatteryDb(context, 0);
                for (BatteryRecord marker : markerDb.getMarkersByType(listener.type))
                    markerDb.deleteMarker(marker.id);
                markerDb.close();
                break;
            }
            case 8: {
                // The loader publishes the table and each pack's row to the screen as it goes.
                new PackListLoader((lib3c_download_packs) target).doInBackground(params);
                break;
            }
        }
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        switch (mode) {
            case 1: {
                at_device_watch activity = (at_device_watch) target;
                Intent data = new Intent();
                data.putExtra("ccc71.at.watch", activity.settings.toString());
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
                break;
            }
            case 2: {
                WatchListFragment fragment = (WatchListFragment) target;
                if (!fragment.isActivityInvalid()) {
                    fragment.refreshWatches();
                }
                break;
            }
            case 3: {
                ColorEditDialog dialog = (ColorEditDialog) target;
                // The markers shown on the tabs take the new colour.
                BaseFragment.refreshAll();
                if (dialog.isShowing()) {
                    dialog.marker.color = dialog.color;
                }
                break;
            }
            case 4: {
                synchronized (BatteryHistoryStore.loaders) {
                    if (BatteryHistoryStore.loadTask == this) {
                        BatteryHistoryStore.loadTask = null;
                    }
                    for (Object callback : BatteryHistoryStore.loaders.values()) {
                        if (callback != null) {
                            ((LoadCallback) callback).onResult(BatteryHistoryStore.loaded);
                        }
                    }
                }
                break;
            }
            case 6:
                ((OverlayWorker) target).run();
                break;
            case 5:
            case 7:
            case 9: {
                MarkListFragment fragment = mode == 5 ? ((DeleteConfirmListener) target).fragment
                        : mode == 7 ? ((PackageFileScanner) target).fragment : ((DeleteAllListener) target).fragment;
                if (fragment.isFragmentDetached())
                    break;
                fragment.refreshViews();
                fragment.addSection("graphics");
                fragment.addSection("special");
                break;
            }
        }
    }
}
