/*
 * Growable list of int keys paired with object values in insertion order, kept in two parallel
 * arrays that share one size counter. ensureCapacity grows both arrays together, so index i of
 * keys matches index i of values. A list built with mutable false rejects append by reporting
 * through ErrorReporter instead of changing; EMPTY is such a read-only list of length zero. equals
 * and hashCode look only at the first size entries, so spare capacity past size never affects
 * them.
 */
package app.core;

import java.util.Arrays;

public final class IntObjectList {
    public static final IntObjectList EMPTY = new IntObjectList(0, new int[0], new Object[0], false);
    public boolean mutable;
    public int[] keys;
    public int size;
    public Object[] values;

    public IntObjectList(int size, int[] keys, Object[] values, boolean mutable) {
        this.size = size;
        this.keys = keys;
        this.values = values;
        this.mutable = mutable;
    }

    public final void append(int key, Object value) {
        if (!this.mutable) {
            ErrorReporter.reportReadOnly();
            return;
        }
        // Growing first guarantees that writing at index size stays inside both arrays.
        ensureCapacity(this.size + 1);
        int[] keys = this.keys;
        int size = this.size;
        keys[size] = key;
        this.values[size] = value;
        this.size = size + 1;
    }

    public final void ensureCapacity(int capacity) {
        int[] keys = this.keys;
        if (capacity > keys.length) {
            int size = this.size;
            // The target is 1.5 times the current size, used only if it covers the request: size
            // 10 needing 11 grows to 15, while a larger request is taken as given.
            int grown = size + (size / 2);
            if (grown >= capacity) {
                capacity = grown;
            }
            // The floor of 8 stops small lists from growing by a single slot; size 0 needing 1
            // would otherwise get exactly 1.
            if (capacity < 8) {
                capacity = 8;
            }
            this.keys = Arrays.copyOf(keys, capacity);
            this.values = Arrays.copyOf(this.values, capacity);
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof IntObjectList)) {
            return false;
        }
        IntObjectList other = (IntObjectList) obj;
        int size = this.size;
        if (size != other.size) {
            return false;
        }
        int[] keys = this.keys;
        int[] otherKeys = other.keys;
        for (int i = 0; i < size; i++) {
            if (keys[i] != otherKeys[i]) {
                return false;
            }
        }
        Object[] values = this.values;
        Object[] otherValues = other.values;
        int count = this.size;
        for (int i = 0; i < count; i++) {
            // Values are compared with this side's equals, so a null value in this list throws
            // NullPointerException.
            if (!values[i].equals(otherValues[i])) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Hash chains size, then keys, then values, each with multiplier 31 and seed 17; 527 is 17
        // * 31. A null value throws NullPointerException here too.
        int result = (527 + this.size) * 31;
        int[] keys = this.keys;
        int keyHash = 17;
        for (int i = 0; i < this.size; i++) {
            keyHash = (keyHash * 31) + keys[i];
        }
        int combined = (result + keyHash) * 31;
        Object[] values = this.values;
        int valueHash = 17;
        for (int i = 0; i < this.size; i++) {
            valueHash = (valueHash * 31) + values[i].hashCode();
        }
        return combined + valueHash;
    }
}
