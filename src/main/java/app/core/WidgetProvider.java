/*
 * Declares lookups for available widget categories, available widgets, and a widget type for each
 * integer.
 */
package app.core;

public interface WidgetProvider {
    WidgetCategory[] getAvailableCategories();

    WidgetInfo[] getAvailableWidgets();

    int getWidgetType(int i);
}
