package app.core;

import android.content.Context;

import ccc71.at.receivers.phone.at_battery_receiver;
import ccc71.bmw.R;

import java.util.ArrayList;

import lib3c.indicators.widgets.ccc71_overlay_system_bottom;
import lib3c.indicators.widgets.ccc71_overlay_system_top;

/**
 * The icon packs that show the battery notification, with the shortcut each one opens, stored in
 * the settings as "package:shortcutId" entries joined by ';'; the notification refresh rates;
 * and the two bar views of the line overlay, hidden while an app is full screen.
 */
public final class PackageStore {
    public static Boolean barsHidden;
    public static ccc71_overlay_system_top topView;
    public static ccc71_overlay_system_bottom bottomView;

    public static ArrayList<NotificationEntry> load(Context context) {
        ArrayList<NotificationEntry> list = new ArrayList<>();
        String value = DisplayUtil.getPrefs().getString(context.getString(R.string.PREFSKEY_NOTIF_PACKAGE), "", true);
        for (String item : value.split(";")) {
            int sep = item.lastIndexOf(':');
            if (sep <= 0) continue;
            try {
                list.add(new NotificationEntry(item.substring(0, sep), Integer.parseInt(item.substring(sep + 1))));
            } catch (NumberFormatException e) {
                // a damaged entry is dropped
            }
        }
        return list;
    }

    public static void save(Context context, ArrayList<NotificationEntry> list) {
        StringBuilder sb = new StringBuilder();
        for (NotificationEntry entry : list) {
            if (sb.length() != 0) sb.append(';');
            sb.append(entry.packageName).append(':').append(entry.shortcutId);
        }
        PrefsEditor editor = DisplayUtil.getEditor();
        editor.putString(context.getString(R.string.PREFSKEY_NOTIF_PACKAGE), sb.toString());
        DisplayUtil.commit(editor);
        // The battery receiver reloads its notification targets
        at_battery_receiver.loadPreferences(context);
    }

    public static void saveShortcuts(Context context, ArrayList list) {
        save(context, list);
    }

    public static ArrayList getIconPackages(Context context) {
        return load(context);
    }

    public static boolean hasIconPackages(Context context) {
        return getCount(context) != 0;
    }

    public static int getCount(Context context) {
        return load(context).size();
    }

    // Notifications to keep updated: the icon packs
    public static int getNotifyCount(Context context) {
        return getCount(context);
    }

    // Seconds between notification updates
    public static int getRefreshRate(Context context) {
        try {
            return Integer.parseInt(DisplayUtil.getPrefs().getString(context.getString(R.string.PREFSKEY_NOTIFICATION_REFRESH_RATE), "60", false));
        } catch (NumberFormatException e) {
            return 60;
        }
    }

    public static int getRate(Context context) {
        return getRefreshRate(context);
    }

    // Seconds between updates while the screen is off, 0 to pause them
    public static int getStandbyRate(Context context) {
        try {
            return Integer.parseInt(DisplayUtil.getPrefs().getString(context.getString(R.string.PREFSKEY_NOTIFICATION_STANDBY_RATE), "0", false));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // Pushes the current battery state to the notifications
    public static void refresh(Context context) {
        at_battery_receiver.updateNotifications(context);
    }

    public static void update(Context context) {
        at_battery_receiver.updateNotifications(context);
    }
}
