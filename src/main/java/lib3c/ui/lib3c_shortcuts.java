/*
 * Describes the launcher shortcuts the app offers: activities in companion apps opened by package
 * and class name, battery screens and popups, settings pages, widget actions and the settings
 * screen. getAllShortcuts builds the whole list fresh on each call as ItemDescriptor entries keyed
 * by the int constants declared here. None of the other ShortcutProvider methods builds an intent
 * or starts an activity; they answer null, false, true or fixed IDs. getShortcutForMain ties the
 * core's main entry to SHORTCUT_MAIN, which is also the ID of the first battery-tabs entry.
 */
package lib3c.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.core.ItemDescriptor;
import app.core.PackageNames;
import app.core.ShortcutProvider;

import ccc71.at.activities.battery.at_batt_tabs;
import ccc71.at.activities.battery.at_battery_popup;
import ccc71.bmw.R;
import ccc71.bmw.settings;

import lib3c.android.settings.lib3c_settings_activity;
import lib3c.ui.activities.tweak_overlay;
import lib3c.widgets.lib3c_widgets_activity;

public class lib3c_shortcuts implements ShortcutProvider {
    /**
     * IDs given as the int argument of ItemDescriptor entries in getAllShortcuts; the battery
     * popup entry uses the literal 26 instead of a constant.
     */
    private static final int SHORTCUT_SETTINGS = 1;
    private static final int SHORTCUT_EXTERNAL_TR = 2;
    private static final int SHORTCUT_EXTERNAL_TE = 3;
    private static final int SHORTCUT_EXTERNAL_LR = 4;
    private static final int SHORTCUT_EXTERNAL_TM = 5;
    private static final int SHORTCUT_ONE_BATT = 6;
    private static final int SHORTCUT_EXTERNAL_SB = 7;
    private static final int SHORTCUT_EXTERNAL_E = 8;
    private static final int SHORTCUT_EXTERNAL_CPU = 10;
    private static final int SHORTCUT_EXTERNAL_KT = 11;
    private static final int SHORTCUT_BATT_ESTIMATES = 10;
    private static final int SHORTCUT_BATT_CALIBRATION = 11;
    private static final int SHORTCUT_BATT_COMPARE = 12;
    /**
     * Used for the entry that opens lib3c_widgets_activity with the string lib3c_widgets_update.
     */
    private static final int SHORTCUT_REFRESH_WIDGETS = 33;
    private static final int SHORTCUT_BATT_GFX = 80;
    private static final int SHORTCUT_BATT_HISTORY = 81;
    private static final int SHORTCUT_BATT_STATS = 74;
    private static final int SHORTCUT_BATT_MARKERS = 73;
    private static final int SHORTCUT_BATT_USAGE = 87;
    /**
     * SHORTCUT_BATT_SAVER and SHORTCUT_BACKGROUND_OPTIM are the only entries in getAllShortcuts
     * built with a non-zero requirement, REQUIRES_22 and REQUIRES_23 respectively.
     */
    private static final int SHORTCUT_BATT_SAVER = 110;
    private static final int SHORTCUT_BACKGROUND_OPTIM = 94;
    private static final int SHORTCUT_TOGGLE_OVERLAY = 109;

    /**
     * Returned by getShortcutForMain and also used as the ID of the at_batt_tabs entry built with
     * null strings.
     */
    private static final int SHORTCUT_MAIN = 41;

    /**
     * Requirement values passed to ItemDescriptor: zero sets no bit, while 0x2000 and 0x1000 are
     * separate single bits. isRequirementFullfilled returns true whatever the value, so no
     * requirement hides an entry through this class.
     */
    private static final int REQUIRES_NOTHING = 0;
    private static final int REQUIRES_22 = 0x2000;
    private static final int REQUIRES_23 = 0x1000;

    @Override
    public ItemDescriptor[] getAllShortcuts() {
        // Built fresh on each call. The two-argument entries name an activity in another app as a
        // PackageNames constant, a slash and the full class name, e.g. PackageNames.explorer +
        // "/lib3c.app.explorer.explorer". The eleven-argument entries give a flag, the ID, the
        // activity class, a shortcut drawable, a pair of strings, the requirement, two string
        // resources and two drawables. The at_batt_tabs entries share the first string
        // ccc71.at.batt_id and differ by the second (status, graphics, history and so on), so one
        // activity backs several shortcuts. The separator uses ID -1, no class and only a title
        // string.
        return new ItemDescriptor[]{

                // MISC -----------------
                new ItemDescriptor(
                        SHORTCUT_EXTERNAL_TM,
                        PackageNames.taskManager + "/lib3c.app.task_manager.activities.task_manager"
                ),
                new ItemDescriptor(
                        SHORTCUT_EXTERNAL_TR,
                        PackageNames.taskRecorder + "/lib3c.app.task_recorder.activities.recordings_list"
                ),
                new ItemDescriptor(
                        SHORTCUT_EXTERNAL_E,
                        PackageNames.explorer + "/lib3c.app.explorer.explorer"
                ),
                new ItemDescriptor(
                        SHORTCUT_EXTERNAL_SB,
                        PackageNames.sbPackage + "/ccc71.sb.activities.main"
                ),
                new ItemDescriptor(
                        SHORTCUT_EXTERNAL_TE, PackageNames.terminal + "/lib3c.app.terminal.activities.terminal"
                ),
                new ItemDescriptor(
                        SHORTCUT_EXTERNAL_LR,
                        PackageNames.logReader+ "/lib3c.app.log_reader.logreader"
                ),
                new ItemDescriptor(
                        SHORTCUT_EXTERNAL_CPU, PackageNames.cpuManager+"/lib3c.app.cpu_manager.activities.cpu_tabs"
                ),
                new ItemDescriptor(
                        SHORTCUT_EXTERNAL_KT, PackageNames.kernelTweaker+"/lib3c.app.kernel_tweaker.activities.at_tweaks"
                ),
                // MAIN ----------------
                new ItemDescriptor(true, SHORTCUT_MAIN,
                        at_batt_tabs.class,
                        R.drawable.shortcut_batt,
                        null, null, REQUIRES_NOTHING,
                        R.string.activity_batteries, R.string.activity_batteries,
                        R.drawable.device_access_battery, R.drawable.device_access_battery_light),
                new ItemDescriptor(false, SHORTCUT_ONE_BATT,
                        at_batt_tabs.class,
                        R.drawable.shortcut_batt,
                        "ccc71.at.batt_id", "status", REQUIRES_NOTHING,
                        R.string.text_shortcut_open_batt_status_one_click, R.string.text_open_batt_status_one_click,
                        R.drawable.ic_action_about, R.drawable.ic_action_about_light),
                new ItemDescriptor(false, SHORTCUT_BATT_GFX,
                        at_batt_tabs.class,
                        R.drawable.shortcut_graphic,
                        "ccc71.at.batt_id", "graphics", REQUIRES_NOTHING,
                        R.string.text_graphics, R.string.text_open_batt_gfx,
                        R.drawable.holo_histo, R.drawable.holo_histo_light),
                new ItemDescriptor(false, SHORTCUT_BATT_HISTORY,
                        at_batt_tabs.class,
                        R.drawable.shortcut_history,
                        "ccc71.at.batt_id", "history", REQUIRES_NOTHING,
                        R.string.text_shortcut_open_batt_history, R.string.text_open_batt_history,
                        R.drawable.collections_view_as_list, R.drawable.collections_view_as_list_light),
                new ItemDescriptor(false, SHORTCUT_BATT_MARKERS,
                        at_batt_tabs.class,
                        R.drawable.shortcut_batt_stats,
                        "ccc71.at.batt_id", "markers", REQUIRES_NOTHING,
                        R.string.text_shortcut_open_batt_markers, R.string.text_open_batt_markers,
                        R.drawable.location_place, R.drawable.location_place_light),
                new ItemDescriptor(false, SHORTCUT_BATT_STATS,
                        at_batt_tabs.class,
                        R.drawable.shortcut_stats,
                        "ccc71.at.batt_id", "past_times", REQUIRES_NOTHING,
                        R.string.button_statistics, R.string.text_open_app_stats,
                        R.drawable.holo_pie, R.drawable.holo_pie_light),
                new ItemDescriptor(false, SHORTCUT_BATT_ESTIMATES,
                        at_batt_tabs.class,
                        R.drawable.shortcut_batt_stats,
                        "ccc71.at.batt_id", "estimates", REQUIRES_NOTHING,
                        R.string.text_shortcut_open_batt_stats, R.string.text_open_batt_stats,
                        R.drawable.ic_action_data_usage, R.drawable.ic_action_data_usage_light),
                new ItemDescriptor(false, SHORTCUT_BATT_CALIBRATION,
                        at_batt_tabs.class,
                        R.drawable.shortcut_batt_calibration,
                        "ccc71.at.batt_id", "calibration", REQUIRES_NOTHING,
                        R.string.text_shortcut_open_batt_calibration, R.string.text_open_batt_calibration,
                        R.drawable.device_access_battery, R.drawable.device_access_battery_light),
                new ItemDescriptor(false, SHORTCUT_BATT_COMPARE,
                        at_batt_tabs.class,
                        R.drawable.shortcut_batt_compare,
                        "ccc71.at.batt_id", "batteries", REQUIRES_NOTHING,
                        R.string.tab_batteries, R.string.tab_batteries,
                        R.drawable.device_batteries, R.drawable.device_batteries_light),
                // POPUPS ----------------
                new ItemDescriptor(true, -1, null, 0, null, null, REQUIRES_NOTHING, 0, R.string.text_shortcut_separator_popups, 0, 0),
                new ItemDescriptor(false, 26,
                        at_battery_popup.class,
                        R.drawable.shortcut_batt,
                        null, null, REQUIRES_NOTHING,
                        R.string.text_shortcut_battery_popup, R.string.text_battery_popup,
                        R.drawable.device_access_battery, R.drawable.device_access_battery_light),
                new ItemDescriptor(false, SHORTCUT_BATT_USAGE,
                        lib3c_settings_activity.class,
                        R.drawable.shortcut_batt_stats,
                        "ccc71.at.batt.usage", null, REQUIRES_NOTHING,
                        R.string.button_usage, R.string.button_usage_full,
                        R.drawable.device_access_battery, R.drawable.device_access_battery_light),
                new ItemDescriptor(false, SHORTCUT_BATT_SAVER,
                        lib3c_settings_activity.class,
                        R.drawable.batt_charging,
                        "ccc71.at.batt.saver", null, REQUIRES_22,
                        R.string.button_usage, R.string.button_battery_saver,
                        R.drawable.device_access_battery, R.drawable.device_access_battery_light),
                new ItemDescriptor(false, SHORTCUT_BACKGROUND_OPTIM,
                        lib3c_settings_activity.class,
                        R.drawable.shortcut_batt,
                        "ccc71.at.cpu.optim", null, REQUIRES_23,
                        R.string.button_optim, R.string.button_optim_battery,
                        R.drawable.device_access_battery, R.drawable.device_access_battery_light),
                // WIDGETS ----------------
                new ItemDescriptor(false, SHORTCUT_REFRESH_WIDGETS,
                        lib3c_widgets_activity.class,
                        R.drawable.shortcut_refresh_widgets,
                        "lib3c_widgets_update", null, REQUIRES_NOTHING,
                        R.string.text_refresh, R.string.text_refresh_widget,
                        R.drawable.av_replay, R.drawable.av_replay_light),
                new ItemDescriptor(false, SHORTCUT_TOGGLE_OVERLAY,
                        tweak_overlay.class,
                        R.drawable.av_drag_vertical,
                        "lib3c.overlay.toggle", null, REQUIRES_NOTHING,
                        R.string.prefs_overlay_widget, R.string.prefs_overlay_widget_toggle,
                        R.drawable.av_drag_vertical, R.drawable.av_drag_vertical_light),
                // SETTINGS --------------------
                new ItemDescriptor(true, SHORTCUT_SETTINGS,
                        settings.class,
                        R.drawable.shortcut_settings,
                        null, null, REQUIRES_NOTHING,
                        R.string.menu_settings, R.string.menu_settings,
                        R.drawable.ic_action_settings, R.drawable.ic_action_settings_light),
        };
    }

    /**
     * Builds no intent: it returns null for every input and reads none of its arguments.
     */
    @Override
    public Intent getIntentForResult(Context ctx, ItemDescriptor item, int flags, Intent intent, int resultCode, int shortcut) {
        return null;
    }

    /**
     * Returns false without starting anything; the activity, item and intent are not read.
     */
    @Override
    public boolean startActivityForShortcut(Activity activity, ItemDescriptor item, Intent intent) {
        return false;
    }

    /**
     * No follow-up activity is started, and false is returned for every request code.
     */
    @Override
    public boolean startFollowUpActivityForResult(Activity activity, ItemDescriptor item, int requestCode, Intent data) {
        return false;
    }

    /**
     * True for every item, whatever requirement value it was built with, REQUIRES_22 and
     * REQUIRES_23 included.
     */
    @Override
    public boolean isRequirementFullfilled(Context ctx, ItemDescriptor item) {
        return true;
    }

    /**
     * The core's main entry resolves to ID 41, the first at_batt_tabs descriptor.
     */
    @Override
    public int getShortcutForMain() {
        return SHORTCUT_MAIN;
    }

    /**
     * These lookups and getShortcutForScheduler return 0, which matches no ID in getAllShortcuts,
     * since the IDs used there are -1 for the separator and 1 or higher for everything else.
     */
    public int getShortcutForCPU() {
        return 0;
    }

    public int getShortcutForApps() {
        return 0;
    }

    public int getShortcutForAnalyzer() {
        return 0;
    }

    public int getShortcutForTweaksMEM() {
        return 0;
    }

    public int getShortcutForTweaksSD() {
        return 0;
    }

    public int getShortcutForFirewall() {
        return 0;
    }

    @Override
    public int getShortcutForScheduler() {
        return 0;
    }
}
