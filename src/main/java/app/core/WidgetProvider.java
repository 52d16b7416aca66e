package app.core;

/**
 * The widgets an app offers, by category (lib3c.ui.lib3c_widgets).
 */
public interface WidgetProvider {
    WidgetCategory[] getAvailableCategories();

    WidgetInfo[] getAvailableWidgets();

    int getWidgetType(int id);
}
