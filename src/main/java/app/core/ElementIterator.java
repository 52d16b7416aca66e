/*
 * Walks by index over the keys or values of an AnimatorOwner (kind 0 or 1) or the values array of
 * an ArraySet (kind 2), and can remove the element last returned. size is taken at construction
 * and lowered on each remove, so elements added to the source during iteration are not visited.
 */
package app.core;

import java.util.Iterator;

public final class ElementIterator implements Iterator, MutableIteratorMarker {
    public boolean canRemove;
    public int index = 0;
    public int size;
    public int kind;
    public Object source;

    public ElementIterator(int size) {
        this.size = size;
    }

    public ElementIterator(AnimatorOwner map, int kind) {
        this(map.size);
        this.kind = kind;
        switch (kind) {
            default:
                this.source = map;
                return;
            case 1:
                this.source = map;
                return;
        }
    }

    public ElementIterator(ArraySet set) {
        this(set.size);
        kind = 2;
        source = set;
    }

    @Override
    public final boolean hasNext() {
        return this.index < this.size;
    }

    @Override
    public final Object next() {
        if (this.hasNext()) {
            int position = this.index;
            Object element;
            switch (kind) {
                default:
                    element = ((ArraySet)this.source).values[position];
                    break;
                case 0:
                    element = ((AnimatorOwner)this.source).keyAt(position);
                    break;
                case 1:
                    element = ((AnimatorOwner)this.source).valueAt(position);
                    break;
            }

            // next sets canRemove and remove clears it, so remove works at most once per call to
            // next.
            this.index = position + 1;
            this.canRemove = true;
            return element;
        } else {
            Log2.throwNoSuchElement();
            return null;
        }
    }

    @Override
    public final void remove() {
        if (this.canRemove) {
            // Steps index back to the removed slot so the next call reads that position again. For
            // example, after next returns position 2, index is 3; remove deletes position 2, sets
            // index back to 2 and lowers size from, say, 5 to 4.
            int position = this.index - 1;
            this.index = position;
            switch (kind) {
                default:
                    ((ArraySet)this.source).removeAt(position);
                    break;
                case 0:
                    ((AnimatorOwner)this.source).removeAt(position);
                    break;
                case 1:
                    ((AnimatorOwner)this.source).removeAt(position);
                    break;
            }

            --this.size;
            this.canRemove = false;
        } else {
            Logger2.throwIllegalState("Call next() before removing an element.");
        }
    }
}
