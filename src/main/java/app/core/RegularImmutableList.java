/*
 * Shows an array as a read-only List: AbstractList builds iteration and the other reads from get
 * and size.
 */
package app.core;

import java.util.AbstractList;

/**
 * An immutable list over an array; EMPTY has no elements.
 */
public final class RegularImmutableList extends AbstractList {
    public static final RegularImmutableList EMPTY = new RegularImmutableList(new Object[0]);

    private final Object[] elements;

    public RegularImmutableList(Object[] elements) {
        // The array is kept as given, not copied.
        this.elements = elements;
    }

    @Override
    public Object get(int index) {
        return elements[index];
    }

    @Override
    public int size() {
        return elements.length;
    }
}
