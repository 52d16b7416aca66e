/*
 * Rebuilds the list of installed icon packs shown by the notification-packs activity, working
 * through fields held on that activity. doInBackground reloads the saved selection, drops saved
 * entries that no longer match this app's pack family or are no longer installed, and saves the
 * list only if it changed. It then scans installed packages into packInfos, sorted by label. If
 * none qualify, it starts a download and closes the activity. onPostExecute then fills the package
 * table from packInfos and adds a second row to the active table for each selected pack.
 */
package lib3c.notifications.activities;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.view.View;

import app.battery.Base64Util;
import app.battery.BackgroundTask;
import app.battery.IdRes;
import app.battery.KeyedValue;
import app.battery.Prefs;
import app.battery.ViewUtils;

import java.util.Collections;
import java.util.List;

public class PackLoadTask extends BackgroundTask {
    private final lib3c_notification_packs activity;
    private final PackageManager pm;
    /**
     * Set once any pack entry is added; checked after the scan to decide whether to download
     * instead of showing a list.
     */
    public boolean foundAny = false;

    public PackLoadTask(lib3c_notification_packs nactivity, PackageManager packageManager) {
        super(10);
        activity = nactivity;
        pm = packageManager;
    }

    @Override
    public Object doInBackground(Object[] params) {
        // Reload selection
        Prefs.initialize(activity);
        // Reloaded first so the filtering below runs on the current saved selection.
        activity.selectedPacks = Base64Util.loadKeyedValues(activity);

        // Get apps that should not be in the list anymore
        List<PackageInfo> packs = pm.getInstalledPackages(0);
        if (activity.selectedPacks.size() != 0) {
            boolean changed = false;
            // After a removal, n and i both step back so the element shifted into slot i is not
            // skipped; removing index 2 of 5 gives n 4 and i 1, and the loop then re-checks index
            // 2.
            for (int i = 0, n = activity.selectedPacks.size(); i < n; i++) {
                KeyedValue pack = activity.selectedPacks.get(i);
                String packName = pack.key;
                // An entry is kept only if it has one of the two icon prefixes and, when this
                // app's package name starts with a family prefix, the icon prefix of that same
                // family.
                if (!packName.startsWith("ccc71.pmw.icons") && !packName.startsWith("ccc71.bmw.icons.")) {
                    activity.selectedPacks.remove(pack);
                    n--;
                    i--;
                    changed = true;
                }
                else if (activity.getPackageName().startsWith("ccc71.bmw") && !packName.startsWith("ccc71.bmw.icons.")) {
                    activity.selectedPacks.remove(pack);
                    n--;
                    i--;
                    changed = true;
                }
                else if (activity.getPackageName().startsWith("ccc71.pmw") && !packName.startsWith("ccc71.pmw.icons")) {
                    activity.selectedPacks.remove(pack);
                    n--;
                    i--;
                    changed = true;
                }
                else {
                    try {
                        // Used only as an existence check: NameNotFoundException means the pack is
                        // no longer installed.
                        pm.getPackageGids(packName);
                    }
                    catch (NameNotFoundException e) {
                        activity.selectedPacks.remove(pack);
                        n--;
                        i--;
                        changed = true;
                    }
                }
            }
            // Writes back only when an entry was removed, so an unchanged selection is not
            // rewritten.
            if (changed) {
                // Save the new packs list
                Base64Util.saveKeyedValues(activity, activity.selectedPacks);
            }
        }

        // remove all entries and rebuild the list
        activity.packInfos.clear();

        // Get all packages
        for (int i = 0, nph = packs.size(); i < nph; i++) {
            PackageInfo pack = packs.get(i);
            // Check if it's one that should be displayed
            if (!pack.packageName.startsWith("ccc71.pmw.icons") && !pack.packageName.startsWith("ccc71.bmw.icons.")) {
                continue;
            }
            else if (activity.getPackageName().startsWith("ccc71.bmw") && !pack.packageName.startsWith("ccc71.bmw.icons.")) {
                continue;
            }
            else if (activity.getPackageName().startsWith("ccc71.pmw") && !pack.packageName.startsWith("ccc71.pmw.icons")) {
                continue;
            }

            try {
                ApplicationInfo appInfo = pm.getApplicationInfo(pack.packageName, 0);

                // Create entry
                lib3c.notifications.activities.AppEntry entry = new lib3c.notifications.activities.AppEntry();
                entry.label = (String) pm.getApplicationLabel(appInfo);
                entry.label = entry.label.replace("ST - ", ""); // NOSONAR
                entry.label = entry.label.replace("ST Icons - ", "");
                entry.label = entry.label.replace("BMW - ", "");
                entry.label = entry.label.replace("BMW Icons - ", "");
                entry.label = entry.label.replace("AT Icons - ", "");
                entry.label = entry.label.replace("3C - ", "");
                // Runs after "3C - " so that "3C - Blue" becomes "Blue" rather than "- Blue".
                entry.label = entry.label.replace("3C ", "");
                entry.icon = pm.getApplicationIcon(pack.packageName);
                entry.packageName = pack.packageName;

                // noinspection unused
                int targetSdk = appInfo.targetSdkVersion;

                // Any exception while building the entry skips that package without adding it.
                activity.packInfos.add(entry);
                foundAny = true;
            }
            catch (Exception ignored) {
            }
        }

        // Sort by label
        Collections.sort(activity.packInfos, (first, second) -> first.label.compareTo(second.label));

        // With no qualifying pack, the task is cancelled and the activity closed after starting
        // the download.
        if (!foundAny) {
            activity.startDownload(true);
            cancel(false);
            activity.finish();
        }

        return null;
    }

    @Override
    public void onPostExecute(Object result) {
        // Guards against building views for an activity closed by the no-packs path or by the
        // user.
        if (activity.isFinishing())
            return;

        // clear tables
        activity.packageListTable = activity.findViewById(IdRes.package_list);
        activity.packageListTable.removeAllViews();
        activity.activeListTable = activity.findViewById(IdRes.package_activated);
        activity.activeListTable.removeAllViews();

        // Add all views to package table
        for (int idx = 0, n = activity.packInfos.size(); idx < n; idx++) {
            // Rows refer to packs by their index in packInfos, so the list must not change while
            // the tables are built.
            View newView = lib3c_notification_packs.createPackRow(activity, pm, idx, false);
            // Add to table row
            activity.packageListTable.addView(newView);

            // Add line to active list
            if (lib3c_notification_packs.containsPack(activity, activity.selectedPacks, activity.packInfos.get(idx).packageName)) {
                // A selected pack gets a second row, built with the active flag set, in the active
                // table.
                newView = lib3c_notification_packs.createPackRow(activity, pm, idx, true);
                // Add to table row
                activity.activeListTable.addView(newView);
            }
        }

        // The theme is applied to the active table only.
        ViewUtils.applyTheme(activity, activity.activeListTable);
    }

}
