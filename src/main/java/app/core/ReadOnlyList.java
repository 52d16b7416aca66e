/*
 * Base for a read-only List. Every index-based mutator throws UnsupportedOperationException.
 * Equality, hashing and searches are built on size() and the iterators. iterator and listIterator
 * return ReadOnlyIterator and ReadOnlyListIterator over this list, and subList returns a
 * ReadOnlySubList over it.
 */
package app.core;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public abstract class ReadOnlyList extends ReadOnlyCollection implements List {
    public ReadOnlyList() {
    }

    /**
     * The int argument is ignored.
     */
    public ReadOnlyList(int i) {
    }

    @Override
    public final void add(int i, Object obj) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final boolean addAll(int i, Collection collection) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    /**
     * Equal to any List with the same size and pairwise equal elements in order, compared with
     * Intrinsics.areEqual. Checking the size first keeps the other list's iterator from running
     * out before this one.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof List)) {
            return false;
        }
        Collection collection = (Collection) obj;
        if (size() != collection.size()) {
            return false;
        }
        Iterator it = collection.iterator();
        Iterator it2 = iterator();
        while (it2.hasNext()) {
            if (!Intrinsics.areEqual(it2.next(), it.next())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Uses the java.util.List formula with null counted as 0. E.g. element hashes 1 and 2 give
     * (31*1+1)*31+2 = 994.
     */
    @Override
    public final int hashCode() {
        Iterator it = iterator();
        int hash = 1;
        while (it.hasNext()) {
            Object next = it.next();
            hash = (hash * 31) + (next != null ? next.hashCode() : 0);
        }
        return hash;
    }

    @Override
    public int indexOf(Object obj) {
        Iterator it = iterator();
        int i = 0;
        while (it.hasNext()) {
            if (Intrinsics.areEqual(it.next(), obj)) {
                return i;
            }
            i++;
        }
        return -1;
    }

    @Override
    public final Iterator iterator() {
        return new ReadOnlyIterator(this);
    }

    /**
     * Walks back from the end. After previous() returns a match, nextIndex() is that element's
     * index, e.g. 2 for the last element of three.
     */
    @Override
    public int lastIndexOf(Object obj) {
        ListIterator iter = listIterator(size());
        while (iter.hasPrevious()) {
            if (Intrinsics.areEqual(iter.previous(), obj)) {
                return iter.nextIndex();
            }
        }
        return -1;
    }

    @Override
    public final ListIterator listIterator() {
        return new ReadOnlyListIterator(this, 0);
    }

    @Override
    public final ListIterator listIterator(int i) {
        return new ReadOnlyListIterator(this, i);
    }

    @Override
    public final Object remove(int i) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final Object set(int i, Object obj) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public List subList(int i, int i2) {
        return new ReadOnlySubList(this, i, i2);
    }
}
