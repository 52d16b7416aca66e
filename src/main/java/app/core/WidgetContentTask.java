package app.core;

import androidx.preference.Preference;

import ccc71.at.widgets.at_widget_graph_2x1;

import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.ui.settings.prefs.lib3c_switch_preference;
import lib3c.widgets.prefs.lib3c_widget_base_prefs;
import lib3c.widgets.prefs.lib3c_widget_content_prefs;

/**
 * Sets the data of the top (main) graph of a graph widget. Data that cannot have a second graph
 * switches the second graph off; then the entries show the new state.
 */
public final class WidgetContentTask extends AsyncTaskBase<Void, Void, Void> {
    public final lib3c_widget_content_prefs prefs;
    public final lib3c_ui_settings settings;
    public final String value;
    public final int top;
    public final lib3c_switch_preference switchPref;
    public final Preference topPref;
    public final Preference bottomPref;

    // The listener of the value dialog holds the bottom entry first, then the top one
    public WidgetContentTask(lib3c_widget_content_prefs prefs, lib3c_ui_settings settings, String value, int top,
                             lib3c_switch_preference switchPref, Preference bottomPref, Preference topPref) {
        this.prefs = prefs;
        this.settings = settings;
        this.value = value;
        this.top = top;
        this.switchPref = switchPref;
        this.topPref = topPref;
        this.bottomPref = bottomPref;
    }

    @Override
    public Void doInBackground(Void[] params) {
        int widgetId = lib3c_widget_base_prefs.widgetId;
        WidgetHelper.setWidgetTop(widgetId, settings, value);
        if (!at_widget_graph_2x1.canShowSecondaryGraph(top)) {
            // a shown second graph (bottom -1 or more) is stored switched off as -bottom - 2
            int bottom = WidgetHelper.getWidgetBottom(settings, widgetId);
            if (bottom > -1) {
                WidgetHelper.setWidgetBottom(widgetId, settings, String.valueOf(-bottom - 2));
            }
        }
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        int widgetId = lib3c_widget_base_prefs.widgetId;
        if (topPref != null) {
            topPref.setSummary(WidgetHelper.getWidgetName(settings, top));
        }
        boolean secondary = at_widget_graph_2x1.canShowSecondaryGraph(top);
        if (switchPref != null) {
            switchPref.setEnabled(secondary);
            switchPref.setChecked(secondary && WidgetHelper.getWidgetBottom(settings, widgetId) >= -1);
        }
        if (bottomPref != null) {
            bottomPref.setSummary(WidgetHelper.getWidgetName(settings, WidgetHelper.getWidgetBottom(settings, widgetId)));
        }
        prefs.refreshLastPreview();
    }
}
