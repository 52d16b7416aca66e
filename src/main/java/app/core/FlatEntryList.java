/*
 * Read-only list view over a flat array that returns every second slot, starting from a fixed
 * offset.
 */
package app.core;

import java.util.Objects;

public final class FlatEntryList extends ImmutableEntryMap {
    public final transient int offset;
    public final transient Object[] entries;
    public final transient int count;

    public FlatEntryList(Object[] entries, int offset,
                         int length) {
        this.entries = entries;
        this.offset = offset;
        this.count = length;
    }

    @Override
    public final boolean isPartialView() {
        return true;
    }

    @Override
    public final int size() {
        return this.count;
    }

    @Override
    public final Object get(int index) {
        // Bounds are checked against count, not the array length, so the view exposes exactly
        // count items.
        NetworkUtils.checkElementIndex(index, this.count);
        // With offset 1 and index 2 the slot read is 2*2+1 = 5; a null in that slot throws
        // NullPointerException.
        Object key = this.entries[index * 2 + this.offset];
        Objects.requireNonNull(key);
        return key;
    }
}
