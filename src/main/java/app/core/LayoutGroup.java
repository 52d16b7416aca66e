package app.core;

import java.util.ArrayList;

/**
 * Widgets that are linked in one direction (0 horizontal, 1 vertical) and so are laid out
 * together. Ids come from a shared counter; moveTo is the group this one was merged into, or -1.
 */
public final class LayoutGroup {
    public static int count;
    public int id;
    public int orientation;
    public int moveTo = -1;
    public ArrayList<LayoutWidget> widgets = new ArrayList<>();
    public Object results;

    /** Merges this group into other: its widgets join other and take other's id. */
    public void moveWidgetsTo(int orientation, LayoutGroup other) {
        for (LayoutWidget widget : widgets) {
            if (!other.widgets.contains(widget)) {
                other.widgets.add(widget);
            }
            if (orientation == 0) {
                widget.horizontalGroup = other.id;
            } else {
                widget.verticalGroup = other.id;
            }
        }
        moveTo = other.id;
    }
}
