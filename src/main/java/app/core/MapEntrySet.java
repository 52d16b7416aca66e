/*
 * Entry-set view of an ImmutableLookup whose iteration and array copies come from a FlatEntryList,
 * while membership and size are answered by the map itself.
 */
package app.core;

import java.util.Map;

public final class MapEntrySet extends ImmutableBase
{
    public final transient FlatEntryList entries;
    public final transient ImmutableLookup   map;

    public MapEntrySet(ImmutableLookup map, FlatEntryList entries) {
        this.map = map;
        this.entries = entries;
    }

    @Override
    public final boolean contains(Object obj) {
        // An entry is contained only when its key maps to a non-null value equal to the entry's
        // value; any non-entry object gives false.
        if (obj instanceof Map.Entry) {
            Map.Entry<?, ?> entry = (Map.Entry<?, ?>) obj;
            Object value = map.get(entry.getKey());
            return value != null && value.equals(entry.getValue());
        }
        return false;
    }

    @Override
    public final ImmutableEntryMap entryMap() {
        return this.entries;
    }

    @Override
    public final boolean isPartialView() {
        return true;
    }

    @Override
    public final AbstractListBase listIterator() {
        return this.entries.listIterator(0);
    }

    @Override
    public final int copyIntoArray(Object[] array) {
        return this.entries.copyIntoArray(array);
    }

    @Override
    public final int size() {
        return this.map.size;
    }
}
