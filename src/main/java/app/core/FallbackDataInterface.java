package app.core;

/**
 * Stands for the app's widget data provider when it cannot be made: no categories, no data items,
 * and no widget type.
 */
public final class FallbackDataInterface implements WidgetProvider {
    @Override
    public WidgetCategory[] getAvailableCategories() {
        return new WidgetCategory[0];
    }

    @Override
    public WidgetInfo[] getAvailableWidgets() {
        return new WidgetInfo[0];
    }

    @Override
    public int getWidgetType(int id) {
        return 0;
    }
}
