/*
 * Immutable list backed by the first length slots of a plain array, starting at offset 0 and never
 * a partial view. Reads check the index against length, and getBackingArray hands out the same
 * array the list was built on.
 */
package app.core;

import java.util.Objects;

public final class ArrayImmutableList extends ImmutableListBase
{
    public static final ArrayImmutableList EMPTY;
    public final transient Object[] elements;
    public final transient int      length;

    static {
        EMPTY = new ArrayImmutableList(0, new Object[0]);
    }

    /**
     * Stores the given array without copying, and length may be below elements.length; for
     * example, length 2 over a 5-slot array gives size 2.
     */
    public ArrayImmutableList(int length, Object[] elements) {
        this.elements = elements;
        this.length = length;
    }

    @Override
    public final int copyIntoArray(Object[] array) {
        int i = this.length;
        System.arraycopy(this.elements, 0, array, 0, i);
        return i;
    }

    @Override
    public final int getLength() {
        return this.length;
    }

    @Override
    public final int getOffset() {
        return 0;
    }

    @Override
    public final Object get(int i) {
        ListHelper.checkIndex(i, this.length);
        Object obj = this.elements[i];
        // A null slot throws here rather than being returned.
        Objects.requireNonNull(obj);
        return obj;
    }

    @Override
    public final boolean isPartialView() {
        return false;
    }

    @Override
    public final Object[] getBackingArray() {
        return this.elements;
    }

    @Override
    public final int size() {
        return this.length;
    }
}
