/*
 * LinkedList kept in comparator order by add, which scans back from the tail and inserts after the
 * last element not greater than the item, so equal items keep their arrival order; appendItem
 * appends without sorting.
 */
package app.battery;

import java.util.Comparator;
import java.util.LinkedList;

/**
 * Special abstract class for LinkedList
 */
public abstract class SortedLinkedList extends LinkedList {
    public final Comparator comparator;

    public SortedLinkedList(EntryComparator comparator) {
        this.comparator = comparator;
    }

    public final void appendItem(Object object) {
        super.add(object);
    }

    @Override
    public final boolean add(Object item) {
        int idx = super.size();
        while (idx > 0) {
            Object test = get(--idx);
            // For example, adding 3 to [1,3,5] stops at the existing 3 and gives [1,3,3,5].
            if (comparator.compare(item, test) >= 0) {
                super.add(++idx, item);
                return true;
            }
        }
        super.add(0, item);
        return true;
    }
}
