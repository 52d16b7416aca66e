/*
 * Map implementation built on an array-backed base that keeps hashes in one array and keys and
 * values interleaved in another. The copy constructor duplicates another such map, and the bulk
 * helpers take a Collection and work on keys. The entry, key and value views are created lazily
 * and cached, so repeated calls return the same view objects.
 */
package app.core;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class CopyingArrayMap extends ArrayMapBase implements Map {
    public EntrySetView entrySetCache;
    public KeySetView keySetCache;
    public ValuesView valuesCache;

    public CopyingArrayMap(ArrayMapBase source) {
        super(0);
        int i = source.size;
        ensureCapacity(this.size + i);
        // The put loop runs only if this map already holds entries after super(0); otherwise the
        // source arrays are copied in bulk.
        if (this.size != 0) {
            for (int i2 = 0; i2 < i; i2++) {
                put(source.keyAt(i2), source.valueAt(i2));
            }
        } else if (i > 0) {
            // empty map: copy the backing arrays directly
            ArrayUtils.copyInts(0, 0, i, source.hashes, hashes);
            // Keys and values occupy paired slots, so i << 1 slots are copied: 3 entries mean 3
            // hashes and 6 entry slots.
            ArrayUtils.copyObjects(0, 0, i << 1, source.entries, entries);
            this.size = i;
        }
    }

    @Override
    public final Set entrySet() {
        EntrySetView entries = this.entrySetCache;
        if (entries == null) {
            entries = new EntrySetView(0, this);
            this.entrySetCache = entries;
        }
        return entries;
    }

    public final boolean containsAllKeys(Collection collection) {
        Iterator it = collection.iterator();
        while (it.hasNext()) {
            // Stops at the first missing key; an empty collection returns true.
            if (!super.containsKey(it.next())) {
                return false;
            }
        }
        return true;
    }

    public final boolean removeAllKeys(Collection collection) {
        int i = this.size;
        Iterator it = collection.iterator();
        while (it.hasNext()) {
            super.remove(it.next());
        }
        // Returns true when at least one key was removed; keys that are not in the map are
        // ignored.
        return i != this.size;
    }

    @Override
    public final Set keySet() {
        KeySetView keys = this.keySetCache;
        if (keys != null) {
            return keys;
        }
        KeySetView created = new KeySetView(this);
        this.keySetCache = created;
        return created;
    }

    public final boolean retainAllKeys(Collection collection) {
        int i = this.size;
        // Walks from the end so that removeAt does not shift entries that have not been checked
        // yet.
        for (int i2 = i - 1; i2 >= 0; i2--) {
            if (!collection.contains(keyAt(i2))) {
                removeAt(i2);
            }
        }
        return i != this.size;
    }

    @Override
    public final void putAll(Map map) {
        // Grows capacity once for the worst case, where no keys overlap, rather than repeatedly
        // during the puts.
        ensureCapacity(map.size() + this.size);
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public final Collection values() {
        ValuesView values = this.valuesCache;
        if (values != null) {
            return values;
        }
        ValuesView created = new ValuesView(this);
        this.valuesCache = created;
        return created;
    }

    public CopyingArrayMap(int capacity) {
        super(capacity);
    }
}
