/*
 * Routes a view click by the type of its target and then by mode. A community comparison target
 * opens its settings screen, refreshes its model picker, or opens help for any other mode.
 * Otherwise, mode 2 moves the estimates graph to the next non-zero group, and mode 8 removes a
 * launcher shortcut and closes its editor with a cancelled result. Other modes do nothing.
 */
package app.core;

import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.os.Build;
import android.util.Log;
import android.view.View;

import java.util.Collections;
import java.util.List;

import ccc71.at.activities.battery.at_community_compare;
import lib3c.app.battery.widgets.ccc71_ge_view;
import lib3c.app.battery_monitor.prefs.battery_community_prefs;
import lib3c.ui.shortcuts.lib3c_shortcut_create;

/**
 * Clicks of several screens. On the community comparison: 0 and 1 open the community settings
 * (where sharing is turned on), 2 refreshes the model picker's entries with the filter before its
 * list opens, 3 opens the online help. Else by mode: 2 the estimates graph shows the next non-zero
 * estimate, 8 removes the shortcut being edited from the launcher.
 */
public final class ClickHandler implements View.OnClickListener {
    public final int mode;
    public final Object target;
    /**
     * The graph view for mode 2; the shorter constructors leave it null.
     */
    public final Object view;

    public ClickHandler(int mode, Object target, Object view) {
        this.mode = mode;
        this.target = target;
        this.view = view;
    }

    public ClickHandler(int mode, Object target) {
        this(mode, target, null);
    }

    public ClickHandler(at_community_compare activity, int mode) {
        this(mode, activity, null);
    }

    @Override
    public void onClick(View v) {
        // The type is checked before the mode because mode 2 means a different action for each
        // kind of target.
        if (target instanceof at_community_compare) {
            at_community_compare activity = (at_community_compare) target;
            switch (mode) {
                case 0:
                case 1: {
                    Intent intent = new Intent(activity, ThemeHelper.getInstance().getSettingsActivity());
                    // This extra names the preference fragment the settings screen opens on.
                    intent.putExtra(":android:show_fragment", battery_community_prefs.class.getName());
                    // A failed start is only logged, so the click then does nothing visible.
                    try {
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        Log.e("3c.app.bm", "Failed to open the community settings", e);
                    }
                    break;
                }
                case 2:
                    activity.updateModelPicker();
                    break;
                default:
                    ThemeHelper.openUrl(activity, activity.getHelpUrl());
                    break;
            }
            return;
        }
        switch (mode) {
            case 2: {
                BatteryEstimatesFragment fragment = (BatteryEstimatesFragment) target;
                ccc71_ge_view graph = (ccc71_ge_view) view;
                int[][] estimates = fragment.graphColors;
                if (estimates == null || fragment.estimate == null) {
                    return;
                }
                // A non-zero sum proves that at least one group has a non-zero value, so the
                // search below ends.
                int sum = 0;
                for (int[] estimate : estimates) {
                    sum += estimate[1];
                }
                // From the estimate shown, the next one with a value, wrapping past the end; all
                // zero leaves the selection as it is.
                if (sum != 0) {
                    // Example: with values 5, 0, 0, 3 and group 0 shown, index goes to 1 and 2
                    // (both zero), then to 3, which is picked; from 3 it wraps to 0.
                    int index = graph.getMaxIndex();
                    do {
                        index++;
                        if (index >= estimates.length) {
                            index = 0;
                        }
                    } while (estimates[index][1] == 0);
                    fragment.selectedGroup = index;
                }
                // Runs when the sum is zero too, redrawing with the selection unchanged.
                graph.setEstimates(fragment.estimate.timestamp, fragment.selectedGroup, estimates);
                break;
            }
            case 8: {
                lib3c_shortcut_create activity = (lib3c_shortcut_create) ((MultiTask) target).target;
                // The id from the edit intent wins, and the activity's own shortcutId is used when
                // the extra is missing.
                int id = activity.editIntent.getIntExtra("ccc71.shortcut.ID", activity.shortcutId);
                // ShortcutManager exists from Android 7.1 (API 25); on older devices the editor
                // only sets its result and closes.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                    try {
                        ShortcutManager manager = activity.getSystemService(ShortcutManager.class);
                        List<String> ids = Collections.singletonList("shortcut_" + id);
                        // Removing drops the shortcut from the dynamic list; disabling also covers
                        // a copy the user pinned.
                        manager.removeDynamicShortcuts(ids);
                        manager.disableShortcuts(ids);
                    } catch (Exception e) {
                        Log.e("3c.ui", "Failed to remove shortcut " + id, e);
                    }
                }
                activity.setResult(android.app.Activity.RESULT_CANCELED);
                activity.finish();
                break;
            }
        }
    }
}
