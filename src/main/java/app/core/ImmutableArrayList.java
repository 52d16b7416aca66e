/*
 * Immutable list backed by an array plus a separate length, where the length may be smaller than
 * the array. The backing array is handed out as is, with offset 0, so callers can read it
 * directly.
 */
package app.core;

import java.util.Objects;

public final class ImmutableArrayList extends ImmutableEntryMap {
    public final transient Object[] elements;
    public final transient int length;
    /**
     * Shared empty instance: with a length of 0, get rejects every index.
     */
    public static final ImmutableArrayList EMPTY = new ImmutableArrayList(0, new Object[0]);

    public ImmutableArrayList(int length, Object[] elements) {
        this.elements = elements;
        this.length = length;
    }

    @Override
    public final int copyIntoArray(Object[] dst) {
        int length = this.length;
        System.arraycopy(this.elements, 0, dst, 0, length);
        return length;
    }

    @Override
    public final Object[] internalArray() {
        return this.elements;
    }

    @Override
    public final int internalLength() {
        return this.length;
    }

    @Override
    public final int internalOffset() {
        return 0;
    }

    @Override
    public final boolean isPartial() {
        return false;
    }

    @Override
    public final Object get(int position) {
        NetworkUtils.checkElementIndex(position, this.length);
        Object element = this.elements[position];
        // A null slot inside the valid range fails here instead of being returned, so stored
        // elements are expected to be non-null.
        Objects.requireNonNull(element);
        return element;
    }

    @Override
    public final int size() {
        return this.length;
    }
}
