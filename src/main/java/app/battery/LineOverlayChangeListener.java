/*
 * Forwards preference changes to the line-overlay prefs object's updateRefreshRateSummary.
 */
package app.battery;

import android.preference.Preference;

import lib3c.indicators.prefs.lib3c_line_overlay_prefs;

public final class LineOverlayChangeListener implements Preference.OnPreferenceChangeListener {
    public final lib3c_line_overlay_prefs prefs;

    public LineOverlayChangeListener(lib3c_line_overlay_prefs prefs) {
        this.prefs = prefs;
    }

    @Override // android.preference.Preference.OnPreferenceChangeListener
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        // The result decides, under the Android preference API, whether the new value is kept;
        // false discards it.
        return this.prefs.updateRefreshRateSummary(preference, obj);
    }
}
