/*
 * Saves one widget look setting for lib3c_widget_base_prefs.widgetId each time the user changes
 * it, then refreshes the preview through prefs. List choices arrive as numeric strings: the number
 * is stored and its drawable is shown as the list dialog's icon. Colour choices are stored, and
 * the preference summary is rebuilt in that colour. One instance takes both callbacks, and mode
 * picks the WidgetHelper setter in each.
 */
package app.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

import lib3c.widgets.prefs.lib3c_widget_base_prefs;
import lib3c.widgets.prefs.lib3c_widget_look_prefs;

public final class IconPreferenceListener implements PreferenceChangeListener2, ColorListener {

    /**
     * Fixed at construction; both callbacks switch on it to pick the setting to write.
     */
    public final int mode;

    /**
     * Its settings field is the Context used both for storage and for loading drawables, and it
     * owns the preview that is refreshed after each change.
     */
    public final lib3c_widget_look_prefs prefs;
    /**
     * The list modes cast this to ListPreference, so for those modes it must be one.
     */
    public final Preference preference;

    public IconPreferenceListener(lib3c_widget_look_prefs owner, Preference pref, int mode) {
        super();
        this.mode = mode;
        this.prefs = owner;
        this.preference = pref;
    }

    // values of 128 and above index the high icon set
    @Override
    public boolean onPreferenceChange(Preference pref, Object newValue) {

        // Modes 3, 4 and 7 are colour modes handled in onColorChanged. Here any mode other than
        // 0, 1, 2 and 5 writes the single bottom icon.
        switch (mode) {
            case 0:
                // newValue must be a String holding an int, or the cast or parseInt throws. The
                // value is stored before any icon lookup.
                int top = Integer.parseInt((String) newValue);
                WidgetHelper.setWidgetIconTop(prefs.settings, lib3c_widget_base_prefs.widgetId, top);

                // -1 is stored but loads no icon, so the dialog keeps whatever icon it had before.
                if (top != -1) {
                    // For example, 130 loads highDrawables[2] and 5 loads lowDrawables[5].
                    if (top >= 128) {
                        ((ListPreference)preference).setDialogIcon(loadDrawable(prefs.settings, IconResources.highDrawables[top - 128]));
                    } else {
                        ((ListPreference)preference).setDialogIcon(loadDrawable(prefs.settings, IconResources.lowDrawables[top]));
                    }
                }
                // Runs after the setter, so the refresh comes after the new value is stored.
                prefs.refreshLastPreview();
                return true;
            case 1:
                int icon = Integer.parseInt((String) newValue);
                WidgetHelper.setWidgetIcon(prefs.settings, lib3c_widget_base_prefs.widgetId, icon);

                if (icon != -1) {
                    if (icon >= 128) {
                        ((ListPreference)preference).setDialogIcon(loadDrawable(prefs.settings, IconResources.highDrawables[icon - 128]));
                    } else {
                        ((ListPreference)preference).setDialogIcon(loadDrawable(prefs.settings, IconResources.lowDrawables[icon]));
                    }
                }
                prefs.refreshLastPreview();
                return true;
            case 2:
                // There is no -1 check here: the value indexes row 3 of gridDrawables directly, so
                // it must lie inside that row.
                int background = Integer.parseInt((String) newValue);
                WidgetHelper.setWidgetBg(prefs.settings, lib3c_widget_base_prefs.widgetId, background);

                ((ListPreference)preference).setDialogIcon(loadDrawable(prefs.settings, IconResources.gridDrawables[3][background]));
                prefs.refreshLastPreview();
                return true;
            case 5:
                // Same steps as mode 0, but the value is stored through setSingleIconTop.
                int single_top = Integer.parseInt((String) newValue);
                WidgetHelper.setSingleIconTop(prefs.settings, lib3c_widget_base_prefs.widgetId, single_top);

                if (single_top != -1) {
                    if (single_top >= 128) {
                        ((ListPreference)preference).setDialogIcon(loadDrawable(prefs.settings, IconResources.highDrawables[single_top - 128]));
                    } else {
                        ((ListPreference)preference).setDialogIcon(loadDrawable(prefs.settings, IconResources.lowDrawables[single_top]));
                    }
                }
                prefs.refreshLastPreview();
                return true;
            default:
                int single_icon = Integer.parseInt((String) newValue);
                WidgetHelper.setSingleIconBottom(prefs.settings, lib3c_widget_base_prefs.widgetId, single_icon);

                if (single_icon != -1) {
                    if (single_icon >= 128) {
                        ((ListPreference)preference).setDialogIcon(loadDrawable(prefs.settings, IconResources.highDrawables[single_icon - 128]));
                    } else {
                        ((ListPreference)preference).setDialogIcon(loadDrawable(prefs.settings, IconResources.lowDrawables[single_icon]));
                    }
                }
                prefs.refreshLastPreview();
                return true;
        }
    }

    @Override
    public void onColorChanged(int color) {
        // Every mode except 3, 4 and 7, including 0, 1, 2 and 5, falls to the default branch and
        // stores the background colour.
        switch (mode) {
            case 3:
                WidgetHelper.setWidgetGraph2Color(prefs.settings, lib3c_widget_base_prefs.widgetId, color);

                // The summary is rebuilt from preference.getTitle() and tinted from end to end, so it
                // shows the chosen colour.
                SpannableString text = new SpannableString(preference.getTitle());
                text.setSpan(new ForegroundColorSpan(color), 0, text.length(), 0);
                preference.setSummary(text);
                prefs.refreshLastPreview();
                return;
            case 4:
                WidgetHelper.setWidgetTextColor(prefs.settings, lib3c_widget_base_prefs.widgetId, color);

                SpannableString text2 = new SpannableString(preference.getTitle());
                text2.setSpan(new ForegroundColorSpan(color), 0, text2.length(), 0);
                preference.setSummary(text2);
                prefs.refreshLastPreview();
                return;
            case 7:
                WidgetHelper.setWidgetLabelColor(prefs.settings, lib3c_widget_base_prefs.widgetId, color);

                SpannableString text3 = new SpannableString(preference.getTitle());
                text3.setSpan(new ForegroundColorSpan(color), 0, text3.length(), 0);
                preference.setSummary(text3);
                prefs.refreshLastPreview();
                return;
            default:
                WidgetHelper.setWidgetBgColor(prefs.settings, lib3c_widget_base_prefs.widgetId, color);

                SpannableString text4 = new SpannableString(preference.getTitle());
                text4.setSpan(new ForegroundColorSpan(color), 0, text4.length(), 0);
                preference.setSummary(text4);
                prefs.refreshLastPreview();
        }
    }

    // a resource that cannot be loaded leaves the dialog without an icon
    private static Drawable loadDrawable(Context context, int resId) {
        Drawable drawable = null;
        try {
            drawable = context.getDrawable(resId);
        } catch (Exception e) {
        }
        return drawable;
    }
}
