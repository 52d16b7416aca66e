package app.core;

import android.view.View;

import lib3c.notifications.activities.lib3c_notification_packs;

/**
 * Clicks on the icon pack rows (tag: index in packs). Mode 0, the list of packs: the pack is
 * switched on for the notification. Mode 1, the packs switched on: the pack is switched off.
 * The list is then built again.
 */
public final class PackRowClickListener implements View.OnClickListener {
    public final lib3c_notification_packs activity;
    public final int mode;

    public PackRowClickListener(lib3c_notification_packs activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        int index = (Integer) v.getTag();
        String pkg = ((AppEntry) activity.packs.get(index)).title;
        NotificationEntry found = null;
        for (NotificationEntry entry : activity.shortcuts) {
            if (entry.packageName.equals(pkg)) {
                found = entry;
                break;
            }
        }
        if (mode == 0) {
            if (found != null) return;
            // The notification opens the app's main screen until a shortcut is picked
            activity.shortcuts.add(new NotificationEntry(pkg, -1));
        } else {
            if (found == null) return;
            activity.shortcuts.remove(found);
        }
        PackageStore.saveShortcuts(activity, activity.shortcuts);
        new TaskWorker(activity, activity.getPackageManager()).start(new Void[0]);
    }
}
