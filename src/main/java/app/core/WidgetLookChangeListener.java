/*
 * Applies widget look settings to the widget being edited, whose id sits in the shared static
 * lib3c_widget_base_prefs.widgetId, and can copy that look onto every other placed widget. Each
 * listener serves one preference, and its mode picks which setting a change writes through
 * WidgetHelper, after which most modes redraw the preview via refreshLastPreview. A click works
 * differently: it reads each look setting of the edited widget and writes it to the other ids in
 * lib3c_widget_base.widgetIds. Widgets whose config string changed are recorded in
 * lib3c_widget_base_prefs.changedWidgetIds. Both paths read the edited id from that shared static
 * field, so it has to name the edited widget before the preference screen reacts.
 */
package app.core;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.text.InputType;
import android.util.Log;

import androidx.preference.Preference;

import ccc71.bmw.R;

import java.util.ArrayList;

import lib3c.ui.widgets.lib3c_edit_text;
import lib3c.widgets.lib3c_widget_base;
import lib3c.widgets.prefs.lib3c_widget_base_prefs;
import lib3c.widgets.prefs.lib3c_widget_look_prefs;

public final class WidgetLookChangeListener implements Preference.OnPreferenceChangeListener, PreferenceClickListener {
    /**
     * Selects the branch of onPreferenceChange: values 0 to 11 each have their own case, and any
     * other value falls through to the label-text path at the end.
     */
    public final int mode;
    /**
     * Owning preference screen; its settings field is the Context for every WidgetHelper call, and
     * its refreshLastPreview redraws the preview.
     */
    public final lib3c_widget_look_prefs lookPrefs;

    public WidgetLookChangeListener(lib3c_widget_look_prefs lookPrefs, int mode) {
        this.mode = mode;
        this.lookPrefs = lookPrefs;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Runs before the shared widgetIds list is read, so that list is filled for this context.
        lib3c_widget_base.ensureInitialized(this.lookPrefs.settings);
        ArrayList<Integer> widgetIds = lib3c_widget_base.widgetIds;
        // Runs before any value is read from the edited widget, so whatever it stores is what the
        // loop below copies.
        this.lookPrefs.persistWidgetState();
        PrefsStore prefs = DisplayUtil.getPrefsStore();
        PrefsEditor editor = new PrefsEditor(prefs);
        AppWidgetManager mgr = AppWidgetManager.getInstance(this.lookPrefs.settings);
        // The provider info of the edited widget decides below which colour group is copied; if it
        // is missing, nothing is copied, no toast is shown and false is returned.
        AppWidgetProviderInfo info = mgr.getAppWidgetInfo(lib3c_widget_base_prefs.widgetId);
        if (info == null) {
            Log.e("app.widgets", "Cannot update theme: no AWPI");
            return false;
        }
        for (Integer id : widgetIds) {
            // The edited widget is the source, so it is skipped rather than copied onto itself.
            if (lib3c_widget_base_prefs.widgetId == id) continue;
            // Snapshot of the target's config string taken before any write, compared after the
            // copy to tell whether this target actually changed.
            String str = this.lookPrefs.buildConfigString(id.intValue());
            WidgetHelper.setWidgetLabel(this.lookPrefs.settings, id.intValue(), WidgetHelper.getWidgetLabel(this.lookPrefs.settings, lib3c_widget_base_prefs.widgetId));
            WidgetHelper.setWidgetLabelColor(this.lookPrefs.settings, id.intValue(), WidgetHelper.getWidgetLabelColor(this.lookPrefs.settings, lib3c_widget_base_prefs.widgetId));
            WidgetHelper.setWidgetLabelBg(this.lookPrefs.settings, id.intValue(), WidgetHelper.isWidgetLabelBg(this.lookPrefs.settings, lib3c_widget_base_prefs.widgetId));
            WidgetHelper.setWidgetBg(this.lookPrefs.settings, id.intValue(), WidgetHelper.getWidgetBg(this.lookPrefs.settings, lib3c_widget_base_prefs.widgetId));
            WidgetHelper.setWidgetPaddingTop(this.lookPrefs.settings, id.intValue(), WidgetHelper.getWidgetPaddingTop(this.lookPrefs.settings, lib3c_widget_base_prefs.widgetId));
            WidgetHelper.setWidgetPaddingBottom(this.lookPrefs.settings, id.intValue(), WidgetHelper.getWidgetPaddingBottom(this.lookPrefs.settings, lib3c_widget_base_prefs.widgetId));
            // The font size is passed as text because this setter takes a string, so a stored 14
            // is written as "14".
            WidgetHelper.setWidgetFontSize(id.intValue(), this.lookPrefs.settings, String.valueOf(WidgetHelper.getWidgetFontSize(this.lookPrefs.settings, lib3c_widget_base_prefs.widgetId)));
            WidgetHelper.setWidgetTextColor(this.lookPrefs.settings, id.intValue(), WidgetHelper.getWidgetTextColor(this.lookPrefs.settings, lib3c_widget_base_prefs.widgetId));
            // The branch follows the source widget's layout, not the target's, so every target
            // gets the same group whatever its own layout is. The two s3 layouts copy charge,
            // discharge and the three estimate colours plus the scale.
            if (info.initialLayout == R.layout.pmw_widget_1x1_s3 || info.initialLayout == R.layout.pmw_widget_2x1_ds_s3) {
                WidgetHelper.setWidgetChargeColor(this.lookPrefs.settings, id.intValue(), WidgetHelper.getWidgetChargeColor(this.lookPrefs.settings, lib3c_widget_base_prefs.widgetId));
                WidgetHelper.setWidgetDischargeColor(this.lookPrefs.settings, id.intValue(), WidgetHelper.getWidgetDischargeColor(this.lookPrefs.settings, lib3c_widget_base_prefs.widgetId));
                WidgetHelper.setWidgetEstAvgColor(this.lookPrefs.settings, id.intValue(), WidgetHelper.getWidgetEstAvgColor(this.lookPrefs.settings, lib3c_widget_base_prefs.widgetId));
                WidgetHelper.setWidgetEstCurColor(this.lookPrefs.settings, id.intValue(), WidgetHelper.getWidgetEstCurColor(this.lookPrefs.settings, lib3c_widget_base_prefs.widgetId));
                WidgetHelper.setWidgetEstRtColor(this.lookPrefs.settings, id.intValue(), WidgetHelper.getWidgetEstRtColor(this.lookPrefs.settings, lib3c_widget_base_prefs.widgetId));
                WidgetHelper.setWidgetScale(id.intValue(), this.lookPrefs.settings, String.valueOf(WidgetHelper.getWidgetScale(this.lookPrefs.settings, lib3c_widget_base_prefs.widgetId)));
            } else if (info.initialLayout == R.layout.at_widget_graph) {
                WidgetHelper.setWidgetGraphColor(this.lookPrefs.settings, id.intValue(), WidgetHelper.getWidgetGraphColor(this.lookPrefs.settings, lib3c_widget_base_prefs.widgetId));
                WidgetHelper.setWidgetGraph2Color(this.lookPrefs.settings, id.intValue(), WidgetHelper.getWidgetGraph2Color(this.lookPrefs.settings, lib3c_widget_base_prefs.widgetId));
                WidgetHelper.setWidgetChargeColor(this.lookPrefs.settings, id.intValue(), WidgetHelper.getWidgetChargeColor(this.lookPrefs.settings, lib3c_widget_base_prefs.widgetId));
                WidgetHelper.setWidgetDischargeColor(this.lookPrefs.settings, id.intValue(), WidgetHelper.getWidgetDischargeColor(this.lookPrefs.settings, lib3c_widget_base_prefs.widgetId));
                WidgetHelper.setWidgetGfxLegend(this.lookPrefs.settings, id.intValue(), WidgetHelper.isWidgetGfxLegend(this.lookPrefs.settings, lib3c_widget_base_prefs.widgetId));
            } else if (info.initialLayout == R.layout.at_widget_single_1x1) {
                WidgetHelper.setWidgetBgColor(this.lookPrefs.settings, id.intValue(), WidgetHelper.getWidgetBgColor(this.lookPrefs.settings, lib3c_widget_base_prefs.widgetId));
                WidgetHelper.setWidgetGraphColor(this.lookPrefs.settings, id.intValue(), WidgetHelper.getWidgetGraphColor(this.lookPrefs.settings, lib3c_widget_base_prefs.widgetId));
                WidgetHelper.setWidgetGraph2Color(this.lookPrefs.settings, id.intValue(), WidgetHelper.getWidgetGraph2Color(this.lookPrefs.settings, lib3c_widget_base_prefs.widgetId));
            } else {
                WidgetHelper.setWidgetGraphColor(this.lookPrefs.settings, id.intValue(), WidgetHelper.getWidgetGraphColor(this.lookPrefs.settings, lib3c_widget_base_prefs.widgetId));
                WidgetHelper.setWidgetGraph2Color(this.lookPrefs.settings, id.intValue(), WidgetHelper.getWidgetGraph2Color(this.lookPrefs.settings, lib3c_widget_base_prefs.widgetId));
            }
            // Only targets whose config string differs are listed, and the contains check keeps
            // each id at most once, so copying twice onto widget 7 leaves a single entry.
            if (!str.equals(this.lookPrefs.buildConfigString(id.intValue())) && !lib3c_widget_base_prefs.changedWidgetIds.contains(id)) {
                lib3c_widget_base_prefs.changedWidgetIds.add(id);
            }
        }
        // Committed once after the loop, then the user is told the theme was updated.
        DisplayUtil.commitEditor(editor);
        ToastUtils.show(this.lookPrefs.settings, R.string.theme_updated);
        return true;
    }

    @Override
    public boolean onPreferenceChange(Preference pref, Object newValue) {
        // Each case casts newValue to the type its preference delivers: String for text and list
        // entries, Integer for 1 and 9, and Boolean for 3, 4 and 10. Returning true lets the
        // preference keep the new value.
        switch (this.mode) {
            case 0: {
                String value = (String)newValue;
                WidgetHelper.setWidgetLabelText(lib3c_widget_base_prefs.widgetId, this.lookPrefs.settings, value);
                this.lookPrefs.refreshLastPreview();
                return true;
            }
            case 1: {
                int value = (Integer)newValue;
                WidgetHelper.setEmptyGaugeSize(this.lookPrefs.settings, lib3c_widget_base_prefs.widgetId, value);
                this.lookPrefs.refreshLastPreview();
                return true;
            }
            case 2: {
                String value = (String)newValue;
                int type = Integer.parseInt(value);
                // The type is written only when it differs from the stored one, but the preview is
                // refreshed either way.
                if (type != WidgetHelper.getWidgetGfxType(this.lookPrefs.settings, lib3c_widget_base_prefs.widgetId)) {
                    WidgetHelper.setWidgetGfxType(this.lookPrefs.settings, lib3c_widget_base_prefs.widgetId, type);
                }
                this.lookPrefs.refreshLastPreview();
                return true;
            }
            case 3: {
                boolean value = (Boolean)newValue;
                // An unchanged legend flag returns at once, without writing or redrawing.
                if (value == WidgetHelper.isWidgetGfxLegend(this.lookPrefs.settings, lib3c_widget_base_prefs.widgetId)) {
                    return true;
                }
                WidgetHelper.setWidgetGfxLegend(this.lookPrefs.settings, lib3c_widget_base_prefs.widgetId, value);
                this.lookPrefs.refreshLastPreview();
                return true;
            }
            case 4: {
                boolean value = (Boolean)newValue;
                if (value == WidgetHelper.isWidgetGfxGrid(this.lookPrefs.settings, lib3c_widget_base_prefs.widgetId)) {
                    return true;
                }
                Context context = this.lookPrefs.settings;
                int widgetId = lib3c_widget_base_prefs.widgetId;
                // The grid flag is written straight to the store under the resource key with the
                // widget id appended, so each widget keeps its own flag. The commit comes before
                // the preview refresh.
                String key = context.getString(R.string.PREFSKEY_WIDGET_GFX_GRID) + widgetId;
                PrefsEditor editor = DisplayUtil.getEditor();
                editor.putBoolean(key, value);
                DisplayUtil.commitEditor(editor);
                this.lookPrefs.refreshLastPreview();
                return true;
            }
            case 5: {
                String scaleText = (String)newValue;
                // The scale is stored as raw text, and this mode does not refresh the preview.
                WidgetHelper.setWidgetScale(lib3c_widget_base_prefs.widgetId, this.lookPrefs.settings, scaleText);
                return true;
            }
            case 6: {
                String paddingText = (String)newValue;
                int padding = 0;
                // Text that is not a whole number, such as "abc", leaves padding at 0, so the top
                // padding is reset rather than the change being rejected.
                try {
                    padding = Integer.parseInt(paddingText);
                } catch (NumberFormatException padding2) {
                }
                WidgetHelper.setWidgetPaddingTop(this.lookPrefs.settings, lib3c_widget_base_prefs.widgetId, padding);
                this.lookPrefs.refreshLastPreview();
                return true;
            }
            case 7: {
                String paddingText = (String)newValue;
                int padding = 0;
                try {
                    // The same fallback to 0 applies to the bottom padding.
                    padding = Integer.parseInt(paddingText);
                } catch (NumberFormatException padding2) {
                }
                WidgetHelper.setWidgetPaddingBottom(this.lookPrefs.settings, lib3c_widget_base_prefs.widgetId, padding);
                this.lookPrefs.refreshLastPreview();
                return true;
            }
            case 8: {
                String value = (String)newValue;
                Context context = this.lookPrefs.settings;
                int widgetId = lib3c_widget_base_prefs.widgetId;
                // The quality string is stored under a per-widget key built the same way as the
                // grid key, and the preview is not redrawn.
                String key = context.getString(R.string.PREFSKEY_WIDGET_QUALITY) + widgetId;
                PrefsEditor editor = DisplayUtil.getEditor();
                editor.setString(key, value);
                DisplayUtil.commitEditor(editor);
                return true;
            }
            case 9: {
                int width = (Integer)newValue;
                WidgetHelper.setWidgetGaugeSize(this.lookPrefs.settings, lib3c_widget_base_prefs.widgetId, width);
                this.lookPrefs.refreshLastPreview();
                return true;
            }
            case 10: {
                boolean bg = (Boolean)newValue;
                WidgetHelper.setWidgetLabelBg(this.lookPrefs.settings, lib3c_widget_base_prefs.widgetId, bg);
                this.lookPrefs.refreshLastPreview();
                return true;
            }
            case 11: {
                String sizeText = (String)newValue;
                // The list value is parsed first. A size of zero or more is applied directly,
                // while a negative entry such as "-1" opens an entry dialog instead.
                int size = Integer.parseInt(sizeText);
                boolean res = true;

                if (size >= 0) {
                	WidgetHelper.setWidgetFontSize(lib3c_widget_base_prefs.widgetId, this.lookPrefs.settings, sizeText);
                	this.lookPrefs.refreshLastPreview();
                } else {
                	// A negative value asks for a custom size to be entered
                	lib3c_edit_text input = new lib3c_edit_text(this.lookPrefs.settings);

                	input.setInputType(InputType.TYPE_CLASS_NUMBER);
                	// The numeric field is prefilled with the widget's current font size.
                	input.setText(String.valueOf(WidgetHelper.getWidgetFontSize(this.lookPrefs.settings, lib3c_widget_base_prefs.widgetId)));
                	AlertBuilder builder = new AlertBuilder(lookPrefs.settings);
                	builder.setTitle(R.string.text_select_value);
                	builder.setCancelable(true);
                	builder.setView(input);
                	// Only OK hands the input to DialogClickHandler with code 5; Cancel just
                	// closes the dialog.
                	builder.setPositiveButton(android.R.string.ok, new DialogClickHandler(5, this.lookPrefs, input));
                	builder.setNegativeButton(android.R.string.cancel, null);
                	builder.show(true, null);
                	// The keyboard is requested after the dialog is shown, so the field can take
                	// the typed value.
                	ThemeHelper.showKeyboard(lookPrefs.settings, input);
                	// False rejects the negative list choice so the preference does not store it;
                	// any new size comes from the dialog's OK handler.
                	res = false;
                }
                return res;
            }
        }
        // Modes outside 0 to 11 end here and treat newValue as label text, just as mode 0 does.
        WidgetHelper.setWidgetLabelText(lib3c_widget_base_prefs.widgetId, this.lookPrefs.settings, (String)newValue);
        this.lookPrefs.refreshLastPreview();
        return true;
    }
}
