/*
 * Keeps long keys and their items in parallel arrays sorted by key and found by binary search; a
 * removed slot stays as DELETED until size, valueAt or an insert of a new key compacts the arrays.
 */
package app.core;

/**
 * Items by long id, sorted by id. A removed slot is first marked DELETED (garbage set) and the
 * arrays are compacted on the next read of the size.
 */
public final class ViewHolderList {
    public long[] keys = new long[10];
    public Object[] values = new Object[10];
    public int count;
    public boolean garbage;

    /**
     * Moves each live entry down over the DELETED ones, keeping key order: values [a, DELETED, b]
     * become [a, b], and count goes from 3 to 2.
     */
    private void gc() {
        int kept = 0;
        for (int i = 0; i < count; i++) {
            Object value = values[i];
            if (value != PowerUtil.DELETED) {
                if (i != kept) {
                    keys[kept] = keys[i];
                    values[kept] = value;
                    values[i] = null;
                }
                kept++;
            }
        }
        garbage = false;
        count = kept;
    }

    public int size() {
        if (garbage) {
            gc();
        }
        return count;
    }

    public Object valueAt(int index) {
        if (garbage) {
            gc();
        }
        return values[index];
    }

    public Object get(long key) {
        int index = java.util.Arrays.binarySearch(keys, 0, count, key);
        return index < 0 || values[index] == PowerUtil.DELETED ? null : values[index];
    }

    public void put(long key, Object value) {
        int index = java.util.Arrays.binarySearch(keys, 0, count, key);
        // A found key, even one whose slot is DELETED, is overwritten in place with no shifting.
        if (index >= 0) {
            values[index] = value;
            return;
        }
        // Compacting moves entries, so the insertion point is searched again.
        if (garbage) {
            gc();
            index = java.util.Arrays.binarySearch(keys, 0, count, key);
        }
        // A miss returns minus the insertion point minus one: keys [3, 7] and key 5 give -2, so
        // index 1.
        index = ~index;
        if (count == keys.length) {
            keys = java.util.Arrays.copyOf(keys, count * 2);
            values = java.util.Arrays.copyOf(values, count * 2);
        }
        System.arraycopy(keys, index, keys, index + 1, count - index);
        System.arraycopy(values, index, values, index + 1, count - index);
        keys[index] = key;
        values[index] = value;
        count++;
    }
}
