package app.core;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Constructor;

/**
 * A data item shown by the widgets and the overlays: a value with its text, level, color and icon.
 * Subclasses compute the value; create() makes the item registered under a widget data id.
 */
public abstract class IconTheme {
    public final Context context;
    public final ProfileCache profileCache;
    public final WidgetData widgetData;

    public IconTheme(Context context, ProfileCache profileCache) {
        this.context = context;
        this.profileCache = profileCache;
        this.widgetData = profileCache instanceof WidgetData ? (WidgetData) profileCache : null;
    }

    /**
     * Creates the item of the given data id (WidgetInfo.id) for a widget, or null for an unknown id
     * or one that fails to build.
     */
    public static IconTheme create(int type, Context context, ProfileCache cache) {
        WidgetInfo info = WidgetManager.getWidgetById(type);
        if (info == null || info.dataClass == null) return null;
        // The item classes take the context and the widget state, some as WidgetData
        for (Constructor<?> c : info.dataClass.getConstructors()) {
            Class<?>[] params = c.getParameterTypes();
            if (params.length == 2 && params[0] == Context.class && (cache == null || params[1].isInstance(cache))) {
                try {
                    return (IconTheme) c.newInstance(context, cache);
                } catch (Exception e) {
                    Log.e("3c.widgets", "Failed to create widget data " + type, e);
                    return null;
                }
            }
        }
        return null;
    }

    // The text shown; subclasses override the step that matches their value.
    public String getText() {
        return getValueText();
    }

    public String getValueText() {
        return getDisplayValue();
    }

    public String getDisplayValue() {
        return getStatusText();
    }

    public String getStatusText() {
        return getSummary();
    }

    public String getSummary() {
        return getMilliampsText();
    }

    public String getMilliampsText() {
        return getPercent() + "%";
    }

    // The level from 0 to 100 drawn by gauges and level bars.
    public int getLevel() {
        return getPercent();
    }

    public int getPercent() {
        return 0;
    }

    // The raw value the graphs record, in the unit getDataString shows
    public int getDataRaw() {
        return getLevel();
    }

    // A raw value as text, e.g. for the graph's min and max
    public String getDataString(int value) {
        return isInteger() ? String.valueOf(value) : getText();
    }

    // Whether the value is a number that can be graphed and scaled
    public boolean isInteger() {
        return true;
    }

    public int getMilliamps() {
        return 0;
    }

    // Which of the state's values applies to the current reading
    public int getValueIndex() {
        return 0;
    }

    public int getColor() {
        return profileCache != null ? profileCache.textColor : 0xFFFFFFFF;
    }

    public int getIconRes() {
        return getIconMaterial(DisplayUtil.useLightIcons());
    }

    /**
     * The icon for a dark background (light icons) or a light one; the same unless the item tells
     * them apart.
     */
    public int getIconMaterial(boolean dark_background) {
        return getIconResId();
    }

    public int getIconResId() {
        return getIconResource();
    }

    // No icon unless the item names one
    public int getIconResource() {
        return 0;
    }

    public boolean isClickable() {
        return true;
    }

    public boolean isToggle() {
        return false;
    }

    public boolean isEnabled() {
        return true;
    }

    public boolean isSupported() {
        return true;
    }

    public boolean isAvailable() {
        return true;
    }

    public boolean isLimited() {
        return false;
    }

    public boolean isDetailAvailable() {
        return true;
    }

    public boolean isHistoryAvailable() {
        return true;
    }
}
