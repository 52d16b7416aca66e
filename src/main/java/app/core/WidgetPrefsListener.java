/*
 * Handles value changes and clicks on widget preference screens and writes each choice into the
 * widget's settings. The mode chosen at construction decides which setting a handler touches. Mode
 * 3 edits the right-hand value and any other mode edits the left, while in clicks mode 1 edits the
 * widget shortcut and any other mode edits the label shortcut. Each edit then refreshes the
 * preview held by the owning prefs screen.
 */
package app.core;

import android.content.Intent;
import android.util.Log;

import androidx.preference.Preference;

import ccc71.bmw.R;

import lib3c.ui.shortcuts.lib3c_shortcut_create;
import lib3c.widgets.prefs.lib3c_widget_base_prefs;
import lib3c.widgets.prefs.lib3c_widget_content_prefs;

public final class WidgetPrefsListener implements ValueChangedListener,
        PreferenceChangeListener2, PreferenceClickListener {
    public final lib3c_widget_content_prefs prefs;
    /**
     * Selects the branch in onValueChanged and onPreferenceClick; onPreferenceChange ignores it.
     */
    public final int mode;

    public WidgetPrefsListener(lib3c_widget_content_prefs prefs, int mode) {
        this.mode = mode;
        this.prefs = prefs;
    }

    @Override
    public void onValueChanged(int value) {
        switch (mode) {
            case 3:
                // The value is stored and a helper is installed only when it differs from what is
                // saved, but the preview is refreshed every time. For example, choosing 2 when 1
                // is stored saves "2" and calls ensureHelperInstalled(1).
                if (WidgetHelper.getWidgetRight(prefs.settings, lib3c_widget_base_prefs.widgetId) != value) {
                    WidgetHelper.setWidgetRight(lib3c_widget_base_prefs.widgetId, prefs.settings, String.valueOf(value));
                    prefs.ensureHelperInstalled(value - 1);
                }
                prefs.refreshLastPreview();
                break;
            default:
                if (WidgetHelper.getWidgetLeft(prefs.settings, lib3c_widget_base_prefs.widgetId) != value) {
                    WidgetHelper.setWidgetLeft(lib3c_widget_base_prefs.widgetId, prefs.settings, String.valueOf(value));
                    prefs.ensureHelperInstalled(value - 1);
                }
                prefs.refreshLastPreview();
                break;
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        switch (mode) {
            // The two branches differ only in which shortcut ID is preselected, the title, and the
            // request code, 2 for the widget and 4 for the label, which tells the result handler
            // which shortcut to update.
            case 1:
                // Widget click
                try {
                    Intent intent = new Intent(prefs.settings, lib3c_shortcut_create.class);
                    intent.setAction(Intent.ACTION_CREATE_SHORTCUT);
                    intent.putExtra("no.input", true);
                    intent.putExtra("ccc71.shortcut.ID",
                            WidgetHelper.getWidgetShortcut(prefs.settings, lib3c_widget_base_prefs.widgetId));
                    intent.putExtra("title", R.string.prefs_title_widget_click);
                    intent.putExtra("no.theming", true);
                    prefs.startActivityForResult(intent, 2);
                } catch (Exception e) {
                    Log.e("3c.widgets", "Error loading shortcut creation", e);
                }
                // Returning false leaves the click to normal preference handling, and a failure to
                // launch is only logged.
                return false;
            default:
                // Label click
                try {
                    Intent intent = new Intent(prefs.settings, lib3c_shortcut_create.class);
                    intent.setAction(Intent.ACTION_CREATE_SHORTCUT);
                    intent.putExtra("no.input", true);
                    intent.putExtra("ccc71.shortcut.ID",
                            WidgetHelper.getWidgetLabelShortcut(prefs.settings, lib3c_widget_base_prefs.widgetId));
                    intent.putExtra("title", R.string.prefs_title_widget_label_click);
                    intent.putExtra("no.theming", true);
                    prefs.startActivityForResult(intent, 4);
                } catch (Exception e) {
                    Log.e("3c.widgets", "Error loading shortcut creation", e);
                }
                return false;
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // A null or non-Boolean value throws here before anything is saved.
        boolean enabled = (Boolean) newValue;
        WidgetHelper.setWidgetPercent(prefs.settings, lib3c_widget_base_prefs.widgetId, enabled);
        prefs.refreshLastPreview();
        // Returning true lets the preference keep the new state.
        return true;
    }
}
