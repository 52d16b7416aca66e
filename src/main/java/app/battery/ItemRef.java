/*
 * Refers to a run of items by kind, start index and count; label starts out null.
 */
package app.battery;

public class ItemRef {
    public String label;
    public ItemKind source;
    public int startIndex;
    public int count;

    public ItemRef(ItemKind kind, int index, int length) {
        this.source = kind;
        this.startIndex = index;
        this.count = length;
    }
}
