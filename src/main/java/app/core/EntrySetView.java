/*
 * Shows the entries of an ArrayMapBase as a set by index; size, iteration, value changes and
 * removal all go to the map, so they see its current contents.
 */
package app.core;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * The entries of an array map, backed by it.
 */
public final class EntrySetView extends AbstractSet<Map.Entry> {
    public final int kind;
    public final ArrayMapBase map;

    public EntrySetView(int kind, ArrayMapBase map) {
        this.kind = kind;
        this.map = map;
    }

    @Override
    public int size() {
        return map.size;
    }

    @Override
    public Iterator<Map.Entry> iterator() {
        return new Iterator<Map.Entry>() {
            int index = 0;
            boolean removable;

            @Override
            public boolean hasNext() {
                return index < map.size;
            }

            @Override
            public Map.Entry next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                // Each entry keeps its index; setValue writes both the entry's own copy and the
                // map slot at that index.
                final int at = index++;
                removable = true;
                return new AbstractMap.SimpleEntry(map.keyAt(at), map.valueAt(at)) {
                    @Override
                    public Object setValue(Object value) {
                        super.setValue(value);
                        return map.setValueAt(at, value);
                    }
                };
            }

            @Override
            public void remove() {
                // Allows one remove per next call; a second remove in a row throws.
                if (!removable) {
                    throw new IllegalStateException();
                }
                // Removing index i shifts later entries down by one, so index steps back to i. For
                // example, after next returned index 2, remove deletes it and the following next
                // returns what was entry 3.
                map.removeAt(--index);
                removable = false;
            }
        };
    }
}
