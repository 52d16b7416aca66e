/*
 * Stores and reads the per-widget display settings of the battery widgets in the app's shared
 * preferences, under keys that combine a preference name from a string resource with the widget
 * id. Each setter takes an editor from Preferences.getEditor, writes one value and hands the
 * editor to Preferences.save. Each getter reads Preferences.getPreferences() with a fallback,
 * often parsed from a string resource. Most numbers and all colors are stored as strings and
 * parsed on read, colors as "#AARRGGBB" hex text read back with Color.parseColor. A few values
 * have no widget id (refresh rates, standby flag), and the column-span and type helpers ask
 * AppWidgetManager for the widget's provider info.
 */
package app.battery;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import lib3c.lib3c_2;

/**
 * Only static methods and no fields, so all state lives in the preference store. Each call reads
 * or writes it directly, and each setter commits a single value on its own.
 */
public class WidgetPrefs {

    /**
     * The int is saved as its decimal string so that getWidgetLabel can parse it back; when
     * nothing is stored the getter falls back to "2".
     */
    public static void setWidgetLabel(Context context, int widgetId, int value) {
        // The cast to PreferencesEditor, used for its setString, requires Preferences.getEditor to
        // return that type; any other editor would throw ClassCastException here.
        SharedPreferences.Editor editor = Preferences.getEditor();
        ((PreferencesEditor) editor).setString(Strings.buildKey(context, StringIds.PREFSKEY_WIDGET_LABEL, new StringBuilder(), widgetId), String.valueOf(value));
        // SharedPreferences edits take effect only once the editor is committed, and this call is
        // what the setters rely on for that.
        Preferences.save(editor);
    }

    public static int getWidgetLabel(Context context, int widgetId) {
        // Integer.parseInt has no catch here, so a stored string that is not a decimal integer
        // makes this getter throw NumberFormatException.
        return Integer.parseInt(Preferences.getPreferences().getString(Strings.buildKey(context, StringIds.PREFSKEY_WIDGET_LABEL, new StringBuilder(), widgetId), "2"));
    }

    /**
     * The string is stored as given, with no check. getWidgetLeft later parses it as an int, so
     * callers must pass digits.
     */
    public static void setWidgetLeft(Context context, int widgetId, String value) {
        SharedPreferences.Editor editor = Preferences.getEditor();
        ((PreferencesEditor) editor).setString(Strings.buildKey(context, StringIds.PREFSKEY_WIDGET_LEFT, new StringBuilder(), widgetId), value);
        Preferences.save(editor);
    }

    public static int getWidgetLeft(Context context, int widgetId) {
        // The fallback comes from a string resource, so that resource must hold an integer literal
        // or the parse throws.
        return Integer.parseInt(Preferences.getPreferences().getString(Strings.buildKey(context, StringIds.PREFSKEY_WIDGET_LEFT, new StringBuilder(), widgetId), context.getString(StringIds.prefs_widget_left_default)));
    }

    public static void setWidgetTop(Context context, int widgetId, String value) {
        SharedPreferences.Editor editor = Preferences.getEditor();
        ((PreferencesEditor) editor).setString(Strings.buildKey(context, StringIds.PREFSKEY_WIDGET_TOP, new StringBuilder(), widgetId), value);
        Preferences.save(editor);
    }

    public static int getWidgetTop(Context context, int widgetId) {
        return Integer.parseInt(Preferences.getPreferences().getString(Strings.buildKey(context, StringIds.PREFSKEY_WIDGET_TOP, new StringBuilder(), widgetId), context.getString(StringIds.prefs_widget_top_default)));
    }

    public static int getWidgetTopLeft(Context context, int widgetId) {
        return Integer.parseInt(Preferences.getPreferences().getString(Strings.buildKey(context, StringIds.PREFSKEY_WIDGET_TOP, new StringBuilder(), widgetId), context.getString(StringIds.prefs_widget_top_left_default)));
    }

    public static void setWidgetTopRight(Context context, int widgetId, String background) {
        SharedPreferences.Editor editor = Preferences.getEditor();
        ((PreferencesEditor) editor).setString(Strings.buildKey(context, StringIds.PREFSKEY_WIDGET_TOP_RIGHT, new StringBuilder(), widgetId), background);
        Preferences.save(editor);
    }

    /**
     * Unlike the getters above, a parse failure is caught here, so an unreadable value yields 0
     * instead of an exception.
     */
    public static int getWidgetTopRight(Context context, int widgetId) {
        try {
            // This key is the resource name followed directly by the widget id, with no separator.
            return Integer.parseInt(Preferences.getPreferences().getString(context.getString(StringIds.PREFSKEY_WIDGET_TOP_RIGHT) + widgetId,
                    context.getString(StringIds.prefs_widget_top_right_default)));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The color int is written as eight-digit uppercase hex. For example, -16777216 (0xFF000000)
     * becomes "#FF000000", because %X prints an Integer as unsigned.
     */
    public static void setWidgetTextColor(Context context, int widgetId, int background) {
        SharedPreferences.Editor editor = Preferences.getEditor();
        ((PreferencesEditor) editor).setString(Strings.buildKey(context, StringIds.PREFSKEY_WIDGET_TEXT_COLOR, new StringBuilder(), widgetId), String.format("#%08X", background));
        Preferences.save(editor);
    }

    public static int getWidgetTextColor(Context context, int widgetId) {
        try {
            // Color.parseColor accepts "#RRGGBB" or "#AARRGGBB" and throws
            // IllegalArgumentException on other text; the catch turns that into 0.
            return Color.parseColor(Preferences.getPreferences().getString(context.getString(StringIds.PREFSKEY_WIDGET_TEXT_COLOR) + widgetId, "#FF33b5e5"));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Same hex encoding as setWidgetTextColor, under the graph color key.
     */
    public static void setWidgetGraphColor(Context context, int widgetId, int background) {
        SharedPreferences.Editor editor = Preferences.getEditor();
        ((PreferencesEditor) editor).setString(Strings.buildKey(context, StringIds.PREFSKEY_WIDGET_GRAPH_COLOR, new StringBuilder(), widgetId), String.format("#%08X", background));
        Preferences.save(editor);
    }

    /**
     * Same read-and-fallback scheme as getWidgetTextColor, including the 0 result on an unparsable
     * value.
     */
    public static int getWidgetGraphColor(Context context, int widgetId) {
        try {
            return Color.parseColor(Preferences.getPreferences().getString(context.getString(StringIds.PREFSKEY_WIDGET_GRAPH_COLOR) + widgetId, "#FF33b5e5"));
        } catch (Exception e) {
            return 0;
        }
    }

    public static void setWidgetChargeColor(Context context, int widgetId, int background) {
        SharedPreferences.Editor editor = Preferences.getEditor();
        ((PreferencesEditor) editor).setString(Strings.buildKey(context, StringIds.PREFSKEY_WIDGET_CHARGE_COLOR, new StringBuilder(), widgetId), String.format("#%08X", background));
        Preferences.save(editor);
    }

    /**
     * Reads the charge color the same way as the other color getters, with its own hex default.
     */
    public static int getWidgetChargeColor(Context context, int widgetId) {
        try {
            return Color.parseColor(Preferences.getPreferences().getString(context.getString(StringIds.PREFSKEY_WIDGET_CHARGE_COLOR) + widgetId, "#FF96FF8E"));
        } catch (Exception e) {
            return 0;
        }
    }

    public static void setWidgetDischargeColor(Context context, int widgetId, int background) {
        SharedPreferences.Editor editor = Preferences.getEditor();
        ((PreferencesEditor) editor).setString(Strings.buildKey(context, StringIds.PREFSKEY_WIDGET_DISCHARGE_COLOR, new StringBuilder(), widgetId), String.format("#%08X", background));
        Preferences.save(editor);
    }

    public static int getWidgetDischargeColor(Context context, int widgetId) {
        try {
            return Color.parseColor(Preferences.getPreferences().getString(context.getString(StringIds.PREFSKEY_WIDGET_DISCHARGE_COLOR) + widgetId, "#FFFF6B66"));
        } catch (Exception e) {
            return 0;
        }
    }

    public static void setWidgetGraph2Color(Context context, int widgetId, int background) {
        SharedPreferences.Editor editor = Preferences.getEditor();
        ((PreferencesEditor) editor).setString(Strings.buildKey(context, StringIds.PREFSKEY_WIDGET_GRAPH2_COLOR, new StringBuilder(), widgetId), String.format("#%08X", background));
        Preferences.save(editor);
    }

    public static int getWidgetGraph2Color(Context context, int widgetId) {
        try {
            return Color.parseColor(Preferences.getPreferences().getString(context.getString(StringIds.PREFSKEY_WIDGET_GRAPH2_COLOR) + widgetId, "#FF007FFF"));
        } catch (Exception e) {
            return 0;
        }
    }

    public static void setWidgetBgColor(Context context, int widgetId, int background) {
        SharedPreferences.Editor editor = Preferences.getEditor();
        ((PreferencesEditor) editor).setString(Strings.buildKey(context, StringIds.PREFSKEY_WIDGET_BG_COLOR, new StringBuilder(), widgetId), String.format("#%08X", background));
        Preferences.save(editor);
    }

    /**
     * A failed parse returns 0, as in the other color getters.
     */
    public static int getWidgetBgColor(Context context, int widgetId) {
        try {
            return Color.parseColor(Preferences.getPreferences().getString(context.getString(StringIds.PREFSKEY_WIDGET_BG_COLOR) + widgetId, "#00000000"));
        } catch (Exception e) {
            return 0;
        }
    }

    public static void setWidgetEstCurColor(Context context, int widgetId, int background) {
        SharedPreferences.Editor editor = Preferences.getEditor();
        ((PreferencesEditor) editor).setString(Strings.buildKey(context, StringIds.PREFSKEY_WIDGET_EST_CUR_COLOR, new StringBuilder(), widgetId), String.format("#%08X", background));
        Preferences.save(editor);
    }

    public static int getWidgetEstCurColor(Context context, int widgetId) {
        try {
            return Color.parseColor(Preferences.getPreferences().getString(context.getString(StringIds.PREFSKEY_WIDGET_EST_CUR_COLOR) + widgetId, "#ffff6060"));
        } catch (Exception e) {
            return 0;
        }
    }

    public static void setWidgetEstAvgColor(Context context, int widgetId, int background) {
        SharedPreferences.Editor editor = Preferences.getEditor();
        ((PreferencesEditor) editor).setString(Strings.buildKey(context, StringIds.PREFSKEY_WIDGET_EST_AVG_COLOR, new StringBuilder(), widgetId), String.format("#%08X", background));
        Preferences.save(editor);
    }

    public static int getWidgetEstAvgColor(Context context, int widgetId) {
        try {
            return Color.parseColor(Preferences.getPreferences().getString(context.getString(StringIds.PREFSKEY_WIDGET_EST_AVG_COLOR) + widgetId, "#ff9090ff"));
        } catch (Exception e) {
            return 0;
        }
    }

    public static void setWidgetEstRtColor(Context context, int widgetId, int background) {
        SharedPreferences.Editor editor = Preferences.getEditor();
        ((PreferencesEditor) editor).setString(Strings.buildKey(context, StringIds.PREFSKEY_WIDGET_EST_RT_COLOR, new StringBuilder(), widgetId), String.format("#%08X", background));
        Preferences.save(editor);
    }

    public static int getWidgetEstRtColor(Context context, int widgetId) {
        try {
            return Color.parseColor(Preferences.getPreferences().getString(context.getString(StringIds.PREFSKEY_WIDGET_EST_RT_COLOR) + widgetId, "#ff60ff60"));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The key is the resource name, an underscore, then the widget id, the same form
     * getWidgetLabelText reads.
     */
    public static void setWidgetLabelText(Context context, int widgetId, String background) {
        SharedPreferences.Editor editor = Preferences.getEditor();
        ((PreferencesEditor) editor).setString(context.getString(StringIds.PREFSKEY_WIDGET_LABEL_TEXT) + "_" + widgetId, background);
        Preferences.save(editor);
    }

    public static void setWidgetLabelBg(Context context, int widgetId, boolean background) {
        SharedPreferences.Editor editor = Preferences.getEditor();
        // Booleans use the editor's own putBoolean, so no cast to PreferencesEditor is needed.
        editor.putBoolean(Strings.buildKey(context, StringIds.PREFSKEY_WIDGET_LABEL_BG, new StringBuilder(), widgetId), background);
        Preferences.save(editor);
    }

    public static boolean isWidgetLabelBg(Context context, int widgetId) {
        return Preferences.getPreferences().getBoolean(Strings.buildKey(context, StringIds.PREFSKEY_WIDGET_LABEL_BG, new StringBuilder(), widgetId), false);
    }

    public static boolean isWidgetPercent(Context context, int widgetId) {
        return Preferences.getPreferences().getBoolean(Strings.buildKey(context, StringIds.PREFSKEY_WIDGET_PERCENT, new StringBuilder(), widgetId), false);
    }

    public static void setWidgetPercent(Context context, int widgetId, boolean background) {
        SharedPreferences.Editor editor = Preferences.getEditor();
        editor.putBoolean(Strings.buildKey(context, StringIds.PREFSKEY_WIDGET_PERCENT, new StringBuilder(), widgetId), background);
        Preferences.save(editor);
    }

    public static String getWidgetLabelText(Context context, int widgetId) {
        // An absent key reads as the empty string, which the next line replaces with the resource
        // label.
        String label = Preferences.getPreferences().getString(context.getString(StringIds.PREFSKEY_WIDGET_LABEL_TEXT) + "_" + widgetId, "");
        // Storing an empty label therefore has the same effect as storing none: the widget shows
        // the default text from the resource.
        if (label.length() == 0) label = context.getString(StringIds.text_widget_label);
        return label;
    }

    public static int getWidgetShortcut(Context context, int widgetId) {
        // The shortcut is stored as a native int, but its fallback is a string resource that is
        // parsed each call and must therefore be an integer literal.
        return Preferences.getPreferences().getInt(context.getString(StringIds.PREFSKEY_WIDGET_SHORTCUT) + "_" + widgetId,
                Integer.parseInt(context.getString(StringIds.prefs_widget_click_default)));
    }

    public static void setWidgetShortcut(Context context, int widgetId, int position) {
        SharedPreferences.Editor editor = Preferences.getEditor();
        // Written with putInt under the underscore-separated key that getWidgetShortcut reads.
        editor.putInt(context.getString(StringIds.PREFSKEY_WIDGET_SHORTCUT) + "_" + widgetId, position);
        Preferences.save(editor);
    }

    public static int getWidgetLabelShortcut(Context context, int widgetId) {
        return Preferences.getPreferences().getInt(context.getString(StringIds.PREFSKEY_WIDGET_LABEL_SHORTCUT) + "_" + widgetId,
                Integer.parseInt(context.getString(StringIds.prefs_widget_label_click_default)));
    }

    public static void setWidgetLabelShortcut(Context context, int widgetId, int position) {
        SharedPreferences.Editor editor = Preferences.getEditor();
        // Stored with putInt, matching the getInt read in getWidgetLabelShortcut.
        editor.putInt(context.getString(StringIds.PREFSKEY_WIDGET_LABEL_SHORTCUT) + "_" + widgetId, position);
        Preferences.save(editor);
    }

    public static void setWidgetGaugeCenter(Context context, int widgetId, String rotation) {
        SharedPreferences.Editor editor = Preferences.getEditor();
        ((PreferencesEditor) editor).setString(Strings.buildKey(context, StringIds.PREFSKEY_WIDGET_GAUGE_CENTER, new StringBuilder(), widgetId), rotation);
        Preferences.save(editor);
    }

    public static int getWidgetGaugeCenter(Context context, int widgetId) {
        // When nothing is stored the result is -1, a value the caller must be ready to handle.
        return Integer.parseInt(Preferences.getPreferences().getString(Strings.buildKey(context, StringIds.PREFSKEY_WIDGET_GAUGE_CENTER, new StringBuilder(), widgetId), "-1"));
    }

    public static int getWidgetGauge(Context context, int widgetId) {
        // The fallback comes from the prefs_widget_single_center_default resource, which must
        // parse as an int.
        return Integer.parseInt(Preferences.getPreferences().getString(Strings.buildKey(context, StringIds.PREFSKEY_WIDGET_GAUGE, new StringBuilder(), widgetId), context.getString(StringIds.prefs_widget_single_center_default)));
    }

    public static void setWidgetGauge(Context context, int widgetId, String pos) {
        SharedPreferences.Editor editor = Preferences.getEditor();
        ((PreferencesEditor) editor).setString(Strings.buildKey(context, StringIds.PREFSKEY_WIDGET_GAUGE, new StringBuilder(), widgetId), pos);
        Preferences.save(editor);
    }

    public static void setWidgetCenter(Context context, int widgetId, String pos) {
        SharedPreferences.Editor editor = Preferences.getEditor();
        ((PreferencesEditor) editor).setString(Strings.buildKey(context, StringIds.PREFSKEY_WIDGET_CENTER, new StringBuilder(), widgetId), pos);
        Preferences.save(editor);
    }

    public static int getWidgetCenter(Context context, int widgetId) {
        // Like the other position getters, a non-numeric stored string throws
        // NumberFormatException here.
        return Integer.parseInt(Preferences.getPreferences().getString(Strings.buildKey(context, StringIds.PREFSKEY_WIDGET_CENTER, new StringBuilder(), widgetId), context.getString(StringIds.prefs_widget_center_default)));
    }

    public static int getWidgetBottomLeft(Context context, int widgetId) {
        return Integer.parseInt(Preferences.getPreferences().getString(Strings.buildKey(context, StringIds.PREFSKEY_WIDGET_BOTTOM, new StringBuilder(), widgetId), context.getString(StringIds.prefs_widget_bottom_left_default)));
    }

    public static void setWidgetBottom(Context context, int widgetId, String pos) {
        SharedPreferences.Editor editor = Preferences.getEditor();
        ((PreferencesEditor) editor).setString(Strings.buildKey(context, StringIds.PREFSKEY_WIDGET_BOTTOM, new StringBuilder(), widgetId), pos);
        Preferences.save(editor);
    }

    public static int getWidgetBottom(Context context, int widgetId) {
        return Integer.parseInt(Preferences.getPreferences().getString(Strings.buildKey(context, StringIds.PREFSKEY_WIDGET_BOTTOM, new StringBuilder(), widgetId), context.getString(StringIds.prefs_widget_bottom_default)));
    }

    public static void setWidgetBottomRight(Context context, int widgetId, String pos) {
        SharedPreferences.Editor editor = Preferences.getEditor();
        ((PreferencesEditor) editor).setString(Strings.buildKey(context, StringIds.PREFSKEY_WIDGET_BOTTOM_RIGHT, new StringBuilder(), widgetId), pos);
        Preferences.save(editor);
    }

    public static int getWidgetBottomRight(Context context, int widgetId) {
        return Integer.parseInt(Preferences.getPreferences().getString(Strings.buildKey(context, StringIds.PREFSKEY_WIDGET_BOTTOM_RIGHT, new StringBuilder(), widgetId), context.getString(StringIds.prefs_widget_bottom_right_default)));
    }

    public static void setWidgetRight(Context context, int widgetId, String pos) {
        SharedPreferences.Editor editor = Preferences.getEditor();
        ((PreferencesEditor) editor).setString(Strings.buildKey(context, StringIds.PREFSKEY_WIDGET_RIGHT, new StringBuilder(), widgetId), pos);
        Preferences.save(editor);
    }

    public static int getWidgetRight(Context context, int widgetId) {
        return Integer.parseInt(Preferences.getPreferences().getString(Strings.buildKey(context, StringIds.PREFSKEY_WIDGET_RIGHT, new StringBuilder(), widgetId), context.getString(StringIds.prefs_widget_right_default)));
    }

    public static void setWidgetFontSize(Context context, int widgetId, String pos) {
        SharedPreferences.Editor editor = Preferences.getEditor();
        ((PreferencesEditor) editor).setString(Strings.buildKey(context, StringIds.PREFSKEY_WIDGET_FONT_SIZE, new StringBuilder(), widgetId), pos);
        Preferences.save(editor);
    }

    public static int getWidgetFontSize(Context context, int widgetId) {
        // Font size falls back to 0 when no value has been saved for this widget.
        return Integer.parseInt(Preferences.getPreferences().getString(Strings.buildKey(context, StringIds.PREFSKEY_WIDGET_FONT_SIZE, new StringBuilder(), widgetId), "0"));
    }

    public static void setWidgetQuality(Context context, int widgetId, String pos) {
        SharedPreferences.Editor editor = Preferences.getEditor();
        ((PreferencesEditor) editor).setString(Strings.buildKey(context, StringIds.PREFSKEY_WIDGET_QUALITY, new StringBuilder(), widgetId), pos);
        Preferences.save(editor);
    }

    public static void setWidgetPaddingTop(Context context, int widgetId, int pos) {
        SharedPreferences.Editor editor = Preferences.getEditor();
        // Padding values are native ints, so they need no parsing on read and cannot fail to
        // parse.
        editor.putInt(Strings.buildKey(context, StringIds.PREFSKEY_WIDGET_PADDING_TOP, new StringBuilder(), widgetId), pos);
        Preferences.save(editor);
    }

    public static int getWidgetPaddingTop(Context context, int widgetId) {
        // Missing padding reads as 0.
        return Preferences.getPreferences().getInt(Strings.buildKey(context, StringIds.PREFSKEY_WIDGET_PADDING_TOP, new StringBuilder(), widgetId), 0);
    }

    public static void setWidgetPaddingBottom(Context context, int widgetId, int pos) {
        SharedPreferences.Editor editor = Preferences.getEditor();
        editor.putInt(Strings.buildKey(context, StringIds.PREFSKEY_WIDGET_PADDING_BOTTOM, new StringBuilder(), widgetId), pos);
        Preferences.save(editor);
    }

    public static int getWidgetPaddingBottom(Context context, int widgetId) {
        return Preferences.getPreferences().getInt(Strings.buildKey(context, StringIds.PREFSKEY_WIDGET_PADDING_BOTTOM, new StringBuilder(), widgetId), 0);
    }

    public static void setWidgetGfxType(Context context, int widgetId, int pos) {
        SharedPreferences.Editor editor = Preferences.getEditor();
        ((PreferencesEditor) editor).setString(Strings.buildKey(context, StringIds.PREFSKEY_WIDGET_GFX_TYPE, new StringBuilder(), widgetId), String.valueOf(pos));
        Preferences.save(editor);
    }

    public static int getWidgetGfxType(Context context, int widgetId) {
        try {
            // Any parse failure is caught below and yields 0, the same value as the fallback.
            return Integer.parseInt(Preferences.getPreferences().getString(context.getString(StringIds.PREFSKEY_WIDGET_GFX_TYPE) + widgetId, "0"));
        } catch (Exception e) {
            return 0;
        }
    }

    public static void setWidgetGfxLegend(Context context, int widgetId, boolean pos) {
        SharedPreferences.Editor editor = Preferences.getEditor();
        // The legend flag is a native boolean, read back by isWidgetGfxLegend with false as its
        // fallback.
        editor.putBoolean(Strings.buildKey(context, StringIds.PREFSKEY_WIDGET_GFX_LEGEND, new StringBuilder(), widgetId), pos);
        Preferences.save(editor);
    }

    public static boolean isWidgetGfxLegend(Context context, int widgetId) {
        return Preferences.getPreferences().getBoolean(Strings.buildKey(context, StringIds.PREFSKEY_WIDGET_GFX_LEGEND, new StringBuilder(), widgetId), false);
    }

    public static void setWidgetScale(Context context, int widgetId, String pos) {
        SharedPreferences.Editor editor = Preferences.getEditor();
        ((PreferencesEditor) editor).setString(Strings.buildKey(context, StringIds.PREFSKEY_WIDGET_SCALE, new StringBuilder(), widgetId), pos);
        Preferences.save(editor);
    }

    public static int getWidgetScale(Context context, int widgetId) {
        // Scale falls back to "1" when unset; a non-numeric stored value throws.
        return Integer.parseInt(Preferences.getPreferences().getString(Strings.buildKey(context, StringIds.PREFSKEY_WIDGET_SCALE, new StringBuilder(), widgetId), "1"));
    }

    public static void setWidgetBg(Context context, int widgetId, int pos) {
        SharedPreferences.Editor editor = Preferences.getEditor();
        // Stored as a native int; getWidgetBg falls back to 14 when the key is absent.
        editor.putInt(Strings.buildKey(context, StringIds.PREFSKEY_WIDGET_BG, new StringBuilder(), widgetId), pos);
        Preferences.save(editor);
    }

    public static int getWidgetBg(Context context, int widgetId) {
        return Preferences.getPreferences().getInt(Strings.buildKey(context, StringIds.PREFSKEY_WIDGET_BG, new StringBuilder(), widgetId), 14);
    }

    public static void setWidgetIcon(Context context, int widgetId, int pos) {
        SharedPreferences.Editor editor = Preferences.getEditor();
        // Native int write, read by getWidgetIcon with a fallback parsed from a string resource.
        editor.putInt(Strings.buildKey(context, StringIds.PREFSKEY_WIDGET_ICON, new StringBuilder(), widgetId), pos);
        Preferences.save(editor);
    }

    public static int getWidgetIcon(Context context, int widgetId) {
        return Preferences.getPreferences().getInt(Strings.buildKey(context, StringIds.PREFSKEY_WIDGET_ICON, new StringBuilder(), widgetId),
                Integer.parseInt(context.getString(StringIds.prefs_widget_icon_default)));
    }

    public static void setWidgetIconTop(Context context, int widgetId, int pos) {
        SharedPreferences.Editor editor = Preferences.getEditor();
        editor.putInt(Strings.buildKey(context, StringIds.PREFSKEY_WIDGET_ICON_TOP, new StringBuilder(), widgetId), pos);
        Preferences.save(editor);
    }

    public static int getWidgetIconTop(Context context, int widgetId) {
        // The fallback is parsed from the prefs_widget_icon_top_default resource on every call.
        return Preferences.getPreferences().getInt(Strings.buildKey(context, StringIds.PREFSKEY_WIDGET_ICON_TOP, new StringBuilder(), widgetId),
                Integer.parseInt(context.getString(StringIds.prefs_widget_icon_top_default)));
    }

    public static int getWidgetIconBottom(Context context, int widgetId) {
        return Preferences.getPreferences().getInt(Strings.buildKey(context, StringIds.PREFSKEY_WIDGET_ICON, new StringBuilder(), widgetId),
                Integer.parseInt(context.getString(StringIds.prefs_widget_icon_bottom_default)));
    }

    public static void setSingleWidgetIconTop(Context context, int widgetId, int pos) {
        SharedPreferences.Editor editor = Preferences.getEditor();
        editor.putInt(Strings.buildKey(context, StringIds.PREFSKEY_SINGLE_WIDGET_ICON_TOP, new StringBuilder(), widgetId), pos);
        Preferences.save(editor);
    }

    public static int getSingleWidgetIconTop(Context context, int widgetId) {
        // Falls back to -1 when no top icon has been stored for this widget.
        return Preferences.getPreferences().getInt(Strings.buildKey(context, StringIds.PREFSKEY_SINGLE_WIDGET_ICON_TOP, new StringBuilder(), widgetId),
                -1);
    }

    public static void setSingleWidgetIconBottom(Context context, int widgetId, int pos) {
        SharedPreferences.Editor editor = Preferences.getEditor();
        editor.putInt(Strings.buildKey(context, StringIds.PREFSKEY_SINGLE_WIDGET_ICON_BOTTOM, new StringBuilder(), widgetId), pos);
        Preferences.save(editor);
    }

    public static int getSingleWidgetIconBottom(Context context, int widgetId) {
        // The fallback is parsed from the prefs_widget_single_icon_default resource.
        return Preferences.getPreferences().getInt(Strings.buildKey(context, StringIds.PREFSKEY_SINGLE_WIDGET_ICON_BOTTOM, new StringBuilder(), widgetId),
                Integer.parseInt(context.getString(StringIds.prefs_widget_single_icon_default)));
    }

    public static void setToggleType(Context context, int widgetId, String value) {
        SharedPreferences.Editor editor = Preferences.getEditor();
        PreferencesEditor prefs = (PreferencesEditor) editor;
        // The first write is per widget, under the resource name, an underscore and the widget id,
        // which getToggleType reads.
        prefs.setString(context.getString(StringIds.PREFSKEY_TOGGLE_TYPE) + "_" + widgetId, value);
        // The second write uses the bare name with no widget id, so that key holds whatever value
        // was set last across all widgets.
        prefs.setString(context.getString(StringIds.PREFSKEY_TOGGLE_TYPE), value);
        Preferences.save(editor);
    }

    public static String getToggleType(Context context, int widgetId) {
        // A missing toggle type reads as the string "-1", not null.
        return Preferences.getPreferences().getString(context.getString(StringIds.PREFSKEY_TOGGLE_TYPE) + "_" + widgetId, "-1");
    }

    public static void setToggleTypes(Context context, int widgetId, int whichButton, String value) {
        SharedPreferences.Editor editor = Preferences.getEditor();
        PreferencesEditor prefs = (PreferencesEditor) editor;
        // The button index is shifted to a 1-based number in the key. For example, whichButton 0
        // on widget 17 is stored under "<name>_1_17", which getToggleTypes rebuilds the same way.
        prefs.setString(context.getString(StringIds.PREFSKEY_TOGGLE_TYPES) + "_" + (whichButton + 1) + "_" + widgetId, value);
        // A second copy goes under a key built by Strings.buildKey from the button number only,
        // without the widget id.
        prefs.setString(Strings.buildKey(context, StringIds.PREFSKEY_TOGGLE_TYPES, new StringBuilder(), whichButton + 1), value);
        Preferences.save(editor);
    }

    public static String getToggleTypes(Context context, int widgetId, int whichButton) {
        // This must shift whichButton by one, just like setToggleTypes, or it reads a different
        // key.
        return Preferences.getPreferences().getString(context.getString(StringIds.PREFSKEY_TOGGLE_TYPES) + "_" + (whichButton + 1) + "_" + widgetId, "-1");
    }

    public static int getToggleIconTheme(Context context, int widgetId) {
        try {
            // A null fallback marks "not stored" so that the theme-based default below can take
            // over; the key has no separator before the widget id.
            String theme = Preferences.getPreferences().getString(context.getString(StringIds.PREFSKEY_TOGGLE_ICON_THEME) + widgetId, null);
            if (theme != null) {
                return Integer.parseInt(theme);
            }
        } catch (Exception e) {
            // unreadable value, fall back to the theme default below
        }
        // no stored value: derive the icon theme from the app theme
        if (!Preferences.isDefaultTheme()) {
            if (Preferences.isLightTheme()) {
                return 1;
            }
            return 2;
        }
        return 0;
    }

    public static int getWidgetColumnSpan(Context context, int id) {
        // getAppWidgetInfo gives null for an id that the manager does not know, which is handled
        // on the next line.
        AppWidgetProviderInfo info = AppWidgetManager.getInstance(context).getAppWidgetInfo(id);
        if (info == null) return 2;
        // minimum width in dp converted to a number of cells, at least 2
        int minWidth = (int) (info.minWidth / context.getResources().getDisplayMetrics().density);
        // Example: a minWidth of 220 px at density 2.0 is 110 dp, and (110 + 30) / 70 = 2 cells. A
        // minWidth of 250 dp gives 280 / 70 = 4 cells. Anything below 110 dp is raised to 2.
        return Math.max((minWidth + 30) / 70, 2);
    }

    public static WidgetType getWidgetType2(Context context, int id) {
        // Widget_ is the result when neither the stored type nor the layout identifies the widget.
        WidgetType type = WidgetType.Widget_;
        // The data provider returns a stored ordinal of WidgetType for this widget id.
        int position = WidgetRegistry.createDataProvider().getWidgetType(id);
        // Position 0 and any out-of-range value are rejected, so a stored Widget_ never counts as
        // a known type and always triggers the layout lookup.
        if (position > 0 && position < WidgetType.values().length) {
            type = WidgetType.values()[position];
        } else {
            // no stored type: derive it from the widget's initial layout
            AppWidgetProviderInfo info = AppWidgetManager.getInstance(context == null ? lib3c_2.getAppContext()
                    : context.getApplicationContext()).getAppWidgetInfo(id);
            // Only these four initial layouts are recognised; any other layout leaves the type as
            // Widget_.
            if (info != null) {
                if (info.initialLayout == LayoutIds.pmw_widget_1x1_s3) {
                    type = WidgetType.Widget_1x1;
                } else if (info.initialLayout == LayoutIds.pmw_widget_2x1_ds_s3) {
                    type = WidgetType.Widget_2x1;
                } else if (info.initialLayout == LayoutIds.at_widget_graph) {
                    type = WidgetType.Widget_Graph;
                } else if (info.initialLayout == LayoutIds.at_widget_single_1x1) {
                    type = WidgetType.Widget_Single;
                }
            } else if (id == -200) {
                type = WidgetType.Widget_Single;
            }
        }

        return type;
    }

    public static int getWidgetRefreshRate(Context context) {
        // The plain refresh rate falls back to 60 when unset and is parsed with no catch.
        int rate = Integer.parseInt(Preferences.getPreferences().getString(context.getString(StringIds.PREFSKEY_WIDGET_REFRESH_RATE), "60"));
        int ratemax = getWidgetGfxRefreshRate(context);
        // The plain rate is capped at the graphics rate. For example, a stored 900 with a graphics
        // rate of 600 returns 600.
        if (rate > ratemax) return ratemax;
        return rate;
    }

    public static int getWidgetGfxRefreshRate(Context context) {
        int rate = Integer.parseInt(Preferences.getPreferences().getString(context.getString(StringIds.PREFSKEY_WIDGET_GFX_REFRESH_RATE), "600"));
        // The graphics rate is never below 60, so the cap in getWidgetRefreshRate is never below
        // 60 either. A stored 30 becomes 60.
        if (rate < 60) rate = 60;
        return rate;
    }

    public static boolean isGfxRefreshStandby(Context context) {
        // An app-wide flag, not per widget, that is false unless set.
        return Preferences.getPreferences().getBoolean(context.getString(StringIds.PREFSKEY_WIDGET_GFX_REFRESH_STANDBY), false);
    }

    /**
     * getWidgetType2 maps stored positions to these constants by ordinal, so reordering or
     * inserting constants changes which type a stored number means, and ordinal 0 (Widget_) serves
     * as the unknown marker.
     */
    public enum WidgetType {
        Widget_,
        Widget_1x1,
        Widget_2x1,
        Widget_Graph,
        Widget_T1x1,
        Widget_T4X1,
        Widget_Summary,
        Widget_Single,
    }
}
