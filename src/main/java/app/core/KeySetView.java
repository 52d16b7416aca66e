/*
 * A live Set view over an ArrayMapBase's keys. Size, contains and remove pass straight through to
 * the map. The iterator walks the keys by index from 0 up to map.size, so a removal through the
 * view changes the map, and a change to the map shows in the view.
 */
package app.core;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The keys of an array map, backed by it.
 */
public final class KeySetView extends AbstractSet {
    public final ArrayMapBase map;

    public KeySetView(ArrayMapBase map) {
        this.map = map;
    }

    @Override
    public int size() {
        return map.size;
    }

    @Override
    public boolean contains(Object key) {
        return map.containsKey(key);
    }

    @Override
    public boolean remove(Object key) {
        int index = map.indexOfKey(key);
        if (index < 0) {
            return false;
        }
        map.removeAt(index);
        return true;
    }

    @Override
    public Iterator iterator() {
        return new Iterator() {
            int index = 0;

            @Override
            public boolean hasNext() {
                return index < map.size;
            }

            @Override
            public Object next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                return map.keyAt(index++);
            }

            @Override
            public void remove() {
                // Steps index back first, so the next call to next returns the key that slid into
                // the removed slot.
                map.removeAt(--index);
            }
        };
    }
}
