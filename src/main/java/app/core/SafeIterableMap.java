package app.core;

import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Linked list of key/value entries with a map-like interface.
 * Iterators handed out are tracked and told about removed entries.
 */
public class SafeIterableMap implements Iterable {

    public LinkedEntry head;
    public LinkedEntry tail;

    // live iterators, held weakly
    public final WeakHashMap iterators = new WeakHashMap<>();
    public int size = 0;

    public LinkedEntry findEntry(Object key) {
        LinkedEntry cur = head;
        while (cur != null && !cur.key.equals(key)) {
            cur = cur.next;
        }
        return cur;
    }


    /**
     * Removes the value mapped under the specified {@code key}.  Does nothing if the key is not
     * present.
     *
     * @param key the key whose mapping to remove from the map
     * @return the previous value associated with {@code key}, or {@code null} if there was no
     * mapping for {@code key}.
     */
    @SuppressWarnings("unchecked")
    public Object remove(Object key) {
        LinkedEntry toRemove = findEntry(key);
        if (toRemove == null) {
            return null;
        }
        size--;
        if (!iterators.isEmpty()) {
            for (RemovalListener listener : (Set<RemovalListener>) iterators.keySet()) {
                listener.onRemove(toRemove);
            }
        }
        LinkedEntry previous = toRemove.previous;
        LinkedEntry next = toRemove.next;
        if (previous != null) {
            previous.next = next;
        } else {
            head = next;
        }
        if (toRemove.next != null) {
            toRemove.next.previous = previous;
        } else {
            tail = previous;
        }
        toRemove.next = null;
        toRemove.previous = null;
        return toRemove.value;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SafeIterableMap)) {
            return false;
        }
        SafeIterableMap map = (SafeIterableMap) obj;
        if (size != map.size) {
            return false;
        }
        Iterator iterator1 = iterator();
        Iterator iterator2 = map.iterator();
        while (iterator1.hasNext() && iterator2.hasNext()) {
            Object next1 = iterator1.next();
            Object next2 = iterator2.next();
            if ((next1 == null && next2 != null) || (next1 != null && !next1.equals(next2))) {
                return false;
            }
        }
        return !iterator1.hasNext() && !iterator2.hasNext();
    }

    @Override
    public final int hashCode() {
        int h = 0;
        Iterator i = iterator();
        while (i.hasNext()) {
            h += i.next().hashCode();
        }
        return h;
    }

    @Override
    public final Iterator iterator() {
        EntryIterator iterator = new EntryIterator(head, tail, 0);
        iterators.put(iterator, Boolean.FALSE);
        return iterator;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        Iterator iterator = iterator();
        while (iterator.hasNext()) {
            builder.append(iterator.next().toString());
            if (iterator.hasNext()) {
                builder.append(", ");
            }
        }
        builder.append("]");
        return builder.toString();
    }
}
