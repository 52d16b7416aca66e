package app.core;

import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.widgets.prefs.lib3c_widget_base_prefs;

/**
 * The settings screen and widget preferences a widget preset is loaded into.
 */
public final class WidgetState {
    public final lib3c_ui_settings settings;
    public final lib3c_widget_base_prefs prefs;

    public WidgetState(lib3c_ui_settings settings, lib3c_widget_base_prefs prefs) {
        this.settings = settings;
        this.prefs = prefs;
    }
}
