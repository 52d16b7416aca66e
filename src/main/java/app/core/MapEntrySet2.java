/*
 * Read-only list view of a FlatArrayMap's entries, building each key-value pair on demand from its
 * alternating array.
 */
package app.core;

import java.util.AbstractMap;
import java.util.Objects;

public final class MapEntrySet2 extends ImmutableListBase {

    public final FlatArrayMap map;

    public MapEntrySet2(FlatArrayMap ccp) {
        this.map = ccp;
    }

    @Override
    public final Object get(int index) {
        FlatArrayMap ccp = this.map;
        ListHelper.checkElementIndex(index, ccp.size);
        Object[] entries = ccp.alternatingKeysAndValues;
        // Entry i uses slots 2i and 2i+1; for example index 3 reads the key from slot 6 and the
        // value from slot 7.
        Object key = entries[index + index];
        Objects.requireNonNull(key);
        Object value = entries[index + index + 1];
        Objects.requireNonNull(value);
        // A new immutable entry is created on every get call, so entries are not shared between
        // calls.
        return new AbstractMap.SimpleImmutableEntry<Object, Object>(key, value);
    }

    @Override
    public final boolean isPartialView() {
        return true;
    }

    @Override
    public final int size() {
        return this.map.size;
    }
}
