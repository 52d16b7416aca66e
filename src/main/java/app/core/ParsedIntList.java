/*
 * Backs a List<Integer> with a growable int array. Values are added only through addInt and are
 * boxed when read through get.
 */
package app.core;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.RandomAccess;

/**
 * A repeated int field, kept as plain ints.
 */
public final class ParsedIntList extends AbstractList<Integer> implements ParsedList<Integer>, RandomAccess {
    private int[] values = new int[10];
    private int size;

    public void addInt(int value) {
        if (this.size == this.values.length) {
            // Capacity grows by half plus one: 10, then 16, then 25.
            this.values = Arrays.copyOf(this.values, this.size * 3 / 2 + 1);
        }
        this.values[this.size++] = value;
        // Bumping modCount lets AbstractList iterators fail fast after an append.
        this.modCount++;
    }

    @Override
    public Integer get(int index) {
        if (index < 0 || index >= this.size) {
            throw new IndexOutOfBoundsException("Index:" + index + ", Size:" + this.size);
        }
        return this.values[index];
    }

    @Override
    public int size() {
        return this.size;
    }
}
