package app.core;

/**
 * One widget data item offered by the app: its id, the category it is listed under, its name and
 * the class that computes it.
 */
public class WidgetInfo {
    public final int id;
    public final int categoryId;
    public final int nameRes;
    public final Class<?> dataClass;
    // Filled from nameRes by the pickers that list the item.
    public String name;

    public WidgetInfo(int id, int categoryId, int nameRes, Class<?> dataClass) {
        this.id = id;
        this.categoryId = categoryId;
        this.nameRes = nameRes;
        this.dataClass = dataClass;
    }
}
