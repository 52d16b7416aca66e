/*
 * Presents the values of an ArrayMapBase as a live collection: size and the iterator read map.size
 * and valueAt on every call instead of a copy, so changes to the map show at once.
 */
package app.core;

import java.util.AbstractCollection;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The values of an array map, backed by it.
 */
public final class ValuesView extends AbstractCollection {
    public final ArrayMapBase map;

    public ValuesView(ArrayMapBase map) {
        this.map = map;
    }

    @Override
    public int size() {
        return map.size;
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
                return map.valueAt(index++);
            }

            // Steps the cursor back to the slot of the value the last next() returned and removes
            // that value from the map itself.
            @Override
            public void remove() {
                map.removeAt(--index);
            }
        };
    }
}
