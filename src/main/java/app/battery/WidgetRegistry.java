/*
 * Finds widget ListItems by itemId in a static cache that is filled on first use from a
 * WidgetProvider loaded by class name through reflection. When loading fails, an empty provider is
 * used instead, so lookups return null.
 */
package app.battery;

import android.util.Log;

import androidx.annotation.NonNull;

public class WidgetRegistry {
    public static ListItem[] widgetCache = null;

    public static ListItem getWidgetById(int id) {
        if (widgetCache == null) {
            // The cache is filled only while it is null; an empty array from the fallback provider
            // is kept for later calls too.
            widgetCache = createDataProvider().getAvailableWidgets();
        }
        for (ListItem item : widgetCache) {
            if (item.itemId == id) {
                return item;
            }
        }
        return null;
    }

    @NonNull
    public static WidgetProvider createDataProvider() {
        try {
            // Any exception, including a class that is not a WidgetProvider, leads to the empty
            // fallback.
            return (WidgetProvider) Class.forName("lib3c.ui.lib3c_widgets").newInstance();
        } catch (Exception e) {
            Log.e("3c.data", "Failed to get data interface", e);
            // return empty data provider when real one is missing
            return new WidgetProvider() {
                @Override
                public int getWidgetType(int widgetResId) {
                    return 0;
                }

                @Override
                public ListItem[] getAvailableWidgets() {
                    return new ListItem[0];
                }

                @Override
                public ItemRef[] getAvailableCategories() {
                    return new ItemRef[0];
                }
            };
        }
    }
}
