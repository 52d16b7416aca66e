/*
 * Presents the values of an ItemList as a Collection backed directly by that list. Reads and
 * removals go through to the list, and each removal calls ensureMutable before changing anything.
 * Adding is refused, because a value has no key to go with it.
 */
package app.core;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;

public final class MapValues extends AbstractCollection implements Collection, MutableCollectionMarker {

    public final ItemList map;

    public MapValues(ItemList map) {
        this.map = map;
    }

    @Override
    public boolean add(@SuppressWarnings("unused") Object paramObject) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean addAll(Collection paramCollection) {
        // Nulls are rejected by the getClass call before the unsupported-operation error is
        // thrown.
        paramCollection.getClass();
        throw new UnsupportedOperationException();
    }

    @Override
    public void clear() {
        this.map.clear();
    }

    @Override
    public boolean contains(Object paramObject) {
        return this.map.containsValue(paramObject);
    }

    @Override
    public boolean isEmpty() {
        return this.map.isEmpty();
    }

    @Override
    public Iterator iterator() {
        ItemList map = this.map;
        map.getClass();
        // The iterator works on the backing list itself, so its view follows later changes to that
        // list.
        return new ItemIterator(map, 2);
    }

    @Override
    public boolean remove(Object paramObject) {
        this.map.ensureMutable();
        // Only the first position whose value matches is removed, and false is returned when there
        // is none.
        int i = this.map.indexOf(paramObject);
        if (i < 0) {
            return false;
        }
        this.map.removeAt(i);
        return true;
    }

    @Override
    public boolean removeAll(Collection paramCollection) {
        paramCollection.getClass();
        this.map.ensureMutable();
        // The inherited bulk removal walks iterator() and relies on its removal to change the
        // backing list.
        return super.removeAll(paramCollection);
    }

    @Override
    public boolean retainAll(Collection paramCollection) {
        paramCollection.getClass();
        this.map.ensureMutable();
        return super.retainAll(paramCollection);
    }

    @Override
    public int size() {
        return this.map.size;
    }
}
