/*
 * When the confirm dialog reports a toggle, this passes the new value, along with the UI settings
 * stored at construction, to requestOverlayPermission on the stored overlay prefs.
 */
package app.battery;

import lib3c.indicators.prefs.lib3c_line_overlay_prefs;
import lib3c.ui.settings.lib3c_ui_settings;

public final class OverlayPrefsToggleListener implements ConfirmDialog.ToggleListener {

    public final lib3c_line_overlay_prefs overlayPrefs;
    public final lib3c_ui_settings uiSettings;

    public OverlayPrefsToggleListener(lib3c_line_overlay_prefs overlayPrefs, lib3c_ui_settings uiSettings) {
        this.overlayPrefs = overlayPrefs;
        this.uiSettings = uiSettings;
    }

    @Override
    public void confirm(final boolean newValue) {
        this.overlayPrefs.requestOverlayPermission(this.uiSettings, newValue);
    }
}
