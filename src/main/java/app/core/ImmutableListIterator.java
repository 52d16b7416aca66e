/*
 * Read-only bidirectional iterator over an ImmutableListBase, with a cursor that sits between
 * elements, from 0 to the size captured at construction. next reads at the cursor and then
 * advances, while previous steps back and then reads; add and set always throw.
 */
package app.core;

import java.util.ListIterator;

public final class ImmutableListIterator extends AbstractListBase implements ListIterator
{
    public final ImmutableListBase list;
    public final int          size;
    public       int cursor;

    /**
     * checkPosition requires 0 <= cursor <= size, so a cursor equal to size starts at the end.
     */
    public ImmutableListIterator(ImmutableListBase list, int cursor) {
        super(4);
        int size = list.size();
        ListHelper.checkPosition(cursor, size);
        this.size = size;
        this.cursor = cursor;
        this.list = list;
    }

    @Override
    public final void add(Object obj) {
        throw new UnsupportedOperationException();
    }

    public final Object elementAt(int i) {
        return this.list.get(i);
    }

    @Override
    public final boolean hasNext() {
        return this.cursor < this.size;
    }

    @Override
    public final boolean hasPrevious() {
        return this.cursor > 0;
    }

    @Override
    public final Object next() {
        // For example, with size 3 and cursor 2 this returns element 2 and moves the cursor to 3,
        // where hasNext turns false.
        if (hasNext()) {
            return elementAt(this.cursor++);
        }
        Log2.fail();
        return null;
    }

    @Override
    public final int nextIndex() {
        return this.cursor;
    }

    @Override
    public final Object previous() {
        if (hasPrevious()) {
            return elementAt(--this.cursor);
        }
        Log2.fail();
        return null;
    }

    @Override
    public final int previousIndex() {
        return this.cursor - 1;
    }

    @Override
    public final void set(Object obj) {
        throw new UnsupportedOperationException();
    }
}
