/*
 * Mutable holder for one list entry. The constructor sets the id, kind, priority and activity
 * class; position, title and selected stay at their Java defaults until set.
 */
package app.battery;

public class ListItem {
    public int itemId;
    public ItemKind kind;
    public int position;
    public Class<?> activityClass;
    public String title;
    public int priority;
    public boolean selected;

    public ListItem(int id, ItemKind kind, int priority, Class<?> activityClass) {
        this.itemId = id;
        this.kind = kind;
        this.priority = priority;
        this.activityClass = activityClass;
    }
}
