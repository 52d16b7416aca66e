package app.battery;

import androidx.preference.Preference;

import lib3c.app.battery_monitor.prefs.battery_calibration_prefs;
import lib3c.ui.settings.lib3c_ui_settings;

/**
 * Bundles a PreferenceTask with its settings screen. Returning true from onPreferenceClick tells the
 * preference framework the click was handled.
 */
public final class ChargerDefinitionClickListener implements Preference.OnPreferenceClickListener {
    public final app.core.PreferenceTask capacityTask;
    public final lib3c_ui_settings settings;

    public ChargerDefinitionClickListener(app.core.PreferenceTask capacityTask, lib3c_ui_settings settings) {
        this.capacityTask = capacityTask;
        this.settings = settings;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        return capacityTask.openChargerDefinition(settings, preference);
    }
}
