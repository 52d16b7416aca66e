/*
 * Click listener for widget look preferences that forwards each click to one of three static
 * handlers in lib3c_widget_look_prefs. The handler is chosen by the kind fixed at construction,
 * and its result is returned as whether the click was consumed.
 */
package app.battery;

import androidx.preference.Preference;

import lib3c.widgets.prefs.lib3c_widget_look_prefs;

public final class PreferenceClickDispatcher implements Preference.OnPreferenceClickListener {
    public final int kind;
    public final lib3c_widget_look_prefs prefs;
    public final IntCallback callback;

    public PreferenceClickDispatcher(lib3c_widget_look_prefs prefs, WidgetLookHost widgetLookHost, int i) {
        this.kind = i;
        this.prefs = prefs;
        this.callback = widgetLookHost;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        int i = this.kind;
        IntCallback intCallback = this.callback;
        lib3c_widget_look_prefs prefs = this.prefs;
        // Kind 0 goes to look, 1 to colour, and any other value to size.
        switch (i) {
            case 0:
                return lib3c_widget_look_prefs.handleLookClick(prefs, intCallback, preference);
            case 1:
                return lib3c_widget_look_prefs.handleColorClick(prefs, intCallback, preference);
            default:
                return lib3c_widget_look_prefs.handleSizeClick(prefs, intCallback, preference);
        }
    }
}
