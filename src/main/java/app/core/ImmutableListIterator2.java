/*
 * Read-only list iterator over an ImmutableList2, whose position runs from 0 to the size captured
 * at construction. next and previous move the index and fetch items through getItem, calling
 * Errors.fail at either end, while set and add throw UnsupportedOperationException.
 */
package app.core;

import java.util.ListIterator;

public final class ImmutableListIterator2 extends AbstractListBase implements ListIterator {
    public final int size;
    public final ImmutableList2 list;
    public int index;

    public ImmutableListIterator2(ImmutableList2 list, int index) {
        super(5);
        size = list.size();
        // The start index must lie in 0..size inclusive, using the size taken on the line above.
        RequestSigner.checkPositionIndex(index, size);
        this.index = index;
        this.list = list;
    }

    @Override
    public boolean hasNext() {
        return index < size;
    }

    @Override
    public Object next() {
        if (hasNext()) {
            return getItem(index++);
        } else {
            Errors.fail();
            return null;
        }
    }

    public final Object getItem(int index) {
        return list.get(index);
    }

    @Override
    public int nextIndex() {
        return index;
    }

    @Override
    public boolean hasPrevious() {
        return index > 0;
    }

    @Override
    public Object previous() {
        if (hasPrevious()) {
            return getItem(--index);
        } else {
            Errors.fail();
            return null;
        }
    }

    @Override
    public int previousIndex() {
        return index - 1;
    }

    @Override
    public void set(Object element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void add(Object element) {
        throw new UnsupportedOperationException();
    }
}
