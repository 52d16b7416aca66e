/*
 * Handles the two colour picker callbacks for one preference. colorChanged writes the colour into
 * the widget settings, then calls colorSelected. colorSelected on its own only recolours the
 * preference's summary and stores nothing. The widget written to is the one named by the static id
 * field of the base prefs.
 */
package app.core;

import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import androidx.preference.Preference;

import lib3c.widgets.prefs.lib3c_widget_base_prefs;
import lib3c.widgets.prefs.lib3c_widget_colors_prefs;

/**
 * Takes a colour picked for one colour of the widget being set up (index 0 rate estimate, 1
 * average estimate, 2 text, 3 charge, 4 discharge, 5 graph, 6 second graph, 7 current estimate):
 * stores it and draws the setting's summary in it.
 */
public final class SummaryClickHandler implements ColorPickerDialog.OnColorChangedListener {
    public final lib3c_widget_colors_prefs prefs;
    public final Preference preference;
    public final int index;

    public SummaryClickHandler(lib3c_widget_colors_prefs prefs, Preference preference, int index) {
        this.prefs = prefs;
        this.preference = preference;
        this.index = index;
    }

    @Override
    public void colorChanged(int color) {
        // The id is read from the shared static field on each call, so a change to that field
        // after construction is followed.
        int widgetId = lib3c_widget_base_prefs.widgetId;
        switch (index) {
            case 0:
                WidgetHelper.setWidgetEstRtColor(prefs.settings, widgetId, color);
                break;
            case 1:
                WidgetHelper.setWidgetEstAvgColor(prefs.settings, widgetId, color);
                break;
            case 2:
                WidgetHelper.setWidgetTextColor(prefs.settings, widgetId, color);
                break;
            case 3:
                WidgetHelper.setWidgetChargeColor(prefs.settings, widgetId, color);
                break;
            case 4:
                WidgetHelper.setWidgetDischargeColor(prefs.settings, widgetId, color);
                break;
            case 5:
                WidgetHelper.setWidgetGraphColor(prefs.settings, widgetId, color);
                break;
            case 6:
                WidgetHelper.setWidgetGraph2Color(prefs.settings, widgetId, color);
                break;
            // Every index outside 0 to 6 lands here, not only 7. For example, index 9 also sets
            // the current-estimate colour.
            default:
                WidgetHelper.setWidgetEstCurColor(prefs.settings, widgetId, color);
                break;
        }
        // Calling this here makes the summary show the stored colour at once.
        colorSelected(color);
    }

    @Override
    public void colorSelected(int color) {
        CharSequence summary = preference.getSummary();
        // A preference without a summary is left as it is, since there is no text to colour.
        if (summary == null) {
            return;
        }
        // Converting the summary to a String drops any spans, so a colour from an earlier pick is
        // replaced, not stacked.
        SpannableString text = new SpannableString(summary.toString());
        // The span runs from 0 to the text's length and covers every character.
        text.setSpan(new ForegroundColorSpan(color), 0, text.length(), 0);
        preference.setSummary(text);
    }
}
