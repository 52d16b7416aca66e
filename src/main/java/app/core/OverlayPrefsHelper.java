package app.core;

import android.content.Context;
import android.graphics.Color;

import ccc71.bmw.R;

/**
 * Settings of the overlay widget: the data item of each slot, the text and outline colors
 * (stored as "#AARRGGBB") and the font size.
 */
public final class OverlayPrefsHelper {
    /**
     * The data id shown in the slot stored under keyRes; defRes names the default, 0 for none (-1).
     */
    public static int getWidgetItem(Context context, int keyRes, int defRes) {
        String def = defRes != 0 ? context.getString(defRes) : "-1";
        try {
            return Integer.parseInt(DisplayUtil.getPrefs().getString(context.getString(keyRes), def, false));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static void setWidgetItem(Context context, int keyRes, int item) {
        PrefsEditor editor = DisplayUtil.getEditor();
        editor.putString(context.getString(keyRes), String.valueOf(item));
        DisplayUtil.commit(editor);
    }

    public static int getTextColor(Context context) {
        return getColor(context, R.string.PREFSKEY_OVERLAY_WIDGET_TEXT_COLOR, "#FFFFFFFF");
    }

    public static void setTextColor(Context context, int color) {
        setColor(context, R.string.PREFSKEY_OVERLAY_WIDGET_TEXT_COLOR, color);
    }

    // 0 for no outline
    public static int getOutlineColor(Context context) {
        return getColor(context, R.string.PREFSKEY_OVERLAY_WIDGET_OUTLINE_COLOR, "#00000000");
    }

    public static void setOutlineColor(Context context, int color) {
        setColor(context, R.string.PREFSKEY_OVERLAY_WIDGET_OUTLINE_COLOR, color);
    }

    // Text size in sp
    public static int getFontSize(Context context) {
        try {
            return Integer.parseInt(DisplayUtil.getPrefs().getString(context.getString(R.string.PREFSKEY_OVERLAY_WIDGET_FONT_SIZE), "12", false));
        } catch (NumberFormatException e) {
            return 12;
        }
    }

    public static int getColor(Context context, int keyRes, String def) {
        try {
            return Color.parseColor(DisplayUtil.getPrefs().getString(context.getString(keyRes), def, false));
        } catch (IllegalArgumentException e) {
            return Color.parseColor(def);
        }
    }

    public static void setColor(Context context, int keyRes, int color) {
        PrefsEditor editor = DisplayUtil.getEditor();
        editor.putString(context.getString(keyRes), String.format("#%08X", color));
        DisplayUtil.commit(editor);
    }
}
