/*
 * Lets the user pick the data one slot of the edited widget shows. A preference click opens
 * pickData's dialog, which lists "off" and then every available widget data item. The picked data
 * id (-1 for off) comes back to onValueChanged. That method stores the id in the slot chosen by
 * mode, renames the preference summary and refreshes the preview. pickData is static and also
 * serves GaugeCenterClickListener.
 */
package app.core;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;

import ccc71.bmw.R;

import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.widgets.prefs.lib3c_widget_base_prefs;
import lib3c.widgets.prefs.lib3c_widget_content_prefs;

/**
 * Picks the data shown in one slot of the widget being edited and stores it. Modes: 1 and 18
 * top, 2 and 19 bottom, 3 the 1x1 center (stored one above the data id, 0 for none), 0 the 2x1
 * center, 16 top right, 17 bottom right, 14 gauge center, 15 gauge (stored one above).
 */
public final class GaugeClickListener implements Preference.OnPreferenceClickListener, ValueChangedListener {
    public final lib3c_widget_content_prefs prefs;
    public final lib3c_ui_settings settings;
    public final Preference pref;
    public final int mode;

    public GaugeClickListener(lib3c_widget_content_prefs prefs, lib3c_ui_settings settings, Preference pref, int mode) {
        this.prefs = prefs;
        this.settings = settings;
        this.pref = pref;
        this.mode = mode;
    }

    /**
     * Lists the widget data items (first "off", which gives -1) and passes the picked data id on.
     */
    public static void pickData(Context context, CharSequence title, final ValueChangedListener listener) {
        // names holds one more entry than widgets, because index 0 is the "off" row.
        final WidgetInfo[] widgets = WidgetManager.createDataInterface().getAvailableWidgets();
        String[] names = new String[widgets.length + 1];
        names[0] = context.getString(R.string.text_off);
        for (int i = 0; i < widgets.length; i++) {
            names[i + 1] = context.getString(widgets[i].nameRes);
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which counts dialog rows, so it is shifted back by one: row 0 gives -1,
                        // and row 2 gives widgets[1].id.
                        listener.onValueChanged(which == 0 ? -1 : widgets[which - 1].id);
                    }
                })
                .show();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The settings screen serves as the dialog's context, and the preference's title becomes
        // the dialog's title.
        pickData(settings, pref.getTitle(), this);
        return true;
    }

    @Override
    public void onValueChanged(int id) {
        // The id of the widget being edited is read when the pick arrives, not when the listener
        // is built.
        int widgetId = lib3c_widget_base_prefs.widgetId;
        // A mode without a case stores nothing, but the summary and preview below still update.
        switch (mode) {
            case 1:
            case 18:
                WidgetHelper.setWidgetTop(widgetId, settings, String.valueOf(id));
                break;
            case 2:
            case 19:
                WidgetHelper.setWidgetBottom(widgetId, settings, String.valueOf(id));
                break;
            case 3:
                // This slot stores the id shifted up by one: off (-1) becomes "0", and data id 5
                // becomes "6".
                WidgetHelper.setWidgetCenter(widgetId, settings, String.valueOf(id + 1));
                break;
            case 0:
                WidgetHelper.setWidgetCenter(widgetId, settings, String.valueOf(id));
                break;
            case 16:
                WidgetHelper.setWidgetTopRight(widgetId, settings, String.valueOf(id));
                break;
            case 17:
                WidgetHelper.setWidgetBottomRight(widgetId, settings, String.valueOf(id));
                break;
            case 14:
                WidgetHelper.setWidgetGaugeCenter(widgetId, settings, String.valueOf(id));
                break;
            case 15:
                // The same shift as mode 3, so "0" means no gauge.
                WidgetHelper.setWidgetGauge(widgetId, settings, String.valueOf(id + 1));
                break;
        }
        // The summary is named from the unshifted id, whichever mode stored it.
        pref.setSummary(WidgetHelper.getWidgetName(settings, id));
        prefs.refreshLastPreview();
    }
}
