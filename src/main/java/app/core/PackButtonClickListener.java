package app.core;

import android.content.ComponentName;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import lib3c.notifications.activities.lib3c_notification_packs;
import lib3c.ui.shortcuts.lib3c_shortcut_create;

/**
 * Buttons of a switched-on icon pack. Mode 0, shortcut (tag: {pack index, entry}): picks the
 * shortcut the pack's notification opens; the result comes back with the pack index as request
 * code. Mode 1, settings (tag: pack index): opens the pack's own settings screen.
 */
public final class PackButtonClickListener implements View.OnClickListener {
    public final lib3c_notification_packs activity;
    public final int mode;

    public PackButtonClickListener(lib3c_notification_packs activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        try {
            if (mode == 0) {
                Object[] tag = (Object[]) v.getTag();
                NotificationEntry entry = (NotificationEntry) tag[1];
                Intent intent = new Intent(activity, lib3c_shortcut_create.class);
                intent.setAction(Intent.ACTION_CREATE_SHORTCUT);
                intent.putExtra("no.input", true);
                intent.putExtra("ccc71.shortcut.ID", entry.shortcutId);
                activity.startActivityForResult(intent, (Integer) tag[0]);
            } else {
                String pkg = ((AppEntry) activity.packs.get((Integer) v.getTag())).title;
                Intent intent = new Intent();
                // Same look-up order as the row: the pmw settings class, then the bmw one
                ComponentName pmw = new ComponentName(pkg, "ccc71.pmw.icons.pmw_preferences");
                try {
                    activity.getPackageManager().getActivityInfo(pmw, 0);
                    intent.setComponent(pmw);
                } catch (Exception e) {
                    intent.setComponent(new ComponentName(pkg, "ccc71.bmw.icons.bmw_preferences"));
                }
                activity.pendingReturn = true;
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            Log.e("3c.notifs", "Failed to open icon pack screen", e);
        }
    }
}
