/*
 * Forwards each preference change to battery_markers_prefs.onRomMarkerChange along with the stored
 * settings object. It returns that result, which tells Android whether the new value is kept.
 */
package app.battery;

import android.preference.Preference;

import lib3c.app.battery_monitor.prefs.battery_markers_prefs;
import lib3c.ui.settings.lib3c_ui_settings;

public final class PrefChangeForwarder implements Preference.OnPreferenceChangeListener
{
    public final lib3c_ui_settings settings;

    public final battery_markers_prefs prefs;

    public PrefChangeForwarder( final battery_markers_prefs prefs, final lib3c_ui_settings settings )
    {
        this.prefs = prefs;
        this.settings = settings;
    }

    @Override
    public final boolean onPreferenceChange( Preference pref, Object newValue )
    {
        return prefs.onRomMarkerChange( settings, pref, newValue );
    }
}
