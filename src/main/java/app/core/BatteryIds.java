package app.core;

/**
 * The ids of the battery tabs the user hid, kept '|'-separated in "ui.hidden.tabs.battery".
 */
public class BatteryIds {

    public static String[] getIds() {
        String ids = DisplayUtil.getPrefs().getString("ui.hidden.tabs.battery", "", true);
        if (ids.length() == 0) {
            return new String[0];
        }
        return StringUtils3.split(ids, '|');
    }
}
