package app.core;

/**
 * A category of the widgets the app offers: its id (1 to 4), name and icon.
 */
public class WidgetCategory {
    public final int id;
    public final int nameRes;
    public final int iconRes;

    public WidgetCategory(int id, int nameRes, int iconRes) {
        this.id = id;
        this.nameRes = nameRes;
        this.iconRes = iconRes;
    }
}
