/*
 * Keeps a map ordered by key hash. put and remove go through indexOf, whose result is either a
 * slot or the bitwise complement of where the key belongs. Both put and removeAt shift hashes and
 * entries together, so index i in one matches pair i in the other. size counts live pairs, and
 * slots past it are spare capacity. A null key is stored with hash 0.
 */
package app.core;

/**
 * A map kept in two arrays: the key hashes, sorted, and the keys and values interleaved in
 * entries (key at 2i, value at 2i+1). Lookups are a binary search on the hash.
 */
public class ArrayMapBase {
    private static final int[] EMPTY_INTS = new int[0];
    private static final Object[] EMPTY_OBJECTS = new Object[0];

    public int[] hashes;
    public Object[] entries;
    public int size;

    /**
     * Zero or negative capacity shares the empty arrays, so the first put grows them to four
     * slots.
     */
    public ArrayMapBase(int capacity) {
        if (capacity <= 0) {
            hashes = EMPTY_INTS;
            entries = EMPTY_OBJECTS;
        } else {
            hashes = new int[capacity];
            entries = new Object[capacity << 1];
        }
        size = 0;
    }

    /**
     * Returns the slot of key, or ~p where p is where it would be inserted. With hashes 3, 7, 9
     * and hash 8, the search ends with lo 2 and returns ~2, which is -3.
     */
    private int indexOf(Object key, int hash) {
        int lo = 0;
        int hi = size - 1;
        int found = -1;
        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            int value = hashes[mid];
            if (value < hash) {
                lo = mid + 1;
            } else if (value > hash) {
                hi = mid - 1;
            } else {
                found = mid;
                break;
            }
        }
        if (found < 0) {
            // No equal hash was found, so lo is the first slot with a larger hash, and inserting
            // there keeps the array sorted.
            return ~lo;
        }
        if (equal(key, entries[found << 1])) {
            return found;
        }
        // Equal hashes sit next to each other: look on both sides of the hit.
        int end;
        for (end = found + 1; end < size && hashes[end] == hash; end++) {
            if (equal(key, entries[end << 1])) {
                return end;
            }
        }
        for (int i = found - 1; i >= 0 && hashes[i] == hash; i--) {
            if (equal(key, entries[i << 1])) {
                return i;
            }
        }
        // The hash matched but the key did not, so the key goes after the run of equal hashes.
        return ~end;
    }

    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public int indexOfKey(Object key) {
        return indexOf(key, key == null ? 0 : key.hashCode());
    }

    /**
     * Grows to exactly the requested size, never shrinks, and copies only the size live pairs.
     */
    public void ensureCapacity(int minimumCapacity) {
        if (hashes.length < minimumCapacity) {
            int[] oldHashes = hashes;
            Object[] oldEntries = entries;
            hashes = new int[minimumCapacity];
            entries = new Object[minimumCapacity << 1];
            System.arraycopy(oldHashes, 0, hashes, 0, size);
            System.arraycopy(oldEntries, 0, entries, 0, size << 1);
        }
    }

    public Object keyAt(int index) {
        return entries[index << 1];
    }

    public Object valueAt(int index) {
        return entries[(index << 1) + 1];
    }

    public Object setValueAt(int index, Object value) {
        int slot = (index << 1) + 1;
        Object old = entries[slot];
        entries[slot] = value;
        return old;
    }

    public Object get(Object key) {
        int index = indexOfKey(key);
        return index >= 0 ? entries[(index << 1) + 1] : null;
    }

    public boolean containsKey(Object key) {
        return indexOfKey(key) >= 0;
    }

    public boolean containsValue(Object value) {
        for (int i = 0; i < size; i++) {
            if (equal(value, entries[(i << 1) + 1])) {
                return true;
            }
        }
        return false;
    }

    public Object put(Object key, Object value) {
        int hash = key == null ? 0 : key.hashCode();
        int index = indexOf(key, hash);
        if (index >= 0) {
            return setValueAt(index, value);
        }
        index = ~index;
        // When full, capacity goes from 0 to 4 and from 4 to 8, then grows by half, so 8 becomes
        // 12 and 12 becomes 18.
        if (size >= hashes.length) {
            ensureCapacity(size >= 8 ? size + (size >> 1) : size >= 4 ? 8 : 4);
        }
        // Opens a gap at index by moving the later hashes one slot and their pairs two entries to
        // the right.
        if (index < size) {
            System.arraycopy(hashes, index, hashes, index + 1, size - index);
            System.arraycopy(entries, index << 1, entries, (index + 1) << 1, (size - index) << 1);
        }
        hashes[index] = hash;
        entries[index << 1] = key;
        entries[(index << 1) + 1] = value;
        size++;
        return null;
    }

    public Object remove(Object key) {
        int index = indexOfKey(key);
        return index >= 0 ? removeAt(index) : null;
    }

    /**
     * index must be within 0 to size - 1; the later pairs move down one slot.
     */
    public Object removeAt(int index) {
        Object old = entries[(index << 1) + 1];
        int moved = size - index - 1;
        if (moved > 0) {
            System.arraycopy(hashes, index + 1, hashes, index, moved);
            System.arraycopy(entries, (index + 1) << 1, entries, index << 1, moved << 1);
        }
        size--;
        // The old last pair is cleared so the array keeps no reference to moved or removed
        // objects.
        entries[size << 1] = null;
        entries[(size << 1) + 1] = null;
        return old;
    }

    public void clear() {
        // Only live slots are cleared; the arrays keep their capacity.
        for (int i = 0; i < size << 1; i++) {
            entries[i] = null;
        }
        size = 0;
    }

    public boolean isEmpty() {
        return size == 0;
    }

    public int size() {
        return size;
    }
}
