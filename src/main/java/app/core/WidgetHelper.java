/*
 * Most members here read or write per-widget settings through DisplayUtil. A getter builds a key
 * from a preference-key resource string and the widget id, reads the stored value with a default,
 * and often parses it to an int or a color. Most setters write through a PrefsEditor and then call
 * DisplayUtil.commit. The remaining static code is a set of separate utilities: layout suppression
 * with a latched availability flag, widget size and type lookups through AppWidgetManager,
 * four-limb 32-bit multiplication and reduction, bit swaps, coroutine start helpers, a lock-free
 * segment walk, conversion of many key types to KeyInfo, and protocol-buffer wire decoding. The
 * decoders share a DecoderState: each returns the next read position and leaves its result in
 * intValue, longValue or objectValue, so a caller must read that field before the next decode
 * overwrites it, while depth counts nesting across recursive calls.
 */
package app.core;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.InputFilter;
import android.text.method.TransformationMethod;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import dramerex.cw0;
import dramerex.du0;
import dramerex.dv0;
import dramerex.iu0;
import dramerex.ji3;
import dramerex.kz2;
import dramerex.lw0;
import dramerex.mi3;
import dramerex.th3;
import dramerex.u93;
import dramerex.vv1;
import dramerex.wv0;
import dramerex.zv1;

import ccc71.bmw.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import lib3c.lib3c_root;

/**
 * Subclasses supply the abstract reflection, input-filter, animation and clipping behaviour, while
 * every static member below works without an instance.
 */
public abstract class WidgetHelper {
    public static boolean reflectionChecked;
    public static Method setLayoutSuppressedMethod;
    /**
     * Starts true and is cleared the first time suppressLayout throws NoSuchMethodError below
     * Android Q; once it is false, setLayoutSuppressed does nothing on those releases for the rest
     * of the process.
     */
    public static boolean setLayoutSuppressedAvailable = true;

    public abstract boolean hasMethodFor(Class<?> type);

    public abstract Method findFieldMethod(Class<?> c, Field f);

    public abstract Constructor<?> findConstructor(Class<?> c);

    public abstract InputFilter[] filterInputs(InputFilter[] orig);

    public abstract boolean isLowMemoryDevice();

    public static void setLayoutSuppressed(ViewGroup vg, boolean suppressed) {
        // From Android Q the public ViewGroup.suppressLayout is always present, so it is called
        // with no guard and the flag is never consulted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            vg.suppressLayout(suppressed);
            return;
        }

        // On older releases the call is tried on each invocation while the flag allows it; a
        // missing method shows up as NoSuchMethodError at the call, which the catch turns into a
        // permanent opt-out.
        if (WidgetHelper.setLayoutSuppressedAvailable) {
            try {
                vg.suppressLayout(suppressed);
            } catch (NoSuchMethodError e) {
                WidgetHelper.setLayoutSuppressedAvailable = false;
            }
        }
    }

    public abstract String[] getFieldNames(Class<?> c);

    public abstract TransformationMethod wrapTransformationMethod(TransformationMethod m);

    public abstract void setAnimated(boolean anim);

    public abstract void setClipped(boolean clip);

    /**
     * The key comes from FormatPatterns.appendResourceString with the widget id, the same builder
     * the setter uses, and the default is the prefs_widget_top_default resource string. No catch
     * is present, so a stored value that is not an integer makes Integer.parseInt throw
     * NumberFormatException to the caller.
     */
    public static int getWidgetTop(Context context, int id) {
        return Integer.parseInt(DisplayUtil.getSettings().getString(FormatPatterns.appendResourceString(context, R.string.PREFSKEY_WIDGET_TOP, new StringBuilder(), id), context.getString(R.string.prefs_widget_top_default), false));
    }

    /**
     * The raw string is stored without validation, so whatever is written here must parse as an
     * int or the matching getter will throw.
     */
    public static void setWidgetTop(int id, Context context, String value) {
        PrefsEditor editor = DisplayUtil.getEditor();
        editor.putString(FormatPatterns.appendResourceString(context, R.string.PREFSKEY_WIDGET_TOP, new StringBuilder(), id), value);
        DisplayUtil.commit(editor);
    }

    /**
     * Same read-and-parse pattern as getWidgetTop, keyed by PREFSKEY_WIDGET_BOTTOM with its own
     * default resource.
     */
    public static int getWidgetBottom(Context context, int id) {
        return Integer.parseInt(DisplayUtil.getSettings().getString(FormatPatterns.appendResourceString(context, R.string.PREFSKEY_WIDGET_BOTTOM, new StringBuilder(), id), context.getString(R.string.prefs_widget_bottom_default), false));
    }

    public static void setWidgetBottom(int id, Context context, String value) {
        PrefsEditor editor = DisplayUtil.getEditor();
        editor.putString(FormatPatterns.appendResourceString(context, R.string.PREFSKEY_WIDGET_BOTTOM, new StringBuilder(), id), value);
        DisplayUtil.commit(editor);
    }

    /**
     * Same read-and-parse pattern, keyed by PREFSKEY_WIDGET_LEFT; a non-numeric stored value
     * throws NumberFormatException.
     */
    public static int getWidgetLeft(Context context, int id) {
        return Integer.parseInt(DisplayUtil.getSettings().getString(FormatPatterns.appendResourceString(context, R.string.PREFSKEY_WIDGET_LEFT, new StringBuilder(), id), context.getString(R.string.prefs_widget_left_default), false));
    }

    public static void setWidgetLeft(int id, Context context, String value) {
        PrefsEditor editor = DisplayUtil.getEditor();
        editor.putString(FormatPatterns.appendResourceString(context, R.string.PREFSKEY_WIDGET_LEFT, new StringBuilder(), id), value);
        DisplayUtil.commit(editor);
    }

    /**
     * Same read-and-parse pattern, keyed by PREFSKEY_WIDGET_RIGHT.
     */
    public static int getWidgetRight(Context context, int id) {
        return Integer.parseInt(DisplayUtil.getSettings().getString(FormatPatterns.appendResourceString(context, R.string.PREFSKEY_WIDGET_RIGHT, new StringBuilder(), id), context.getString(R.string.prefs_widget_right_default), false));
    }

    public static void setWidgetRight(int id, Context context, String value) {
        PrefsEditor editor = DisplayUtil.getEditor();
        editor.putString(FormatPatterns.appendResourceString(context, R.string.PREFSKEY_WIDGET_RIGHT, new StringBuilder(), id), value);
        DisplayUtil.commit(editor);
    }

    public static int getSingleColor(Context context, int id, int req) {
        // The key is the resource string, "_", the one-based slot number and the widget id, so req
        // 0 and id 42 give "<key>_1_42". A missing entry reads as 0.
        return DisplayUtil.getSettings().getInt(context.getString(R.string.PREFSKEY_SINGLE_COLORS) + "_" + (req + 1) + "_" + id, 0);
    }

    /**
     * Writes two int entries and commits them together in one commit call.
     */
    public static void setSingleColor(Context context, int id, int req, int color) {
        PrefsEditor editor = DisplayUtil.getEditor();
        String key = context.getString(R.string.PREFSKEY_SINGLE_COLORS) + "_" + (req + 1) + "_" + id;
        editor.putInt(key, color);

        // This second key is built without the widget id, so every widget's write to slot req+1
        // lands on the same entry, which holds the last color chosen for that slot.
        key = FormatPatterns.appendResourceString(context, R.string.PREFSKEY_SINGLE_COLORS, new StringBuilder(), req + 1);
        editor.putInt(key, color);
        DisplayUtil.commit(editor);
    }

    public static int getSinglePercentColor(Context context, int widgetId, int req) {
        // Key layout matches getSingleColor with the percent resource; req 2 and widget 7 give
        // "<key>_3_7", and a missing entry reads as 0.
        return DisplayUtil.getSettings().getInt(context.getString(R.string.PREFSKEY_SINGLE_PERCENT_COLORS) + "_" + (req + 1) + "_" + widgetId, 0);
    }

    public static void setSinglePercentColor(Context context, int widgetId, int req, int color) {
        PrefsEditor editor = DisplayUtil.getEditor();
        String key = context.getString(R.string.PREFSKEY_SINGLE_PERCENT_COLORS) + "_" + (req + 1) + "_" + widgetId;
        editor.putInt(key, color);

        // As in setSingleColor, this key leaves out the widget id and holds the last value written
        // for slot req+1 by any widget.
        key = FormatPatterns.appendResourceString(context, R.string.PREFSKEY_SINGLE_PERCENT_COLORS, new StringBuilder(), req + 1);
        editor.putInt(key, color);
        DisplayUtil.commit(editor);
    }

    /**
     * Estimates the number of launcher columns used by a widget
     *
     * @param context The calling context
     * @param widgetId The application widget id
     *
     * @return The minimum number of columns, at least 2
     */
    public static int getWidgetMinCells(Context context, int widgetId) {
        // getAppWidgetInfo returns null when the id is not bound to a provider, and that case
        // takes the fallback of 2 below.
        AppWidgetProviderInfo info = AppWidgetManager.getInstance(context).getAppWidgetInfo(widgetId);
        if (info != null) {
            // Display density converts the provider's pixel width to dp before the column
            // estimate.
            float scale = context.getResources().getDisplayMetrics().density;
            // Worked example: a minWidth of 294 px at density 2.0 is 147 dp, and (147 + 30) / 70 =
            // 2 by integer division; 500 px at density 1.5 is 333 dp, giving 363 / 70 = 5.
            int min_cols = ((int) (info.minWidth / scale) + 30) / 70;
            // Narrow providers that compute 0 or 1 columns are raised to 2.
            if (min_cols < 2) min_cols = 2;
            return min_cols;
        }
        return 2;
    }

    public static int getWidgetIcon(Context context, int widgetId) {
        // The value is stored as an int, not a string; the default resource string is parsed on
        // every call, even when a stored value exists.
        return DisplayUtil.getSettings().getInt(FormatPatterns.appendResourceString(context, R.string.PREFSKEY_WIDGET_ICON, new StringBuilder(), widgetId), Integer.parseInt(context.getString(R.string.prefs_widget_icon_default)));
    }

    public static void setWidgetIcon(Context context, int widgetId, int icon) {
        PrefsEditor editor = DisplayUtil.getEditor();
        editor.putInt(FormatPatterns.appendResourceString(context, R.string.PREFSKEY_WIDGET_ICON, new StringBuilder(), widgetId), icon);
        DisplayUtil.commit(editor);
    }

    public static int getWidgetIconTop(Context context, int widgetId) {
        // Stored as an int per widget; the default comes from parsing
        // prefs_widget_icon_top_default.
        return DisplayUtil.getSettings().getInt(FormatPatterns.appendResourceString(context, R.string.PREFSKEY_WIDGET_ICON_TOP, new StringBuilder(), widgetId), Integer.parseInt(context.getString(R.string.prefs_widget_icon_top_default)));
    }

    public static void setWidgetIconTop(Context context, int widgetId, int text_top) {
        PrefsEditor editor = DisplayUtil.getEditor();
        editor.putInt(FormatPatterns.appendResourceString(context, R.string.PREFSKEY_WIDGET_ICON_TOP, new StringBuilder(), widgetId), text_top);
        DisplayUtil.commit(editor);
    }

    public static int getWidgetIconBottom(Context context, int widgetId) {
        return DisplayUtil.getSettings().getInt(FormatPatterns.appendResourceString(context, R.string.PREFSKEY_WIDGET_ICON, new StringBuilder(), widgetId), Integer.parseInt(context.getString(R.string.prefs_widget_icon_bottom_default)));
    }

    public static boolean isWidgetLabelBg(Context context, int widgetId) {
        // Boolean per widget that reads false when unset.
        return DisplayUtil.getSettings().getBoolean(FormatPatterns.appendResourceString(context, R.string.PREFSKEY_WIDGET_LABEL_BG, new StringBuilder(), widgetId), false);
    }

    public static void setWidgetLabelBg(Context context, int widgetId, boolean enabled) {
        PrefsEditor editor = DisplayUtil.getEditor();
        editor.putBoolean(FormatPatterns.appendResourceString(context, R.string.PREFSKEY_WIDGET_LABEL_BG, new StringBuilder(), widgetId), enabled);
        DisplayUtil.commit(editor);
    }

    public static boolean isWidgetPercent(Context context, int widgetId) {
        // Boolean per widget that reads false when unset; the setter below writes the same key.
        return DisplayUtil.getSettings().getBoolean(FormatPatterns.appendResourceString(context, R.string.PREFSKEY_WIDGET_PERCENT, new StringBuilder(), widgetId), false);
    }

    public static void setWidgetPercent(Context context, int widgetId, boolean enabled) {
        PrefsEditor editor = DisplayUtil.getEditor();
        editor.putBoolean(FormatPatterns.appendResourceString(context, R.string.PREFSKEY_WIDGET_PERCENT, new StringBuilder(), widgetId), enabled);
        DisplayUtil.commit(editor);
    }

    public static int getWidgetTopLeft(Context context, int widgetId) {
        // Reads the PREFSKEY_WIDGET_TOP key, the one getWidgetTop reads, and falls back to
        // prefs_widget_top_left_default when that entry is missing.
        return Integer.parseInt(DisplayUtil.getSettings().getString(FormatPatterns.appendResourceString(context, R.string.PREFSKEY_WIDGET_TOP, new StringBuilder(), widgetId), context.getString(R.string.prefs_widget_top_left_default), false));
    }

    public static int getWidgetTopRight(Context context, int widgetId) {
        // Unlike most getters here, this one catches any exception, so a non-numeric stored value
        // yields 0. Its key is the resource string followed directly by the id, without going
        // through FormatPatterns.
        try {
            return Integer.parseInt(DisplayUtil.getSettings().getString(context.getString(R.string.PREFSKEY_WIDGET_TOP_RIGHT) + widgetId,
                    context.getString(R.string.prefs_widget_top_right_default), false));
        }
        catch (Exception e) {
            return 0;
        }
    }

    public static void setWidgetTopRight(int appWidgetId, Context context, String value) {
        PrefsEditor editor = DisplayUtil.getEditor();
        // Stores the raw string through the appendResourceString key builder.
        editor.putString(FormatPatterns.appendResourceString(context, R.string.PREFSKEY_WIDGET_TOP_RIGHT, new StringBuilder(), appWidgetId), value);
        DisplayUtil.commit(editor);
    }

    public static int getWidgetBottomRight(Context context, int widgetId) {
        // Read-and-parse with no catch; a non-numeric stored value throws NumberFormatException.
        return Integer.parseInt(DisplayUtil.getSettings().getString(FormatPatterns.appendResourceString(context, R.string.PREFSKEY_WIDGET_BOTTOM_RIGHT, new StringBuilder(), widgetId), context.getString(R.string.prefs_widget_bottom_right_default), false));
    }

    public static void setWidgetBottomRight(int appWidgetId, Context context, String value) {
        PrefsEditor editor = DisplayUtil.getEditor();
        editor.putString(FormatPatterns.appendResourceString(context, R.string.PREFSKEY_WIDGET_BOTTOM_RIGHT, new StringBuilder(), appWidgetId), value);
        DisplayUtil.commit(editor);
    }

    public static int getWidgetBottomLeft(Context context, int widgetId) {
        // Reads the PREFSKEY_WIDGET_BOTTOM key, the one getWidgetBottom reads, with the
        // bottom-left default resource.
        return Integer.parseInt(DisplayUtil.getSettings().getString(FormatPatterns.appendResourceString(context, R.string.PREFSKEY_WIDGET_BOTTOM, new StringBuilder(), widgetId), context.getString(R.string.prefs_widget_bottom_left_default), false));
    }

    public static int getWidgetCenter(Context context, int widgetId) {
        // Read-and-parse with no catch, using prefs_widget_center_default when unset.
        return Integer.parseInt(DisplayUtil.getSettings().getString(FormatPatterns.appendResourceString(context, R.string.PREFSKEY_WIDGET_CENTER, new StringBuilder(), widgetId), context.getString(R.string.prefs_widget_center_default), false));
    }

    public static void setWidgetCenter(int appWidgetId, Context context, String value) {
        PrefsEditor editor = DisplayUtil.getEditor();
        editor.putString(FormatPatterns.appendResourceString(context, R.string.PREFSKEY_WIDGET_CENTER, new StringBuilder(), appWidgetId), value);
        DisplayUtil.commit(editor);
    }

    public static int getWidgetGfxRefreshRate(Context context) {
        // The "600" default applies only when the entry is missing; a stored non-integer makes the
        // parse below throw.
        String refresh = DisplayUtil.getSettings().getString(context.getString(R.string.PREFSKEY_WIDGET_GFX_REFRESH_RATE), "600", false);
        // Example: a stored "30" is raised to 60, and "900" passes through unchanged.
        int value = Integer.parseInt(refresh);
        // Never go below 60
        if (value < 60) {
            value = 60;
        }
        return value;
    }

    public static boolean isWidgetGfxGrid(Context context, int widgetId) {
        // The grid flag defaults to true, unlike the other boolean flags here, which default to
        // false.
        return DisplayUtil.getSettings().getBoolean(FormatPatterns.appendResourceString(context, R.string.PREFSKEY_WIDGET_GFX_GRID, new StringBuilder(), widgetId), true);
    }

    public static boolean isWidgetGfxLegend(Context context, int widgetId) {
        return DisplayUtil.getSettings().getBoolean(FormatPatterns.appendResourceString(context, R.string.PREFSKEY_WIDGET_GFX_LEGEND, new StringBuilder(), widgetId), false);
    }

    public static void setWidgetGfxLegend(Context context, int widgetId, boolean value) {
        PrefsEditor editor = DisplayUtil.getEditor();
        editor.putBoolean(FormatPatterns.appendResourceString(context, R.string.PREFSKEY_WIDGET_GFX_LEGEND, new StringBuilder(), widgetId), value);
        DisplayUtil.commit(editor);
    }

    public static int getWidgetScale(Context context, int widgetId) {
        String label = FormatPatterns.appendResourceString(context, R.string.PREFSKEY_WIDGET_SCALE, new StringBuilder(), widgetId);
        // Default "1" when unset; a non-numeric stored value throws from Integer.parseInt.
        String widget_scale = DisplayUtil.getSettings().getString(label, "1", false);
        return Integer.parseInt(widget_scale);
    }

    public static void setWidgetScale(int appWidgetId, Context context, String scale) {
        PrefsEditor editor = DisplayUtil.getEditor();
        editor.putString(FormatPatterns.appendResourceString(context, R.string.PREFSKEY_WIDGET_SCALE, new StringBuilder(), appWidgetId), scale);
        DisplayUtil.commit(editor);
    }

    public static int getWidgetQuality(Context context, int widgetId) {
        String pref = FormatPatterns.appendResourceString(context, R.string.PREFSKEY_WIDGET_QUALITY, new StringBuilder(), widgetId);
        // Default "2" when unset; no catch, so a bad stored value throws.
        String widget_quality = DisplayUtil.getSettings().getString(pref, "2", false);
        return Integer.parseInt(widget_quality);
    }

    /**
     * Get the icon theme for the toggle widgets
     *
     * @param context      The context we are called from
     * @param widgetId The ID of the widget
     *
     * @return The style of icons
     */
    public static int getToggleIconTheme(Context context, int widgetId) {
        // Any exception while reading or parsing, such as a non-numeric stored style, is
        // swallowed, and the theme-based default is used instead.
        try {
            // defined or default
            String pref = context.getString(R.string.PREFSKEY_TOGGLE_ICON_THEME) + widgetId;
            // A null default tells an unset entry apart from a stored one, so only a stored value
            // is parsed.
            String style = DisplayUtil.getSettings().getString(pref, null, false);
            if (style != null)
                return Integer.parseInt(style);
        }
        catch (Exception e) {
            // go on
        }

        // default theme
        if (!DisplayUtil.isLightTheme()) {
            if (DisplayUtil.isDarkTheme()) {
                return 1;
            }

            return 2;
        }
        return 0;
    }

    /**
     * Get the toggle types for this widget
     *
     * @param context      The context we are called from
     * @param appWidgetId The ID of the widget
     * @param req          The number of the toggle
     *
     * @return the toggle type string
     */
    public static String getToggleTypes(Context context, int appWidgetId, int req) {
        // Key example: req 0 and widget 5 give "<key>_1_5". "-1" is returned as a string when
        // nothing is stored.
        String pref = context.getString(R.string.PREFSKEY_TOGGLE_TYPES) + "_" + (req + 1) + "_" + appWidgetId;
        return DisplayUtil.getSettings().getString(pref, "-1", false);
    }

    /**
     * Set the toggle types for this widget
     *
     * @param appWidgetId The ID of the widget
     * @param req          The number of the toggle
     * @param context      The context we are called from
     * @param value  The toggle type string
     */
    public static void setToggleTypes(int appWidgetId, int req, Context context, String value) {
        PrefsEditor editor = DisplayUtil.getEditor();
        String key = context.getString(R.string.PREFSKEY_TOGGLE_TYPES) + "_" + (req + 1) + "_" + appWidgetId;
        editor.putString(key, value);

        // This second key leaves out the widget id, so it holds the last toggle types written for
        // slot req+1 by any widget.
        key = FormatPatterns.appendResourceString(context, R.string.PREFSKEY_TOGGLE_TYPES, new StringBuilder(), req + 1);
        editor.putString(key, value);
        DisplayUtil.commit(editor);
    }

    /**
     * Get the toggle name for this widget
     *
     * @param context      The context we are called from
     * @param appWidgetId The ID of the widget
     *
     * @return the toggle type string
     */
    public static String getToggleType(Context context, int appWidgetId) {
        // A single per-widget key with no slot number: "<key>_" plus the id, with "-1" when unset.
        String pref = context.getString(R.string.PREFSKEY_TOGGLE_TYPE) + "_" + appWidgetId;
        return DisplayUtil.getSettings().getString(pref, "-1", false);
    }

    public static int getWidgetGfxType(Context context, int appWidgetId) {
        // Any failure, including a non-numeric stored mode, returns 0, the same as the default.
        try {
            String pref = context.getString(R.string.PREFSKEY_WIDGET_GFX_TYPE) + appWidgetId;
            String mode = DisplayUtil.getSettings().getString(pref, "0", false);
            return Integer.parseInt(mode);
        }
        catch (Exception e) {
            return 0;
        }
    }

    public static void setWidgetGfxType(Context context, int appWidgetId, int type) {
        PrefsEditor editor = DisplayUtil.getEditor();
        String pref = FormatPatterns.appendResourceString(context, R.string.PREFSKEY_WIDGET_GFX_TYPE, new StringBuilder(), appWidgetId);
        // The int is stored as a decimal string because getWidgetGfxType reads a string and parses
        // it.
        editor.putString(pref, String.valueOf(type));
        DisplayUtil.commit(editor);
    }

    /**
     * Get the widget refresh rate, capped by the graphics refresh rate
     *
     * @param context      The context we are called from
     *
     * @return the refresh rate
     */
    public static int getWidgetRefreshRate(Context context) {
        String pref = context.getString(R.string.PREFSKEY_WIDGET_REFRESH_RATE);
        String rate = DisplayUtil.getSettings().getString(pref, "60", false);
        // Example: a stored "900" with a graphics rate of 600 returns 600, while a stored "30"
        // returns 30, because only the upper bound is applied here.
        int rate_int = Integer.parseInt(rate);
        // The graphics rate is read again on every call, so changes to either setting take effect
        // without caching.
        int rate_max = getWidgetGfxRefreshRate(context);

        if (rate_int > rate_max) return rate_max;
        return rate_int;
    }

    public static int getWidgetShortcut(Context context, int widgetId) {
        // Key is the resource string, "_", and the id; the default int is parsed from
        // prefs_widget_click_default.
        String pref = context.getString(R.string.PREFSKEY_WIDGET_SHORTCUT) + "_" + widgetId;
        return DisplayUtil.getSettings().getInt(pref, Integer.parseInt(context.getString(R.string.prefs_widget_click_default)));
    }

    public static void setWidgetShortcut(Context context, int widgetId, int shortcut) {
        PrefsEditor editor = DisplayUtil.getEditor();
        String pref = context.getString(R.string.PREFSKEY_WIDGET_SHORTCUT) + "_" + widgetId;
        editor.putInt(pref, shortcut);
        DisplayUtil.commit(editor);
    }

    public static int getWidgetLabelShortcut(Context context, int widgetId) {
        // Same layout as getWidgetShortcut, with the label-click default resource.
        String pref = context.getString(R.string.PREFSKEY_WIDGET_LABEL_SHORTCUT) + "_" + widgetId;
        return DisplayUtil.getSettings().getInt(pref, Integer.parseInt(context.getString(R.string.prefs_widget_label_click_default)));
    }

    public static void setWidgetLabelShortcut(Context context, int widgetId, int shortcut) {
        PrefsEditor editor = DisplayUtil.getEditor();
        String pref = context.getString(R.string.PREFSKEY_WIDGET_LABEL_SHORTCUT) + "_" + widgetId;
        editor.putInt(pref, shortcut);
        DisplayUtil.commit(editor);
    }

    public static int getWidgetBgColor(Context context, int widgetId) {
        try {
            String pref = context.getString(R.string.PREFSKEY_WIDGET_BG_COLOR) + widgetId;
            // Color.parseColor accepts "#RRGGBB" and "#AARRGGBB"; a malformed stored string throws
            // IllegalArgumentException, which is caught here to return 0, fully transparent. The
            // "#00000000" default also parses to 0.
            String color = DisplayUtil.getSettings().getString(pref, "#00000000", false);
            return Color.parseColor(color);
        }
        catch (Exception e) {
            return 0;
        }
    }

    public static void setWidgetBgColor(Context context, int widgetId, int color) {
        PrefsEditor editor = DisplayUtil.getEditor();
        String pref = FormatPatterns.appendResourceString(context, R.string.PREFSKEY_WIDGET_BG_COLOR, new StringBuilder(), widgetId);
        // "#%08X" prints all 32 bits as eight hex digits, alpha first, and a negative int prints
        // as its unsigned hex; so 0xFF33B5E5 becomes "#FF33B5E5", which the getter parses back to
        // the same int. The value, key and editor go to FormatHelper.putFormatted.
        FormatHelper.putFormatted("#%08X", new Object[]{color}, editor, pref, editor);
    }

    public static int getWidgetTextColor(Context context, int widgetId) {
        try {
            String pref = context.getString(R.string.PREFSKEY_WIDGET_TEXT_COLOR) + widgetId;
            // The default is opaque with alpha FF; lowercase hex digits parse the same as
            // uppercase.
            String color = DisplayUtil.getSettings().getString(pref, "#FF33b5e5", false);
            return Color.parseColor(color);
        }
        catch (Exception e) {
            return 0;
        }
    }

    public static void setWidgetTextColor(Context context, int widgetId, int color) {
        PrefsEditor editor = DisplayUtil.getEditor();
        String pref = FormatPatterns.appendResourceString(context, R.string.PREFSKEY_WIDGET_TEXT_COLOR, new StringBuilder(), widgetId);
        // Same eight-digit hex format as setWidgetBgColor, so the getter's parseColor reads it
        // back.
        FormatHelper.putFormatted("#%08X", new Object[]{color}, editor, pref, editor);
    }

    public static int getWidgetGraphColor(Context context, int widgetId) {
        try {
            String pref = context.getString(R.string.PREFSKEY_WIDGET_GRAPH_COLOR) + widgetId;
            // Same default as the text color; a malformed stored string gives 0 through the catch.
            String color = DisplayUtil.getSettings().getString(pref, "#FF33b5e5", false);
            return Color.parseColor(color);
        }
        catch (Exception e) {
            return 0;
        }
    }

    public static void setWidgetGraphColor(Context context, int widgetId, int color) {
        PrefsEditor editor = DisplayUtil.getEditor();
        String pref = FormatPatterns.appendResourceString(context, R.string.PREFSKEY_WIDGET_GRAPH_COLOR, new StringBuilder(), widgetId);
        FormatHelper.putFormatted("#%08X", new Object[]{color}, editor, pref, editor);
    }

    public static int getWidgetGraph2Color(Context context, int widgetId) {
        try {
            String pref = context.getString(R.string.PREFSKEY_WIDGET_GRAPH2_COLOR) + widgetId;
            // Its own opaque default; parse failures give 0.
            String color = DisplayUtil.getSettings().getString(pref, "#FF007FFF", false);
            return Color.parseColor(color);
        }
        catch (Exception e) {
            return 0;
        }
    }

    public static void setWidgetGraph2Color(Context context, int widgetId, int color) {
        PrefsEditor editor = DisplayUtil.getEditor();
        String pref = FormatPatterns.appendResourceString(context, R.string.PREFSKEY_WIDGET_GRAPH2_COLOR, new StringBuilder(), widgetId);
        FormatHelper.putFormatted("#%08X", new Object[]{color}, editor, pref, editor);
    }

    public static int getWidgetEstAvgColor(Context context, int widgetId) {
        try {
            String pref = context.getString(R.string.PREFSKEY_WIDGET_EST_AVG_COLOR) + widgetId;
            // Each estimate color getter follows the same read, parseColor and catch-to-0 pattern
            // with its own opaque default.
            String color = DisplayUtil.getSettings().getString(pref, "#ff9090ff", false);
            return Color.parseColor(color);
        }
        catch (Exception e) {
            return 0;
        }
    }

    public static void setWidgetEstAvgColor(Context context, int widgetId, int color) {
        PrefsEditor editor = DisplayUtil.getEditor();
        String pref = FormatPatterns.appendResourceString(context, R.string.PREFSKEY_WIDGET_EST_AVG_COLOR, new StringBuilder(), widgetId);
        FormatHelper.putFormatted("#%08X", new Object[]{color}, editor, pref, editor);
    }

    public static int getWidgetEstCurColor(Context context, int widgetId) {
        try {
            String pref = context.getString(R.string.PREFSKEY_WIDGET_EST_CUR_COLOR) + widgetId;
            String color = DisplayUtil.getSettings().getString(pref, "#ffff6060", false);
            return Color.parseColor(color);
        }
        catch (Exception e) {
            return 0;
        }
    }

    public static void setWidgetEstCurColor(Context context, int widgetId, int color) {
        PrefsEditor editor = DisplayUtil.getEditor();
        String pref = FormatPatterns.appendResourceString(context, R.string.PREFSKEY_WIDGET_EST_CUR_COLOR, new StringBuilder(), widgetId);
        FormatHelper.putFormatted("#%08X", new Object[]{color}, editor, pref, editor);
    }

    public static int getWidgetEstRtColor(Context context, int widgetId) {
        try {
            String pref = context.getString(R.string.PREFSKEY_WIDGET_EST_RT_COLOR) + widgetId;
            String color = DisplayUtil.getSettings().getString(pref, "#ff60ff60", false);
            return Color.parseColor(color);
        }
        catch (Exception e) {
            return 0;
        }
    }

    public static void setWidgetEstRtColor(Context context, int widgetId, int color) {
        PrefsEditor editor = DisplayUtil.getEditor();
        String pref = FormatPatterns.appendResourceString(context, R.string.PREFSKEY_WIDGET_EST_RT_COLOR, new StringBuilder(), widgetId);
        FormatHelper.putFormatted("#%08X", new Object[]{color}, editor, pref, editor);
    }

    public static int getWidgetLabelColor(Context context, int widgetId) {
        try {
            String pref = context.getString(R.string.PREFSKEY_WIDGET_LABEL_COLOR) + widgetId;
            // The transparent default means an unset label color parses to 0, the same value a
            // parse failure returns.
            String color = DisplayUtil.getSettings().getString(pref, "#00000000", false);
            return Color.parseColor(color);
        }
        catch (Exception e) {
            return 0;
        }
    }

    public static void setWidgetLabelColor(Context context, int widgetId, int color) {
        PrefsEditor editor = DisplayUtil.getEditor();
        String pref = FormatPatterns.appendResourceString(context, R.string.PREFSKEY_WIDGET_LABEL_COLOR, new StringBuilder(), widgetId);
        FormatHelper.putFormatted("#%08X", new Object[]{color}, editor, pref, editor);
    }

    public static int getWidgetChargeColor(Context context, int widgetId) {
        try {
            String pref = context.getString(R.string.PREFSKEY_WIDGET_CHARGE_COLOR) + widgetId;
            // Same pattern as the other color getters, with its own opaque default.
            String color = DisplayUtil.getSettings().getString(pref, "#FF96FF8E", false);
            return Color.parseColor(color);
        }
        catch (Exception e) {
            return 0;
        }
    }

    public static void setWidgetChargeColor(Context context, int widgetId, int color) {
        PrefsEditor editor = DisplayUtil.getEditor();
        String pref = FormatPatterns.appendResourceString(context, R.string.PREFSKEY_WIDGET_CHARGE_COLOR, new StringBuilder(), widgetId);
        FormatHelper.putFormatted("#%08X", new Object[]{color}, editor, pref, editor);
    }

    public static int getWidgetDischargeColor(Context context, int widgetId) {
        try {
            String pref = context.getString(R.string.PREFSKEY_WIDGET_DISCHARGE_COLOR) + widgetId;
            // Same pattern as the other color getters, with its own opaque default.
            String color = DisplayUtil.getSettings().getString(pref, "#FFFF6B66", false);
            return Color.parseColor(color);
        }
        catch (Exception e) {
            return 0;
        }
    }

    public static void setWidgetDischargeColor(Context context, int widgetId, int color) {
        PrefsEditor editor = DisplayUtil.getEditor();
        String pref = FormatPatterns.appendResourceString(context, R.string.PREFSKEY_WIDGET_DISCHARGE_COLOR, new StringBuilder(), widgetId);
        FormatHelper.putFormatted("#%08X", new Object[]{color}, editor, pref, editor);
    }

    public static int getWidgetBg(Context context, int widgetId) {
        // Int preference that reads 14 when unset.
        return DisplayUtil.getSettings().getInt(FormatPatterns.appendResourceString(context, R.string.PREFSKEY_WIDGET_BG, new StringBuilder(), widgetId), 14);
    }

    public static void setWidgetBg(Context context, int widgetId, int bg) {
        PrefsEditor editor = DisplayUtil.getEditor();
        editor.putInt(FormatPatterns.appendResourceString(context, R.string.PREFSKEY_WIDGET_BG, new StringBuilder(), widgetId), bg);
        DisplayUtil.commit(editor);
    }

    public static int getWidgetType2(Context context, int widgetId) {
        WidgetProvider data = WidgetManager.createDataInterface();
        // The data interface's own type record wins when it lies in 1..length-1 of
        // ListUtils.typeValues(8); that index is mapped through the array rather than returned
        // directly. Type 0, negative and out-of-range values fall through to the layout check.
        int type = data.getWidgetType(widgetId);
        if (type > 0 && type < ListUtils.typeValues(8).length)
            return ListUtils.typeValues(8)[type];

        // A null context falls back to lib3c_root.getAppContext(); otherwise the application
        // context is used.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context == null ? lib3c_root.getAppContext() : context.getApplicationContext());
        AppWidgetProviderInfo widget = appWidgetManager.getAppWidgetInfo(widgetId);
        if (widget != null) {
            // Layout mapping: pmw_widget_1x1_s3 gives 2, pmw_widget_2x1_ds_s3 gives 3,
            // at_widget_graph gives 4, at_widget_single_1x1 drops to the final return of 8, and
            // any other layout gives 1.
            int layout = widget.initialLayout;
            if (layout == R.layout.pmw_widget_1x1_s3)
                return 2;

            if (layout != R.layout.at_widget_single_1x1) {
                if (layout == R.layout.pmw_widget_2x1_ds_s3)
                    return 3;

                if (layout == R.layout.at_widget_graph)
                    return 4;

                return 1;
            }
        }
        else if (widgetId != -200) {
            return 1;
        }

        return 8;
    }

    /**
     * Looks up the display name of an available widget
     *
     * @param context The calling context
     * @param widgetId The widget id to look up
     *
     * @return The name, or an empty string if unknown
     */
    public static String getWidgetName(Context context, int widgetId) {
        WidgetProvider data = WidgetManager.createDataInterface();
        // Linear scan over the available widgets; when ids repeat, the first match wins.
        for (WidgetInfo wi : data.getAvailableWidgets()) {
            if (wi.id == widgetId)
                return context.getString(wi.nameRes);
        }

        return "";
    }

    public static String getWidgetLabelText(Context context, int widgetId) {
        String pref;
        String text;

        // Label
        pref = context.getString(R.string.PREFSKEY_WIDGET_LABEL_TEXT) + "_" + widgetId;
        // A missing entry and a stored empty string are treated alike, so storing "" brings back
        // the default label.
        text = DisplayUtil.getSettings().getString(pref, "", false);

        // Test empty preference
        if (text.length() == 0) {
            // Default string
            text = context.getString( R.string.text_widget_label);
        }
        return text;
    }

    public static void setWidgetLabelText(int id, Context context, String text) {
        PrefsEditor editor = DisplayUtil.getEditor();
        String pref;

        // Label
        pref = context.getString(R.string.PREFSKEY_WIDGET_LABEL_TEXT) + "_" + id;
        editor.putString(pref, text);
        DisplayUtil.commit(editor);
    }

    public static int getWidgetLabel(Context context, int widgetId) {
        String pref = FormatPatterns.appendResourceString(context, R.string.PREFSKEY_WIDGET_LABEL, new StringBuilder(), widgetId);
        // Default "2" when unset; parsing fails with NumberFormatException on non-numeric text.
        String label = DisplayUtil.getSettings().getString(pref, "2", false);
        return Integer.parseInt(label);
    }

    public static void setWidgetLabel(Context context, int widgetId, int label) {
        PrefsEditor editor = DisplayUtil.getEditor();
        String pref = FormatPatterns.appendResourceString(context, R.string.PREFSKEY_WIDGET_LABEL, new StringBuilder(), widgetId);
        // Stored as a decimal string because getWidgetLabel parses a string.
        editor.putString(pref, String.valueOf(label));
        DisplayUtil.commit(editor);
    }

    public static int getWidgetFontSize(Context context, int widgetId) {
        String pref = FormatPatterns.appendResourceString(context, R.string.PREFSKEY_WIDGET_FONT_SIZE, new StringBuilder(), widgetId);
        // Default "0" when unset; no catch around the parse.
        String widget_scale = DisplayUtil.getSettings().getString(pref, "0", false);
        return Integer.parseInt(widget_scale);
    }

    public static void setWidgetFontSize(int appWidgetId, Context context, String text) {
        PrefsEditor editor = DisplayUtil.getEditor();
        editor.putString(FormatPatterns.appendResourceString(context, R.string.PREFSKEY_WIDGET_FONT_SIZE, new StringBuilder(), appWidgetId), text);
        DisplayUtil.commit(editor);
    }

    public static int getSingleIconTop(Context context, int widgetId) {
        // Reads -1 when unset, and callers receive it as is.
        return DisplayUtil.getSettings().getInt(FormatPatterns.appendResourceString(context, R.string.PREFSKEY_SINGLE_WIDGET_ICON_TOP, new StringBuilder(), widgetId), -1);
    }

    public static void setSingleIconTop(Context context, int widgetId, int icon_top) {
        PrefsEditor editor = DisplayUtil.getEditor();
        editor.putInt(FormatPatterns.appendResourceString(context, R.string.PREFSKEY_SINGLE_WIDGET_ICON_TOP, new StringBuilder(), widgetId), icon_top);
        DisplayUtil.commit(editor);
    }

    public static int getSingleIconBottom(Context context, int widgetId) {
        // The default is parsed from prefs_widget_single_icon_default on every call.
        return DisplayUtil.getSettings().getInt(FormatPatterns.appendResourceString(context, R.string.PREFSKEY_SINGLE_WIDGET_ICON_BOTTOM, new StringBuilder(), widgetId), Integer.parseInt(context.getString(R.string.prefs_widget_single_icon_default)));
    }

    public static void setSingleIconBottom(Context context, int widgetId, int icon_bottom) {
        PrefsEditor editor = DisplayUtil.getEditor();
        editor.putInt(FormatPatterns.appendResourceString(context, R.string.PREFSKEY_SINGLE_WIDGET_ICON_BOTTOM, new StringBuilder(), widgetId), icon_bottom);
        DisplayUtil.commit(editor);
    }

    public static int getEmptyGaugeSize(Context context, int widgetId) {
        String label = FormatPatterns.appendResourceString(context, R.string.PREFSKEY_WIDGET_EMPTY_GAUGE_SIZE, new StringBuilder(), widgetId);
        // Read as a string with default "9" and parsed, so the stored entry must be string-typed
        // text holding an integer.
        String gauge_size = DisplayUtil.getSettings().getString(label, "9", false);
        return Integer.parseInt(gauge_size);
    }

    public static void setEmptyGaugeSize(Context context, int widgetId, int margin) {
        PrefsEditor editor = DisplayUtil.getEditor();
        String pref_name = FormatPatterns.appendResourceString(context, R.string.PREFSKEY_WIDGET_EMPTY_GAUGE_SIZE, new StringBuilder(), widgetId);
        editor.putInt(pref_name, margin);
        DisplayUtil.commit(editor);
    }

    public static int getWidgetGaugeSize(Context context, int widgetId) {
        String label = FormatPatterns.appendResourceString(context, R.string.PREFSKEY_WIDGET_GAUGE_SIZE, new StringBuilder(), widgetId);
        // Same string-read and parse, with default "9".
        String gauge_size = DisplayUtil.getSettings().getString(label, "9", false);
        return Integer.parseInt(gauge_size);
    }

    public static void setWidgetGaugeSize(Context context, int widgetId, int margin) {
        PrefsEditor editor = DisplayUtil.getEditor();
        String pref_name = FormatPatterns.appendResourceString(context, R.string.PREFSKEY_WIDGET_GAUGE_SIZE, new StringBuilder(), widgetId);
        editor.putInt(pref_name, margin);
        DisplayUtil.commit(editor);
    }

    public static int getWidgetGaugeCenter(Context context, int widgetId) {
        String l = FormatPatterns.appendResourceString(context, R.string.PREFSKEY_WIDGET_GAUGE_CENTER, new StringBuilder(), widgetId);
        // Default "-1" when unset; a non-numeric value throws.
        String gauge_size = DisplayUtil.getSettings().getString(l, "-1", false);
        return Integer.parseInt(gauge_size);
    }

    public static void setWidgetGaugeCenter(int appWidgetId, Context context, String text) {
        PrefsEditor editor = DisplayUtil.getEditor();
        editor.putString(FormatPatterns.appendResourceString(context, R.string.PREFSKEY_WIDGET_GAUGE_CENTER, new StringBuilder(), appWidgetId), text);
        DisplayUtil.commit(editor);
    }

    public static int getWidgetGaugeCenter2(Context context, int widgetId) {
        String l = FormatPatterns.appendResourceString(context, R.string.PREFSKEY_WIDGET_GAUGE_CENTER2, new StringBuilder(), widgetId);
        // Same as getWidgetGaugeCenter, keyed by PREFSKEY_WIDGET_GAUGE_CENTER2.
        String gauge_size = DisplayUtil.getSettings().getString(l, "-1", false);
        return Integer.parseInt(gauge_size);
    }

    public static void setWidgetGaugeCenter2(int appWidgetId, Context context, String text) {
        PrefsEditor editor = DisplayUtil.getEditor();
        editor.putString(FormatPatterns.appendResourceString(context, R.string.PREFSKEY_WIDGET_GAUGE_CENTER2, new StringBuilder(), appWidgetId), text);
        DisplayUtil.commit(editor);
    }

    public static int getWidgetGauge(Context context, int widgetId) {
        String l = FormatPatterns.appendResourceString(context, R.string.PREFSKEY_WIDGET_GAUGE, new StringBuilder(), widgetId);
        // The default comes from the prefs_widget_single_center_default resource and must itself
        // parse as an int.
        String gauge = DisplayUtil.getSettings().getString(l, context.getString(R.string.prefs_widget_single_center_default), false);
        return Integer.parseInt(gauge);
    }

    public static void setWidgetGauge(int appWidgetId, Context context, String text) {
        PrefsEditor editor = DisplayUtil.getEditor();
        editor.putString(FormatPatterns.appendResourceString(context, R.string.PREFSKEY_WIDGET_GAUGE, new StringBuilder(), appWidgetId), text);
        DisplayUtil.commit(editor);
    }

    public static int getWidgetPaddingLeft(Context context, int id) {
        // Padding values are int preferences that read 0 when unset.
        return DisplayUtil.getSettings().getInt(FormatPatterns.appendResourceString(context, R.string.PREFSKEY_WIDGET_PADDING_LEFT, new StringBuilder(), id), 0);
    }

    public static int getWidgetPaddingTop(Context context, int id) {
        return DisplayUtil.getSettings().getInt(FormatPatterns.appendResourceString(context, R.string.PREFSKEY_WIDGET_PADDING_TOP, new StringBuilder(), id), 0);
    }

    public static int getWidgetPaddingRight(Context context, int id) {
        return DisplayUtil.getSettings().getInt(FormatPatterns.appendResourceString(context, R.string.PREFSKEY_WIDGET_PADDING_RIGHT, new StringBuilder(), id), 0);
    }

    public static int getWidgetPaddingBottom(Context context, int id) {
        return DisplayUtil.getSettings().getInt(FormatPatterns.appendResourceString(context, R.string.PREFSKEY_WIDGET_PADDING_BOTTOM, new StringBuilder(), id), 0);
    }

    public static void setWidgetPaddingTop(Context context, int id, int padding) {
        PrefsEditor prefs = DisplayUtil.getEditor();
        prefs.putInt(FormatPatterns.appendResourceString(context, R.string.PREFSKEY_WIDGET_PADDING_TOP, new StringBuilder(), id), padding);
        DisplayUtil.commit(prefs);
    }

    public static void setWidgetPaddingBottom(Context context, int id, int padding) {
        PrefsEditor editor = DisplayUtil.getEditor();
        editor.putInt(FormatPatterns.appendResourceString(context, R.string.PREFSKEY_WIDGET_PADDING_BOTTOM, new StringBuilder(), id), padding);
        DisplayUtil.commit(editor);
    }

    /**
     * Multiplies two 4-limb numbers into an 8-limb product and reduces it into z
     */
    public static void multiplyLimbs(int[] x, int[] y, int[] z) {
        // Schoolbook multiplication of two little-endian numbers of four unsigned 32-bit limbs
        // into an eight-limb product, which reduce512 then writes into z. Each limb is widened
        // with & 0xFFFFFFFFL so negative ints count as values up to 2^32 - 1.
        int[] product = new int[8];
        long y_0 = y[0] & 0xFFFFFFFFL;
        long y_1 = y[1] & 0xFFFFFFFFL;
        long y_2 = y[2] & 0xFFFFFFFFL;
        long y_3 = y[3] & 0xFFFFFFFFL;

        long x_0 = x[0] & 0xFFFFFFFFL;
        // The first row fills product[0..4] from x0 times each limb of y, carrying the high 32
        // bits forward. product[5..7] are still zero from the array creation, and later rows write
        // them.
        long carry = x_0 * y_0;
        product[0] = (int) carry;
        carry = (carry >>> 32) + x_0 * y_1;
        product[1] = (int) carry;
        carry = (carry >>> 32) + x_0 * y_2;
        product[2] = (int) carry;
        carry = x_0 * y_3 + (carry >>> 32);
        product[3] = (int) carry;
        product[4] = (int) (carry >>> 32);

        // Row j adds x_j times y into product[j..j+3] and writes its final carry to product[j+4],
        // which no earlier row has written. Each step adds a 32×32-bit product to at most two
        // 32-bit values; since (2^32-1)^2 + 2(2^32-1) = 2^64-1, the sum fits an unsigned long, and
        // >>> takes the carry without loss. Example: x = {3,0,0,0} and y = {5,0,0,0} give product
        // {15,0,0,0,0,0,0,0}.
        for (int j = 1; j < 4; j++) {
            long x_j = x[j] & 0xFFFFFFFFL;

            carry = (product[j] & 0xFFFFFFFFL) + x_j * y_0;
            product[j] = (int) carry;
            carry = (carry >>> 32) + (x_j * y_1 + (product[j + 1] & 0xFFFFFFFFL));
            product[j + 1] = (int) carry;
            carry = x_j * y_2 + (product[j + 2] & 0xFFFFFFFFL) + (carry >>> 32);
            product[j + 2] = (int) carry;
            carry = x_j * y_3 + (product[j + 3] & 0xFFFFFFFFL) + (carry >>> 32);
            product[j + 3] = (int) carry;
            product[j + 4] = (int) (carry >>> 32);
        }

        // The eight-limb product is only a temporary; the caller's z receives the four-limb
        // result.
        reduce512(product, z);
    }

    /**
     * Reduces an 8-limb number modulo INSERTED into the 4-limb result r
     */
    public static void reduce512(int[] z, int[] r) {
        // All eight limbs are widened to unsigned values before the folding arithmetic.
        long z0 = z[0] & 0xFFFFFFFFL;
        long z1 = z[1] & 0xFFFFFFFFL;
        long z2 = z[2] & 0xFFFFFFFFL;
        long z3 = z[3] & 0xFFFFFFFFL;
        long z4 = z[4] & 0xFFFFFFFFL;
        long z5 = z[5] & 0xFFFFFFFFL;
        long z6 = z[6] & 0xFFFFFFFFL;
        long z7 = z[7] & 0xFFFFFFFFL;

        // The high limbs z4..z7 are folded downward, each t value adding the limb above it
        // doubled. The terms stay far inside 64 bits: t6 < 3·2^32, t5 < 7·2^32 and t4 < 15·2^32.
        long t6 = z6 + (z7 << 1);
        long t5 = z5 + (t6 << 1);
        long t4 = z4 + (t5 << 1);

        // The folded terms are added limb by limb with carries; limb 3 also takes z7 and t4
        // doubled. Every sum stays below 2^37, so cc, the part above limb 3, fits easily in an
        // int.
        long sum = z0 + t4;
        r[0] = (int) sum;
        sum = z1 + t5 + (sum >>> 32);
        r[1] = (int) sum;
        sum = z2 + t6 + (sum >>> 32);
        r[2] = (int) sum;
        sum = z3 + z7 + (t4 << 1) + (sum >>> 32);
        r[3] = (int) sum;
        long cc = sum >>> 32;

        // Any carry above limb 3 is folded back in: the overflow is added to limb 0 and twice the
        // overflow to limb 3, carrying through limbs 1 and 2 only when limb 0 wraps. A pass can
        // itself carry out of limb 3, and the next pass folds that the same way, until the carry
        // is zero.
        while (true)
        {
            int overflow = (int) cc;
            if (overflow == 0) {
                break;
            }
            long extra = overflow & 0xFFFFFFFFL;
            long c = (r[0] & 0xFFFFFFFFL) + extra;
            r[0] = (int) c;
            c >>= 32;

            if (c != 0)
            {
                c += r[1] & 0xFFFFFFFFL;
                r[1] = (int) c;
                c >>= 32;
                c += r[2] & 0xFFFFFFFFL;
                r[2] = (int) c;

                c >>= 32;
            }
            c += (r[3] & 0xFFFFFFFFL) + (extra << 1);
            r[3] = (int) c;
            cc = c >> 32;
        }

        // The cheap test on the top limb passes only when r[3], read unsigned, is 0xFFFFFFFC or
        // above, so the full comparison with INSERTED runs only for those results. When
        // BatteryUiUtils.compareUnsigned(r, INSERTED) holds, addSmall applies one more unit of the
        // same fold.
        if (r[3] >>> 1 >= 0x7FFFFFFE && BatteryUiUtils.compareUnsigned(r, INSERTED)) {
            addSmall(r);
        }
    }

    /**
     * Adds 1 to limb 0 and 2 to limb 3, carrying from limb 0 through limbs 1 and 2 only when limb
     * 0 wraps; a carry out of limb 3 is dropped. This matches one pass of the reduce512 fold loop
     * with an overflow of one.
     */
    public static void addSmall(int[] z)
    {
        long c = (long)z[0] & 0xFFFFFFFFL;
        c++;
        z[0] = (int)c;
        c >>= 32;
        if (c != 0) {
            c += (long)z[1] & 0xFFFFFFFFL;
            z[1] = (int)c;
            c >>= 32;
            c += (long)z[2] & 0xFFFFFFFFL;
            z[2] = (int)c;
            c >>= 32;
        }
        c += (long)z[3] & 0xFFFFFFFFL;
        c += 2;
        z[3] = (int)c;
    }

    /**
     * Sentinel that findSegment compares by identity: a next link equal to it means the list is
     * closed, and the sentinel itself is returned.
     */
    public static final DbOptions CLOSED = new DbOptions("CLOSED", false, 12);
    /**
     * Four-limb constant compared against reduced results in reduce512, with limb 0 the lowest, as
     * in the other limb arrays here.
     */
    public static final int[] INSERTED = new int[] { -1, -1, -1, -3 };
    public static final ObjectPool objectPool = new ObjectPool(10);
    public static final ArrayPool arrayPool = new ArrayPool(6);

    /**
     * Delta swap: for each bit set in v at position i, bits i and i+shift of u are exchanged, and
     * all other bits stay. Trace with u = 0b10, v = 0b01, shift 1: (u>>>1)^u = 0b11, masked gives
     * 0b01, w^(w<<1) = 0b11, and u^0b11 = 0b01, so the two bits traded places.
     */
    public static int mixBits(int u, int v, int shift) {
        int w = u >>> shift ^ u;
        w &= v;
        w ^= w << shift;
        u ^= w;
        return u;
    }

    /**
     * Same delta swap on 64-bit values, using the unsigned shift on long.
     */
    public static long mixBits64(long u, long v, int shift) {
        long w = u >>> shift ^ u;
        w &= v;
        w ^= w << shift;
        u ^= w;
        return u;
    }

    public static double clampUnit(double x) {
        // NaN compares false against both bounds, so without this check it would pass through the
        // ternary unchanged; it is mapped to 0.0 instead. Examples: -0.5 gives 0.0, 1.7 gives 1.0,
        // and 0.25 is returned as is.
        if (Double.isNaN(x)) {
            return 0.0;
        }
        return x < 0.0 ? 0.0 : (x > 1.0 ? 1.0 : x);
    }

    public static int compareInts(int x, int y) {
        // Returns -1, 0 or 1, the same ordering Integer.compare gives.
        return x < y ? -1 : (x == y ? 0 : 1);
    }

    public static void requireNoNulls(int length, Object[] objects) {
        // Only the first length entries are checked, so nulls past length go unnoticed; a length
        // larger than the array throws ArrayIndexOutOfBoundsException. The first null is reported
        // with its index through Errors.throwNullElement, and the break ends the scan there.
        for (int i = 0; i < length; ++i) {
            Object element = objects[i];
            if (element == null) {
                Errors.throwNullElement(StringUtils.appendIndex(i, "at index "));
                break;
            }
        }
    }

    public static final ScopeHolder withDefaultDispatcher(ContextElement context) {
        // A DefaultJob is added only when the context has no entry under
        // UninitializedMarker.JOB_KEY, so a job already in the context is kept as is.
        return new ScopeHolder(context.get(UninitializedMarker.JOB_KEY) == null ? context.plus(new DefaultJob()) : context);
    }

    public static vv1 renderNativeAdView(kz2 loader, mi3 params, zv1 adapterClass, FrameLayout mediaView, Map resultType, ImageView.ScaleType scaleType) {
        // Builds a vv1 from five adapterClass results inside a th3 scope that is opened first and
        // closed on every path. Whether ji3.b().a is null picks the scope factory: kz2.a(loader,
        // …) when it is null, ji3.a(…, true) otherwise. The two branches are otherwise the same.
        try {
            wv0 signalName = wv0.CUI_NAME_NATIVE_AD_SIGNAL;
            SignalOptions options = SignalOptions.DEFAULT;
            if (ji3.b().a == null) {
                th3 scope = kz2.a(loader, signalName, options, params);
                vv1 result;
                try {
                    // The five adapterClass calls run in argument order: a(mediaView, scaleType,
                    // resultType), c(mediaView), b(mediaView), a(mediaView), then a().
                    result = new vv1(adapterClass.a(mediaView, scaleType, resultType), adapterClass.c(mediaView), adapterClass.b(mediaView), adapterClass.a(mediaView), adapterClass.a());
                } catch (Throwable th) {
                    try {
                        // Every failure goes to scope.b first, before any type test.
                        scope.b(th);
                        // AdPassThroughError is rethrown unchanged, and before scope.a can see it.
                        if (th instanceof AdPassThroughError) {
                            throw th;
                        }
                        // scope.a receives only failures that are neither WaitTimeoutException nor
                        // CancellationException.
                        if (!(th instanceof WaitTimeoutException) && !(th instanceof CancellationException)) {
                            scope.a(th);
                        }
                        // Timeouts are rethrown wrapped in lw0 and cancellations in du0; dv0
                        // instances pass unchanged, and any other throwable is wrapped in iu0.
                        if (th instanceof WaitTimeoutException) {
                            throw new lw0((WaitTimeoutException) th);
                        }
                        if (th instanceof CancellationException) {
                            throw new du0((CancellationException) th);
                        }
                        if (th instanceof dv0) {
                            throw th;
                        }
                        throw new iu0(th);
                    } catch (Throwable th2) {
                        try {
                            throw th2;
                        } finally {
                            NetworkUtils.closeFinally(scope, th2);
                        }
                    }
                }
                // On success the scope is closed directly before the result is returned.
                scope.close();
                return result;
            }
            // Used when ji3.b().a is not null; failures take the same sequence of scope calls,
            // wrapping and closing as in the branch above.
            th3 scope1 = ji3.a(signalName, options, true);
            vv1 result;
            try {
                result = new vv1(adapterClass.a(mediaView, scaleType, resultType), adapterClass.c(mediaView), adapterClass.b(mediaView), adapterClass.a(mediaView), adapterClass.a());
            } catch (Throwable th) {
                try {
                    scope1.b(th);
                    if (th instanceof AdPassThroughError) {
                        throw th;
                    }
                    if (!(th instanceof WaitTimeoutException) && !(th instanceof CancellationException)) {
                        scope1.a(th);
                    }
                    if (th instanceof WaitTimeoutException) {
                        throw new lw0((WaitTimeoutException) th);
                    }
                    if (th instanceof CancellationException) {
                        throw new du0((CancellationException) th);
                    }
                    if (th instanceof dv0) {
                        throw th;
                    }
                    throw new iu0(th);
                } catch (Throwable th2) {
                    try {
                        throw th2;
                    } finally {
                        // As in the other branch, the scope is closed with the failure attached
                        // before the throwable leaves.
                        NetworkUtils.closeFinally(scope1, th2);
                    }
                }
            }
            scope1.close();
            return result;
        } catch (Throwable undeclared) {
            // Any throwable leaving either branch, checked or not, is rethrown through
            // sneakyThrow, so callers can receive checked throwables even though none is declared.
            throw sneakyThrow(undeclared);
        }
    }

    public static final void putSignal(SignalBundle bundle, cw0 signal, u93 value) {
        // The key is the decimal string of signal.getNumber(), so 12 becomes "12"; the stored
        // value is ValueCodec.encode applied to value.a.
        bundle.putValue(String.valueOf(signal.getNumber()), ValueCodec.encode(value.a));
    }

    public static CoroutineResumer getIntercepted(CoroutineResumer _this) {
        CoroutineImpl coroutineImpl;
        // Only CoroutineImpl instances are asked for intercepted(); any other resumer is returned
        // as is, and a null argument returns null.
        if (_this instanceof CoroutineImpl) {
            coroutineImpl = (CoroutineImpl) _this;
        } else {
            coroutineImpl = null;
        }

        return coroutineImpl != null ? coroutineImpl.intercepted() : _this;
    }

    public static String prefixWith(Object key, String value) {
        // The value comes first: prefixWith(5, "id_") returns "id_5", and a null on either side
        // appears as "null" in the result.
        return value + key;
    }

    public static boolean equalsNullSafe(Object a, Object b) {
        boolean equal;
        // Two nulls are equal and a null a with a non-null b is not; otherwise a.equals(b)
        // decides, so an asymmetric equals is seen from a's side.
        if (a == null) {
            equal = (b == null);
        } else {
            equal = a.equals(b);
        }
        return equal;
    }

    /**
     * Removes the frames up to and including the last one of the given class
     */
    public static void trimStackTrace(RuntimeException e, String className) {
        // Example: frames [Caller, W, W, Other] with className W leave last at 2, the increment
        // makes it 3, and only [Other] remains. When no frame matches, last goes from -1 to 0 and
        // the trace is kept whole.
        StackTraceElement[] stackTrace = e.getStackTrace();
        int length = stackTrace.length;
        int last = -1;
        for (int i = 0; i < length; i++) {
            if (className.equals(stackTrace[i].getClassName())) {
                last = i;
            }
        }
        last++;
        e.setStackTrace(Arrays.copyOfRange(stackTrace, last, length));
    }

    public static void throwUninitialized(String propertyName) {
        // For propertyName "adapter" the message reads "lateinit property adapter has not been
        // initialized".
        String message = FormatPatterns.concat3("lateinit property ", propertyName, " has not been initialized");
        UninitializedPropertyException exception = new UninitializedPropertyException(message, 0);
        // Trimming by this class's name drops every frame up to and including its last
        // WidgetHelper frame, so the trace starts at the code that called in.
        trimStackTrace(exception, WidgetHelper.class.getName());
        throw exception;
    }

    public static final boolean hasActiveJob(CoroutineHost host) {
        // A context with no job entry counts as active; otherwise the job's isActive() decides.
        ActiveJob job = (ActiveJob) host.getCoroutineContext().get(UninitializedMarker.JOB_KEY);
        if (job != null) {
            return job.isActive();
        }
        return true;
    }

    public static final Object runCoroutine(BiInvoker block, CoroutineResumer completion) {
        // The completion and its own context are wrapped in a NestedScopeCoroutine, which is
        // passed as both the coroutine and the receiver to ReportHelper.startUndispatched.
        NestedScopeCoroutine coroutine = new NestedScopeCoroutine(completion, completion.getContext());
        return ReportHelper.startUndispatched(coroutine, coroutine, block);
    }

    public static Object startCoroutineUndispatched(BiInvoker block, Object receiver, CoroutineResumer completion) {
        ContextElement context = completion.getContext();
        BaseContinuation probe;
        // The empty context is detected by identity against EmptyContext.INSTANCE, and only that
        // case gets a RestrictedContinuation.
        if (context == EmptyContext.INSTANCE) {
            probe = new RestrictedContinuation(completion);
            // The context is read again and compared; throw null raises NullPointerException, so
            // this path ends even if the error helper returns.
            if (completion.getContext() != EmptyContext.INSTANCE) {
                ErrorReporter.throwIllegalArgument("Coroutines with restricted suspension must have EmptyCoroutineContext");
                throw null;
            }
        } else {
            probe = new ContextContinuation(completion, context);
        }

        // The arity check runs before the call because the block is invoked with two arguments,
        // the receiver and the continuation.
        ArityChecks.ensureArity(2, block);
        // The block runs right away on the calling thread, with no dispatch, and its return value
        // goes straight back to the caller.
        return block.invoke(receiver, probe);
    }

    /**
     * Walks the segment list until a live segment with at least the given id is reached,
     * creating missing segments on the way
     */
    public static final Object findSegment(ListSegment segment, long id, BiInvoker createNext) {
        // The walk advances while the current segment's id is below the target or it is marked
        // removed; a live segment whose id is at least the target ends the walk.
        while (segment.id < id || segment.isRemoved()) {
            AtomicReferenceFieldUpdater nextUpdater = LinkedNode.NEXT;
            Object value = nextUpdater.get(segment);
            DbOptions closed = WidgetHelper.CLOSED;
            // A closed list stops the walk at once, and the CLOSED sentinel is returned instead of
            // a segment.
            if (value == closed) {
                return closed;
            }
            ListSegment next = (ListSegment) value;
            found: {
                if (next == null) {
                    // A candidate is created with the next id, so a walk from segment 4 creates a
                    // candidate with id 5.
                    next = (ListSegment) createNext.invoke(segment.id + 1L, segment);
                    do {
                        // compareAndSet links the candidate only if next is still null, and on
                        // success the labelled break moves the walk onto it.
                        if (nextUpdater.compareAndSet(segment, null, next)) {
                            // If the current segment was marked removed meanwhile, remove() is
                            // called on it after the link is made.
                            if (segment.isRemoved()) {
                                segment.remove();
                            }
                            break found;
                        }
                    } while (nextUpdater.get(segment) == null);
                    continue;
                }
            }
            segment = next;
        }
        return segment;
    }

    public static KeyInfo toKeyInfo(BytesBase key) throws IOException {
        // Key types are tested in this order, and the first instanceof match builds the KeyInfo; a
        // key matching none reaches Errors.throwIoException at the end.
        if (key instanceof HashTreeKey) {
            HashTreeKey hashTreeKey = (HashTreeKey) key;
            AlgorithmId algorithm = KeyAlgorithmIds.HASH_TREE;
            // The tree digest is mapped to an algorithm spec and carried in HashTreeKeyParams next
            // to the key bytes.
            AlgorithmSpec digest = AlgorithmTables.treeDigestAlgorithm(hashTreeKey.treeDigest);
            HashTreeKeyParams keyParams = new HashTreeKeyParams(digest);
            AlgorithmSpec spec = new AlgorithmSpec(algorithm, keyParams);
            byte[] data = ArrayUtils.copy(hashTreeKey.keyData);
            return new KeyInfo(spec, data);
        }
        if (key instanceof PlainSecretKey) {
            PlainSecretKey plainKey = (PlainSecretKey) key;
            AlgorithmId algorithm = KeyAlgorithmIds.PLAIN_SECRET;
            AlgorithmSpec spec = new AlgorithmSpec(algorithm);
            byte[] data = ArrayUtils.copy(plainKey.secretData);
            return new KeyInfo(spec, data);
        }
        if (key instanceof SingleTreeKey) {
            SingleTreeKey treeKey = (SingleTreeKey) key;
            // The four bytes written next form a big-endian int, the same layout the TreeChainKey
            // branch below uses for its level count, and the key's encode() output follows them.
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // a single level
            stream.write((byte) 0);
            stream.write((byte) 0);
            stream.write((byte) 0);
            stream.write((byte) 1);
            try {
                stream.write(treeKey.encode());
            } catch (Exception e) {
                Errors.throwWrapped(e.getMessage(), e);
                return null;
            }
            byte[] data = stream.toByteArray();
            AlgorithmId algorithm = SignatureAlgorithmIds.TREE_SIGNATURE;
            AlgorithmSpec spec = new AlgorithmSpec(algorithm);
            return new KeyInfo(spec, data);
        }
        if (key instanceof TreeChainKey) {
            TreeChainKey chainKey = (TreeChainKey) key;
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            int levels = chainKey.levels;
            // The level count is written most significant byte first, so 2 levels give 00 00 00
            // 02, followed by the root key's encoding.
            stream.write((byte) (levels >>> 24));
            stream.write((byte) (levels >>> 16));
            stream.write((byte) (levels >>> 8));
            stream.write((byte) levels);
            SingleTreeKey rootKey = chainKey.rootKey;
            try {
                stream.write(rootKey.encode());
            } catch (Exception e) {
                Errors.throwWrapped(e.getMessage(), e);
                return null;
            }
            byte[] data = stream.toByteArray();
            AlgorithmId algorithm = SignatureAlgorithmIds.TREE_SIGNATURE;
            AlgorithmSpec spec = new AlgorithmSpec(algorithm);
            return new KeyInfo(spec, data);
        }
        if (key instanceof SeedPairKey) {
            SeedPairKey seedKey = (SeedPairKey) key;
            BytePair seeds = seedKey.seeds;
            // The two seeds are joined first then second, and the algorithm identifier is looked
            // up from the key's parameters in seedPairIds.
            byte[] data = ArrayUtils.concat(seeds.first, seeds.second);
            SeedPairParams params = (SeedPairParams) seedKey.parameters;
            AlgorithmId algorithm = AlgorithmTables.seedPairIds.get(params);
            AlgorithmSpec spec = new AlgorithmSpec(algorithm);
            return new KeyInfo(spec, data);
        }
        if (key instanceof DualSeedKey) {
            DualSeedKey seedKey = (DualSeedKey) key;
            BytePair seeds = seedKey.seeds;
            byte[] data = ArrayUtils.concat(seeds.first, seeds.second);
            DualSeedParams params = (DualSeedParams) seedKey.parameters;
            AlgorithmId algorithm = AlgorithmTables.dualSeedIds.get(params);
            AlgorithmSpec spec = new AlgorithmSpec(algorithm);
            return new KeyInfo(spec, data);
        }
        if (key instanceof RawKey) {
            RawKey rawKey = (RawKey) key;
            byte[] data = ArrayUtils.copy(rawKey.keyData);
            RawKeyParams params = (RawKeyParams) rawKey.parameters;
            AlgorithmId algorithm = AlgorithmTables.rawKeyIds.get(params);
            AlgorithmSpec spec = new AlgorithmSpec(algorithm);
            return new KeyInfo(spec, data);
        }
        if (key instanceof StateTreeKey) {
            StateTreeKey treeKey = (StateTreeKey) key;
            byte[] privateBytes = KeyArrays.cloneBytes(treeKey.privateBytes);
            byte[] publicBytes = KeyArrays.cloneBytes(treeKey.publicBytes);
            byte[] encoded = treeKey.getEncoded();
            // When the full encoding is longer than the private and public arrays together, it
            // carries extra data. For example, 64 private and 32 public bytes against a 100-byte
            // encoding take this branch, and the whole encoding is emitted as octets under the
            // extended identifier.
            if (encoded.length > privateBytes.length + publicBytes.length) {
                AlgorithmId algorithm = ExtendedAlgorithmIds.STATE_TREE;
                AlgorithmSpec spec = new AlgorithmSpec(algorithm);
                OctetData octets = new OctetData(encoded, 0);
                return new KeyInfo(spec, octets);
            }
            // Otherwise the structured form is built: tree height and digest algorithm as
            // parameters, with the private and public bytes in StateTreeKeyData.
            AlgorithmId algorithm = KeyAlgorithmIds.STATE_TREE;
            int height = treeKey.treeParams.height;
            AlgorithmSpec digest = AlgorithmTables.digestAlgorithm(treeKey.treeDigest);
            StateTreeParams treeParams = new StateTreeParams(height, digest);
            AlgorithmSpec spec = new AlgorithmSpec(algorithm, treeParams);
            StateTreeKeyData keyData = new StateTreeKeyData(privateBytes, publicBytes);
            return new KeyInfo(spec, keyData);
        }
        if (key instanceof LayeredStateTreeKey) {
            LayeredStateTreeKey treeKey = (LayeredStateTreeKey) key;
            byte[] publicPart = treeKey.publicBytes;
            byte[] privatePart = treeKey.privateBytes;
            byte[] privateBytes = KeyArrays.cloneBytes(privatePart);
            byte[] publicBytes = KeyArrays.cloneBytes(publicPart);
            byte[] encoded = treeKey.encode();
            // Same length test as the StateTreeKey branch: extra encoded bytes select the extended
            // identifier.
            if (encoded.length > privateBytes.length + publicBytes.length) {
                AlgorithmId algorithm = ExtendedAlgorithmIds.LAYERED_STATE_TREE;
                AlgorithmSpec spec = new AlgorithmSpec(algorithm);
                OctetData octets = new OctetData(encoded, 0);
                return new KeyInfo(spec, octets);
            }
            // The structured form carries both height and layer count, and the key data gets fresh
            // clones of the original private and public fields.
            AlgorithmId algorithm = KeyAlgorithmIds.LAYERED_STATE_TREE;
            LayeredTreeSettings settings = treeKey.treeParams;
            int height = settings.height;
            int layers = settings.layers;
            AlgorithmSpec digest = AlgorithmTables.digestAlgorithm(treeKey.treeDigest);
            LayeredStateTreeParams treeParams = new LayeredStateTreeParams(height, layers, digest);
            AlgorithmSpec spec = new AlgorithmSpec(algorithm, treeParams);
            byte[] privateCopy = KeyArrays.cloneBytes(privatePart);
            byte[] publicCopy = KeyArrays.cloneBytes(publicPart);
            LayeredStateTreeKeyData keyData = new LayeredStateTreeKeyData(privateCopy, publicCopy);
            return new KeyInfo(spec, keyData);
        }
        if (key instanceof OctetKey) {
            OctetKey octetKey = (OctetKey) key;
            byte[] data = ArrayUtils.copy(octetKey.keyData);
            OctetKeyParams params = (OctetKeyParams) octetKey.parameters;
            AlgorithmId algorithm = AlgorithmTables.octetKeyIds.get(params);
            AlgorithmSpec spec = new AlgorithmSpec(algorithm);
            OctetData octets = new OctetData(data, 0);
            return new KeyInfo(spec, octets);
        }
        if (key instanceof ByteArrayBody) {
            ByteArrayBody body = (ByteArrayBody) key;
            byte[] data = ArrayUtils.copy(body.data);
            ProfileSpec params = (ProfileSpec) body.parameters;
            AlgorithmId algorithm = AlgorithmTables.byteArrayBodyIds.get(params);
            AlgorithmSpec spec = new AlgorithmSpec(algorithm);
            OctetData octets = new OctetData(data, 0);
            // The octets are wrapped in a DataSequence whose cachedLength is set to -1 after
            // construction.
            DataSequence sequence = new DataSequence(octets, 0);
            sequence.cachedLength = -1;
            return new KeyInfo(spec, sequence);
        }
        if (key instanceof PackedKey) {
            PackedKey packedKey = (PackedKey) key;
            byte[] data = ArrayUtils.copy(packedKey.keyData);
            PackedKeyParams params = (PackedKeyParams) packedKey.parameters;
            AlgorithmId algorithm = AlgorithmTables.packedKeyIds.get(params);
            AlgorithmSpec spec = new AlgorithmSpec(algorithm);
            OctetData octets = new OctetData(data, 0);
            return new KeyInfo(spec, octets);
        }
        if (key instanceof DirectKey) {
            DirectKey directKey = (DirectKey) key;
            byte[] data = ArrayUtils.copy(directKey.keyData);
            DirectKeyParams params = (DirectKeyParams) directKey.parameters;
            AlgorithmId algorithm = AlgorithmTables.directKeyIds.get(params);
            AlgorithmSpec spec = new AlgorithmSpec(algorithm);
            return new KeyInfo(spec, data);
        }
        if (key instanceof HeaderedKey) {
            HeaderedKey headeredKey = (HeaderedKey) key;
            HeaderedKeyParams params = (HeaderedKeyParams) headeredKey.parameters;
            byte[] data = ArrayUtils.copy(headeredKey.keyData);
            AlgorithmId algorithm = AlgorithmTables.headeredKeyIds.get(params);
            AlgorithmSpec spec = new AlgorithmSpec(algorithm);
            // prefix the key data with its header byte
            byte[] array = new byte[data.length + 1];
            // Example: 32 key bytes produce a 33-byte array with the header byte at index 0 and
            // the key bytes at 1..32.
            array[0] = (byte) params.headerByte;
            System.arraycopy(data, 0, array, 1, data.length);
            return new KeyInfo(spec, array);
        }
        if (key instanceof EncodedKey) {
            EncodedKey encodedKey = (EncodedKey) key;
            EncodedKeyParams params = (EncodedKeyParams) encodedKey.parameters;
            AlgorithmId algorithm = AlgorithmTables.encodedKeyIds.get(params);
            AlgorithmSpec spec = new AlgorithmSpec(algorithm);
            byte[] encoded = encodedKey.getEncoded();
            return new KeyInfo(spec, encoded);
        }
        if (key instanceof SplitKey) {
            SplitKey splitKey = (SplitKey) key;
            SplitKeyParams params = (SplitKeyParams) splitKey.parameters;
            // The output is exactly params.keySize bytes, with the first part at 0 and the second
            // right after it. If keySize is larger, the tail stays zero; if it is smaller than
            // both parts together, System.arraycopy throws IndexOutOfBoundsException.
            byte[] array = new byte[params.keySize];
            byte[] firstPart = splitKey.firstPart;
            System.arraycopy(firstPart, 0, array, 0, firstPart.length);
            byte[] secondPart = splitKey.secondPart;
            System.arraycopy(secondPart, 0, array, firstPart.length, secondPart.length);
            AlgorithmId algorithm = AlgorithmTables.splitKeyIds.get(params);
            AlgorithmSpec spec = new AlgorithmSpec(algorithm);
            OctetData octets = new OctetData(array, 0);
            return new KeyInfo(spec, octets);
        }
        if (key instanceof CompactKey) {
            CompactKey compactKey = (CompactKey) key;
            byte[] data = ArrayUtils.copy(compactKey.keyData);
            CompactKeyParams params = (CompactKeyParams) compactKey.parameters;
            AlgorithmId algorithm = AlgorithmTables.compactKeyIds.get(params);
            AlgorithmSpec spec = new AlgorithmSpec(algorithm);
            OctetData octets = new OctetData(data, 0);
            return new KeyInfo(spec, octets);
        }
        if (key instanceof TwoPartKey) {
            TwoPartKey twoPartKey = (TwoPartKey) key;
            TwoPartKeyParams params = (TwoPartKeyParams) twoPartKey.parameters;
            AlgorithmId algorithm = AlgorithmTables.twoPartKeyIds.get(params);
            AlgorithmSpec spec = new AlgorithmSpec(algorithm);
            // The data is the first part followed by the second; the identifier comes only from
            // the parameters.
            byte[] data = ArrayUtils.concat(twoPartKey.firstPart, twoPartKey.secondPart);
            return new KeyInfo(spec, data);
        }
        if (key instanceof JoinedKey) {
            JoinedKey joinedKey = (JoinedKey) key;
            JoinedKeyParams params = (JoinedKeyParams) joinedKey.parameters;
            AlgorithmId algorithm = AlgorithmTables.joinedKeyIds.get(params);
            AlgorithmSpec spec = new AlgorithmSpec(algorithm);
            byte[] data = ArrayUtils.concat(joinedKey.firstPart, joinedKey.secondPart);
            return new KeyInfo(spec, data);
        }
        if (key instanceof BlobKey) {
            BlobKey blobKey = (BlobKey) key;
            byte[] data = ArrayUtils.copy(blobKey.keyData);
            BlobKeyParams params = (BlobKeyParams) blobKey.parameters;
            AlgorithmId algorithm = AlgorithmTables.blobKeyIds.get(params);
            AlgorithmSpec spec = new AlgorithmSpec(algorithm);
            return new KeyInfo(spec, data);
        }
        if (key instanceof BufferKey) {
            BufferKey bufferKey = (BufferKey) key;
            byte[] data = ArrayUtils.copy(bufferKey.keyData);
            BufferKeyParams params = (BufferKeyParams) bufferKey.parameters;
            AlgorithmId algorithm = AlgorithmTables.bufferKeyIds.get(params);
            AlgorithmSpec spec = new AlgorithmSpec(algorithm);
            return new KeyInfo(spec, data);
        }
        if (key instanceof MatrixKey) {
            MatrixKey matrixKey = (MatrixKey) key;
            // In the expanded form, the header is followed by five PolyCodec encodings, with the
            // flag false for the first and third vectors and true for the others. Both forms share
            // the identifier looked up from params.
            MatrixKeyParams params = (MatrixKeyParams) matrixKey.parameters;
            // mode 1 stores only the seed, other modes store the expanded key
            byte[] data = params.encodingMode != 1
                    ? ArrayUtils.concat(ArrayUtils.concat(ArrayUtils.concat(ArrayUtils.concat(ArrayUtils.concat(matrixKey.header, PolyCodec.encode(matrixKey.firstVector, false)), PolyCodec.encode(matrixKey.secondVector, true)), PolyCodec.encode(matrixKey.thirdVector, false)),
                    PolyCodec.encode(matrixKey.fourthVector, true)), PolyCodec.encode(matrixKey.fifthVector, true)) : PolyCodec.encode(matrixKey.seed, true);
            AlgorithmId algorithm = AlgorithmTables.matrixKeyIds.get(params);
            AlgorithmSpec spec = new AlgorithmSpec(algorithm);
            OctetData octets = new OctetData(data, 0);
            return new KeyInfo(spec, octets);
        }
        if (key instanceof VectorKey) {
            VectorKey vectorKey = (VectorKey) key;
            byte[] data = ArrayUtils.copy(vectorKey.keyData);
            VectorKeyParams params = (VectorKeyParams) vectorKey.parameters;
            AlgorithmId algorithm = AlgorithmTables.vectorKeyIds.get(params);
            AlgorithmSpec spec = new AlgorithmSpec(algorithm);
            OctetData octets = new OctetData(data, 0);
            return new KeyInfo(spec, octets);
        }
        if (key instanceof FieldKey) {
            FieldKey fieldKey = (FieldKey) key;
            byte[] data = ArrayUtils.copy(fieldKey.keyData);
            // This type exposes its parameters through keyParameters rather than parameters, so no
            // cast is needed.
            FieldKeyParams params = fieldKey.keyParameters;
            AlgorithmId algorithm = AlgorithmTables.fieldKeyIds.get(params);
            AlgorithmSpec spec = new AlgorithmSpec(algorithm);
            OctetData octets = new OctetData(data, 0);
            return new KeyInfo(spec, octets);
        }
        // The return null is reached only if Errors.throwIoException returns.
        Errors.throwIoException("key parameters not recognized");
        return null;
    }

    public static int readIntLE(int offset, byte[] data) {
        // Bytes 01 02 03 04 at offset give 0x04030201. The 0xff masks stop negative bytes from
        // sign-filling the upper bits, and offset+3 must lie inside the array.
        int b0 = data[offset] & 0xff;
        int b1 = data[offset + 1] & 0xff;
        int b2 = data[offset + 2] & 0xff;
        return (data[offset + 3] & 0xff) << 24 | (b1 << 8 | b0 | b2 << 16);
    }

    public static long readLongLE(int offset, byte[] data) {
        // Same little-endian order over eight bytes; each byte is widened to long before shifting,
        // so shifts of 32 and more keep their bits.
        return data[offset] & 0xffL | (data[offset + 1] & 0xffL) << 8 | (data[offset + 2] & 0xffL) << 16 | (data[offset + 3] & 0xffL) << 24
                | (data[offset + 4] & 0xffL) << 32 | (data[offset + 5] & 0xffL) << 40 | (data[offset + 6] & 0xffL) << 48
                | (data[offset + 7] & 0xffL) << 56;
    }

    public static int decodeVarint32(byte[] data, int offset, DecoderState state) {
        // Fast path for one-byte varints 0..127, whose high bit is clear; the value goes to
        // state.intValue and the position right after the byte is returned.
        int next = offset + 1;
        byte first = data[offset];
        if (first >= 0) {
            state.intValue = first;
            return next;
        }
        return decodeVarint32Slow(first, next, state, data);
    }

    public static int decodeVarint32Slow(int firstByte, int offset, DecoderState state, byte[] data) {
        // Each byte gives 7 bits, lowest group first, and a set high bit means another byte
        // follows. Example: AC 02 gives 0x2C from the first byte plus 2<<7 = 256, so 300, and the
        // read ends two bytes past the start.
        byte b = data[offset];
        int pos = offset + 1;
        int value = firstByte & 0x7f;
        if (b >= 0) {
            state.intValue = value | b << 7;
            return pos;
        }
        value |= (b & 0x7f) << 7;
        b = data[pos++];
        if (b >= 0) {
            state.intValue = value | b << 14;
            return pos;
        }
        value |= (b & 0x7f) << 14;
        b = data[pos++];
        if (b >= 0) {
            state.intValue = value | b << 21;
            return pos;
        }
        value |= (b & 0x7f) << 21;
        b = data[pos++];
        if (b >= 0) {
            // The fifth byte is shifted by 28, so its bits above the fourth fall off the int and
            // only the low 32 bits are kept.
            state.intValue = value | b << 28;
            return pos;
        }
        // Negative int32 values are written as ten-byte varints, so up to five more continuation
        // bytes can follow the fifth.
        value |= (b & 0x7f) << 28;
        // skip the remaining bytes of an over-long varint
        while (data[pos++] < 0) {
        }
        state.intValue = value;
        return pos;
    }

    public static int decodeVarint64(byte[] data, int offset, DecoderState state) {
        // The first byte is sign-extended to long but masked with 0x7f before use, so only its 7
        // payload bits count.
        long first = data[offset];
        int pos = offset + 1;
        if (first >= 0L) {
            state.longValue = first;
            return pos;
        }
        int next = offset + 2;
        byte b = data[pos];
        long value = first & 0x7fL | (long) (b & 0x7f) << 7;
        int shift = 7;
        // Each following byte adds 7 more bits at the next shift until a byte with the high bit
        // clear is read; the returned position is just past it.
        while (b < 0) {
            b = data[next];
            shift += 7;
            value |= (long) (b & 0x7f) << shift;
            next++;
        }
        state.longValue = value;
        return next;
    }

    public static int decodeBytes(byte[] data, int offset, DecoderState state) {
        // The payload is checked against the end of the array, not a caller limit. A zero length
        // yields ByteSlice.EMPTY with no copy, and the return value is the position after the
        // payload.
        int pos = decodeVarint32(data, offset, state);
        int length = state.intValue;
        if (length >= 0) {
            if (length <= data.length - pos) {
                if (length == 0) {
                    state.objectValue = ByteSlice.EMPTY;
                    return pos;
                }
                state.objectValue = ByteSlice.copyFrom(data, pos, length);
                return pos + length;
            }
            Errors.throwInvalidProtocol("While parsing a protocol message, the input ended unexpectedly in the middle of a field.  This could mean either that the input has been truncated or that an embedded message misreported its own length.");
        } else {
            Errors.throwInvalidProtocol("CodedInputStream encountered an embedded string or message which claimed to have negative size.");
        }
        // Reached only if Errors.throwInvalidProtocol returns.
        return 0;
    }

    public static int decodeMessageField(Object message, ParseSchema schema, byte[] data, int offset, int limit, DecoderState state) {
        int pos = offset + 1;
        // The first length byte is read inline; a negative byte means a multi-byte varint, which
        // the slow path continues from that byte.
        int length = data[offset];
        if (length < 0) {
            pos = decodeVarint32Slow(length, pos, state, data);
            length = state.intValue;
        }
        // The length must fit between pos and limit. The depth is raised before recursing and must
        // stay below 100, so a message already 99 levels deep fails here.
        if (length >= 0 && length <= limit - pos) {
            if (++state.depth < 100) {
                int end = pos + length;
                // The schema fills message over [pos, end), after which depth is lowered and the
                // message is left in state.objectValue.
                schema.mergeFrom(message, data, pos, end, state);
                state.depth--;
                state.objectValue = message;
                return end;
            }
            Errors.throwInvalidProtocol("Protocol message had too many levels of nesting.  May be malicious.  Use setRecursionLimit() to increase the recursion depth limit.");
        } else {
            Errors.throwInvalidProtocol("While parsing a protocol message, the input ended unexpectedly in the middle of a field.  This could mean either that the input has been truncated or that an embedded message misreported its own length.");
        }
        return 0;
    }

    public static int decodeGroupField(Object message, ParseSchema schema, byte[] data, int offset, int limit, int endGroup, DecoderState state) {
        FullParseSchema fullSchema = (FullParseSchema) schema;
        // Groups have no length prefix; parseGroup reads until the endGroup tag, under the same
        // depth limit as length-prefixed messages.
        if (++state.depth < 100) {
            int end = fullSchema.parseGroup(message, data, offset, limit, endGroup, state);
            state.depth--;
            state.objectValue = message;
            return end;
        }
        Errors.throwInvalidProtocol("Protocol message had too many levels of nesting.  May be malicious.  Use setRecursionLimit() to increase the recursion depth limit.");
        return 0;
    }

    public static int decodeMessageList(ParseSchema schema, int tag, byte[] data, int offset, int limit, ParsedList list, DecoderState state) {
        // The caller has already read the first element's tag. After each element the next tag is
        // peeked, and parsing goes on only while it equals tag; each message is made immutable
        // before being added.
        ParsedMessage message = schema.newInstance();
        int pos = decodeMessageField(message, schema, data, offset, limit, state);
        schema.makeImmutable(message);
        state.objectValue = message;
        list.add(message);
        while (pos < limit) {
            int next = decodeVarint32(data, pos, state);
            // On a different tag the loop stops and returns the position before that tag, so the
            // caller reads it again.
            if (tag != state.intValue) {
                break;
            }
            ParsedMessage nextMessage = schema.newInstance();
            pos = decodeMessageField(nextMessage, schema, data, next, limit, state);
            schema.makeImmutable(nextMessage);
            state.objectValue = nextMessage;
            list.add(nextMessage);
        }
        return pos;
    }

    public static int decodePackedVarint32List(byte[] data, int offset, ParsedList list, DecoderState state) {
        // Packed form: one length prefix, then varints back to back up to end. Example: length 3
        // with bytes 01 AC 02 adds 1 and 300, and pos lands exactly on end.
        ParsedIntList intList = (ParsedIntList) list;
        int pos = decodeVarint32(data, offset, state);
        int end = state.intValue + pos;
        while (pos < end) {
            pos = decodeVarint32(data, pos, state);
            intList.addInt(state.intValue);
        }
        // If the last varint runs past end, pos ends beyond it and the error below is raised.
        if (pos == end) {
            return pos;
        }
        Errors.throwInvalidProtocol("While parsing a protocol message, the input ended unexpectedly in the middle of a field.  This could mean either that the input has been truncated or that an embedded message misreported its own length.");
        return 0;
    }

    public static int decodeVarint32List(int tag, byte[] data, int offset, int limit, ParsedList list, DecoderState state) {
        // Unpacked repeated varints: the first tag is already read, and each later element must
        // repeat the same tag, checked the same way as in decodeMessageList.
        ParsedIntList intList = (ParsedIntList) list;
        int pos = decodeVarint32(data, offset, state);
        intList.addInt(state.intValue);
        while (pos < limit) {
            int next = decodeVarint32(data, pos, state);
            if (tag != state.intValue) {
                break;
            }
            pos = decodeVarint32(data, next, state);
            intList.addInt(state.intValue);
        }
        return pos;
    }

    public static int decodeUnknownField(int tag, byte[] data, int offset, int limit, UnknownFieldStore fields, DecoderState state) {
        // The field number sits in the bits above the low three, and the wire type in the low
        // three; field number 0 is rejected.
        if (tag >>> 3 != 0) {
            int wireType = tag & 7;
            // Wire type 0 is a varint stored as a long.
            if (wireType == 0) {
                int pos = decodeVarint64(data, offset, state);
                fields.storeField(tag, state.longValue);
                return pos;
            }
            // Wire type 1 is a fixed 8-byte little-endian value.
            if (wireType == 1) {
                fields.storeField(tag, readLongLE(offset, data));
                offset += 8;
                return offset;
            }
            if (wireType != 2) {
                if (wireType != 3) {
                    // Wire type 5 is a fixed 4-byte value; the other types, 4, 6 and 7, reach the
                    // error with the message also used for tag zero.
                    if (wireType == 5) {
                        fields.storeField(tag, readIntLE(offset, data));
                        offset += 4;
                        return offset;
                    }
                    Errors.throwInvalidProtocol("Protocol message contained an invalid tag (zero).");
                } else {
                    // Wire type 3 opens a group whose end tag has the same field number with type
                    // 4, so tag 11 (field 1, type 3) ends at 12.
                    int endTag = tag & ~7 | 4;
                    UnknownFieldStore group = UnknownFieldStore.newInstance();
                    if (++state.depth < 100) {
                        int lastTag = 0;
                        // Each nested field is decoded recursively into the group's own store
                        // until the end tag; reaching limit also ends the loop.
                        for (; offset < limit; offset = decodeUnknownField(lastTag, data, offset, limit, group, state)) {
                            offset = decodeVarint32(data, offset, state);
                            lastTag = state.intValue;
                            if (lastTag == endTag) {
                                break;
                            }
                        }
                        state.depth--;
                        // Success needs the end tag seen within limit; stopping at limit without
                        // it raises "Failed to parse the message."
                        if (offset <= limit && lastTag == endTag) {
                            fields.storeField(tag, group);
                            return offset;
                        }
                        Errors.throwInvalidProtocol("Failed to parse the message.");
                        return 0;
                    }
                    Errors.throwInvalidProtocol("Protocol message had too many levels of nesting.  May be malicious.  Use setRecursionLimit() to increase the recursion depth limit.");
                }
            } else {
                // Wire type 2 is length-delimited, checked the same way as decodeBytes, and stored
                // as a ByteSlice.
                int pos = decodeVarint32(data, offset, state);
                int length = state.intValue;
                if (length >= 0) {
                    if (length <= data.length - pos) {
                        if (length == 0) {
                            fields.storeField(tag, ByteSlice.EMPTY);
                        } else {
                            fields.storeField(tag, ByteSlice.copyFrom(data, pos, length));
                        }
                        return pos + length;
                    }
                    Errors.throwInvalidProtocol("While parsing a protocol message, the input ended unexpectedly in the middle of a field.  This could mean either that the input has been truncated or that an embedded message misreported its own length.");
                } else {
                    Errors.throwInvalidProtocol("CodedInputStream encountered an embedded string or message which claimed to have negative size.");
                }
            }
        } else {
            Errors.throwInvalidProtocol("Protocol message contained an invalid tag (zero).");
        }
        return 0;
    }

    /**
     * The cast to T is erased at runtime, so any Throwable, checked or not, is thrown without
     * being declared. The RuntimeException return type lets callers write throw sneakyThrow(t), so
     * the compiler sees that path end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
