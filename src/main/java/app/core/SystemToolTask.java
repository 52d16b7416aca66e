/*
 * Background task whose mode depends on the constructor used: each constructor stores a target and
 * a kind code from 0 to 3, and both doInBackground and onPostExecute switch on that code. Kind 0
 * deletes the type-2 markers and stats, replays the battery history to add a marker at each
 * plug-state change, then rebuilds the marker_stats table from the markers table. Kinds 1 and 2
 * delete the markers and stats of the fragment's selected entry or type, then reload the fragment.
 * Kind 3 clears a preference, deletes a system APK with its dex caches and data directory through
 * root calls, and finishes the helper activity.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import ccc71.bmw.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import lib3c.lib3c_root;
import lib3c.ui.install_helper.lib3c_install_helper;

public final class SystemToolTask extends TaskBase {
    /**
     * Object the current mode acts on: a ProfileRequest, StatsHolder, Builder or install helper.
     * It is cast back according to kind.
     */
    public final Object target;
    /**
     * Set only by the constructors: 0 for a ProfileRequest, 1 for a StatsHolder, 2 for a Builder,
     * 3 for an install helper. Any value other than 0 to 2 takes the default branches.
     */
    public final int kind;

    public SystemToolTask(ProfileRequest request, Object owner) {
        super(owner, R.string.text_processing, R.drawable.mark, false);
        this.kind = 0;
        this.target = request;
    }

    public SystemToolTask(StatsHolder holder, androidx.fragment.app.s activity) {
        super(activity, R.string.text_processing, 0, true);
        this.kind = 1;
        this.target = holder;
    }

    public SystemToolTask(Builder builder, androidx.fragment.app.s activity) {
        super(activity, R.string.text_processing, 0, false);
        this.kind = 2;
        this.target = builder;
    }

    /**
     * The only constructor that takes a message string instead of a resource id; it also passes an
     * extra true flag to the base.
     */
    public SystemToolTask(lib3c_install_helper helper, lib3c_install_helper activity, String message) {
        super(activity, message, R.drawable.exclude_active, true, true);
        this.kind = 3;
        this.target = helper;
    }

    /**
     * Every branch hides the progress first; what follows depends on kind.
     */
    @Override
    public final void onPostExecute(Object result) {
        int kind = this.kind;
        Object target = this.target;
        switch(kind) {
            case 0: {
                super.hideProgress();
                // The loader is reached through the request's owner, cast to DialogHolder. A null
                // loader skips the refresh.
                ProfileLoader loader = (ProfileLoader)((DialogHolder)((ProfileRequest)target).owner).loader;
                if(loader != null) {
                    loader.refresh();
                }
                break;
            }
            case 1: {
                super.hideProgress();
                MarkListFragment fragment = ((StatsHolder)target).fragment;
                // The graphics, markers and special sections are reloaded before refresh, so the
                // redraw uses the data left after the deletions in doInBackground.
                fragment.reload("graphics");
                fragment.reload("markers");
                fragment.reload("special");
                fragment.refresh();
                break;
            }
            case 2: {
                super.hideProgress();
                MarkListFragment fragment = (MarkListFragment)((Builder)target).parent;
                fragment.reload("graphics");
                fragment.reload("markers");
                fragment.reload("special");
                fragment.refresh();
                break;
            }
            default: {
                super.hideProgress();
                // Both paths report RESULT_OK (-1). An intent with the reboot action is attached
                // only when the package lookup still finds the package.
                ApplicationInfo info = AccessChecker.getApplicationInfo(this.appContext, "ccc71.at.system");
                Activity activity = (lib3c_install_helper)target;
                if(info == null) {
                    activity.setResult(-1);
                }
                else {
                    activity.setResult(-1, new Intent("reboot"));
                }

                // The activity is finished in both cases, after the result is set.
                activity.finish();
                return;
            }
        }
    }

    @Override
    public final void doInBackground() {
        int kind = this.kind;
        Object target = this.target;
        switch(kind) {
            case 0: {
                // The class key is added to the shared loaders map under its lock, and only if
                // absent. The unregister at the end of this case runs whether or not the rebuild
                // happens.
                synchronized(BatteryHistoryStore.loaders) {
                    if(!BatteryHistoryStore.loaders.containsKey(SystemToolTask.class)) {
                        BatteryHistoryStore.loaders.put(SystemToolTask.class, null);
                    }
                }

                Context applicationContext = this.context.getApplicationContext();
                ArrayList records = BatteryHistoryStore.records;
                // At least two history records are needed; with fewer, the whole rebuild is
                // skipped.
                if(records != null && records.size() >= 2) {
                    ((HistoryEntry)records.get(0)).date.getTime();
                    ((HistoryEntry)records.get(records.size() - 1)).date.getTime();
                    // Two handles are opened with different mode values: the first serves markers,
                    // the second serves marker stats.
                    BatteryDb markerDb = new BatteryDb(applicationContext, 0);
                    BatteryDb statsDb = new BatteryDb(applicationContext, 8);
                    PowerStat[] autoStats = statsDb.getMarkerStatsByType(2);
                    BatteryRecord[] autoMarkers = markerDb.getMarkersByType(2);
                    showPhase(3, applicationContext.getString(R.string.text_deleting_auto_markers), 0);
                    // Progress runs over markers plus stats. For example, 5 markers and 3 stats
                    // give a total of 8: markers report steps 0 to 4 and stats report steps 5 to
                    // 7.
                    updateProgress(autoMarkers.length + autoStats.length, null, 0);
                    for(int i = 0; i < autoMarkers.length; ++i) {
                        updateProgress(autoMarkers.length + autoStats.length, null, i);
                        markerDb.deleteMarker(autoMarkers[i].id);
                    }

                    markerDb.close();
                    // Type '2' rows are bulk-deleted with a where clause. The loop below then also
                    // deletes each fetched stat by its lastSeen value while progress advances past
                    // the marker steps.
                    statsDb.getDb().delete("marker_stats", "type = '2'", null);
                    for(int i = 0; i < autoStats.length; ++i) {
                        updateProgress(autoMarkers.length + autoStats.length, null, autoMarkers.length + i);
                        statsDb.deleteMarkerStats(autoStats[i].lastSeen);
                    }

                    statsDb.close();
                    showPhase(3, applicationContext.getString(R.string.text_creating_auto_markers), 1);

                    // Rebuild the automatic markers from every change of the plug state in the history
                    BatteryHistoryStore store = new BatteryHistoryStore(applicationContext);
                    // The row count of battery_history sets the progress total for the replay
                    // loop.
                    int total = (int)DatabaseUtils.queryNumEntries(store.getDb(), "battery_history");
                    long since = 0L;
                    int done = 0;
                    // Start value -2 differs from every plug state handled below, so the first
                    // non-null entry with one of those states creates a marker.
                    byte lastState = -2;
                    ArrayList page;
                    do {
                        // Pages of up to 500 records are read starting from since, and the loop
                        // ends once a page comes back empty.
                        page = store.queryRecords(since, 0L, 500, false, false);
                        int size = page.size();
                        if(size != 0) {
                            for(int i = 0; i < size; ++i) {
                                // Progress is done + i. For example, the third entry of the second
                                // 500-record page reports 502.
                                updateProgress(total, null, done + i);
                                HistoryEntry entry = (HistoryEntry)page.get(i);
                                if(entry != null && entry.plugState != lastState) {
                                    String label;
                                    // Plug states 0, 1, 2 and 4 map to the unplugged, AC, USB and
                                    // wireless labels; any other value gets the generic plugged
                                    // label.
                                    switch(entry.plugState) {
                                        case 0: {
                                            label = applicationContext.getString(R.string.battery_unplugged);
                                            break;
                                        }
                                        case 1: {
                                            label = applicationContext.getString(R.string.battery_plugged_ac);
                                            break;
                                        }
                                        case 2: {
                                            label = applicationContext.getString(R.string.battery_plugged_usb);
                                            break;
                                        }
                                        case 4: {
                                            label = applicationContext.getString(R.string.battery_plugged_wireless);
                                            break;
                                        }
                                        default: {
                                            label = applicationContext.getString(R.string.text_marker_plugged);
                                        }
                                    }

                                    // Each marker is dated 1 ms before its entry. lastState
                                    // changes only when a marker is added, so a run of equal
                                    // states yields one marker.
                                    MarkerUtils.addMarker(applicationContext, 3, label, BatteryRecord.colors()[2], new Date(entry.date.getTime() - 1L));
                                    lastState = entry.plugState;
                                }
                            }

                            done += size;
                            // The next page starts from the time of the last record in this page.
                            since = ((HistoryEntry)page.get(size - 1)).date.getTime();
                        }
                    }
                    while(page.size() != 0);

                    showPhase(3, applicationContext.getString(R.string.text_calculating_auto_markers), 2);
                    SQLiteDatabase database = store.getDb();
                    // Dropping and recreating the table replaces every marker_stats row, of any
                    // type, with stats computed from the current markers table.
                    database.execSQL("DROP TABLE IF EXISTS marker_stats;");
                    database.execSQL("create table marker_stats (id integer primary key autoincrement, name text not null, duration long not null, count long, color integer, type integer, chg_on_flt float, dis_on_flt float, chg_off_flt float, dis_off_flt float, chg_mA_on_flt float, dis_mA_on_flt float, chg_mA_off_flt float, dis_mA_off_flt float, chg_on_time long, chg_off_time long, dis_on_time long, dis_off_time long, total_time long);");
                    // Markers are read ordered by position. A null cursor skips the recomputation,
                    // but the store is still closed afterwards.
                    Cursor cursor = database.query("markers", null, null, null, null, null, "position");
                    if(cursor != null) {
                        cursor.moveToFirst();
                        int count = cursor.getCount();
                        BatteryRecord[] markers = new BatteryRecord[count];
                        for(int i = 0; i < count; ++i) {
                            markers[i] = BatteryDb.markerFromCursor(cursor);
                            cursor.moveToNext();
                        }

                        cursor.close();
                        HashMap statsByName = new HashMap();
                        // The first occurrence of each name seeds one PowerStat, which accumulates
                        // every marker from that point on with the same name and index. For
                        // example, a name found at positions 0, 3 and 7 accumulates all three.
                        for(int i = 0; i < count; ++i) {
                            BatteryRecord marker = markers[i];
                            if(!statsByName.containsKey(marker.name)) {
                                PowerStat stat = new PowerStat();
                                stat.name = marker.name;
                                stat.index = marker.index;
                                stat.level = marker.level;
                                statsByName.put(stat.name, stat);
                                for(int j = i; j < count; ++j) {
                                    BatteryRecord other = markers[j];
                                    if(other.index == marker.index && other.name.equals(marker.name)) {
                                        stat.accumulate(other);
                                    }
                                }
                            }
                        }

                        // One row is inserted for each distinct marker name, in the HashMap's key
                        // order rather than by marker position.
                        for(Object key: statsByName.keySet()) {
                            PowerStat stat = (PowerStat)statsByName.get((String)key);
                            if(stat != null) {
                                database.insert("marker_stats", null, BatteryDb.statsValues(stat, false));
                            }
                        }
                    }

                    store.close();
                }

                BatteryHistoryStore.unregister(SystemToolTask.class);
                return;
            }
            case 1: {
                // Stats are deleted by the selection's lastSeen value. Then only the markers of
                // its index whose name matches are deleted; other names of the same type stay.
                MarkListFragment fragment = ((StatsHolder)target).fragment;
                BatteryDb statsDb = new BatteryDb(fragment.context(), 8);
                statsDb.deleteMarkerStats(fragment.selectedStats.lastSeen);
                statsDb.close();
                int i = 0;
                BatteryDb markerDb = new BatteryDb(fragment.context(), 0);
                BatteryRecord[] markers = markerDb.getMarkersByType(fragment.selectedStats.index);
                int count = markers.length;
                while(i < count) {
                    BatteryRecord marker = markers[i];
                    if(fragment.selectedStats.name.equals(marker.name)) {
                        markerDb.deleteMarker(marker.id);
                    }

                    ++i;
                }

                markerDb.close();
                return;
            }
            case 2: {
                MarkListFragment fragment = (MarkListFragment)((Builder)target).parent;
                PowerStat selected = fragment.selectedStats;
                // With no selection, the fragment's base stats supply the type, and every stat and
                // marker of that type is deleted.
                int type = selected == null ? fragment.baseStats.index : selected.index;
                BatteryDb statsDb = new BatteryDb(fragment.context(), 8);
                PowerStat[] stats = statsDb.getMarkerStatsByType(type);
                int statCount = stats.length;
                BatteryDb markerDb = new BatteryDb(fragment.context(), 0);
                BatteryRecord[] markers = markerDb.getMarkersByType(type);
                int markerCount = markers.length;
                int total = markerCount + statCount;
                // Progress counts stats first, then markers. With 3 stats and 4 markers the total
                // is 7: stats report 0 to 2 and markers report 3 to 6.
                updateProgress(total, null, 0);
                for(int i = 0; i < statCount; ++i) {
                    statsDb.deleteMarkerStats(stats[i].lastSeen);
                    updateProgress(total, null, i);
                }

                statsDb.close();
                for(int i = 0; i < markerCount; ++i) {
                    markerDb.deleteMarker(markers[i].id);
                    updateProgress(total, null, statCount + i);
                }

                markerDb.close();
                return;
            }
            default: {
                // The allowSystemAPK preference is set to false and committed before any file is
                // touched.
                PrefsEditor editor = DisplayUtil.getEditor();
                editor.putBoolean("allowSystemAPK", false);
                DisplayUtil.commit(editor);
                RootModuleHelper helper = new RootModuleHelper((lib3c_install_helper)target, 11);
                // The APK path is the installed package's sourceDir when the lookup succeeds;
                // otherwise it comes from the helper's system app path for the given APK name.
                ApplicationInfo info = AccessChecker.getApplicationInfo((Context)helper.second, "ccc71.at.system");
                String apkPath = info == null ? null : info.sourceDir;
                if(apkPath == null) {
                    apkPath = helper.getSystemAppPath("ccc71.at.system", "ATSystem.apk");
                }

                // All removal is skipped when no file exists at the resolved APK path.
                if(FileFactory.fromPath(apkPath).exists()) {
                    String magiskPath = helper.toMagiskPath(apkPath);
                    // If the path from toMagiskPath exists, that file is deleted; otherwise the
                    // original path is used.
                    String installedPath = FileFactory.fromPath(magiskPath).exists() ? magiskPath : apkPath;
                    // The /system branch deletes apkPath itself rather than installedPath.
                    if(installedPath.startsWith("/system")) {
                        // /system has to be writable while the APK is removed
                        lib3c_root.remount(apkPath, true);
                        lib3c_root.delete(apkPath, false);
                        lib3c_root.remount(apkPath, false);
                    }
                    else {
                        lib3c_root.delete(installedPath, false);
                    }

                    String cacheDir = "/data/dalvik-cache/" + StringUtils3.getInstructionSet() + "/";
                    lib3c_root.delete((cacheDir + apkPath.replaceAll("/", "@").substring(1) + "@classes.dex"), true);
                    String cacheDir2 = "/data/dalvik-cache/" + StringUtils3.getInstructionSet() + "/";
                    // A second cache entry with the same prefix and the dexSuffix ending is
                    // removed, then the package's data directory.
                    lib3c_root.delete((cacheDir2 + apkPath.replaceAll("/", "@").substring(1) + AccessChecker.dexSuffix), true);
                    lib3c_root.delete("/data/data/" + "ccc71.at.system", true);
                }

                return;
            }
        }
    }
}
