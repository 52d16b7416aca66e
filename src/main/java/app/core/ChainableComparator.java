/*
 * Wraps a comparator so that reversed and thenComparing return further wrappers, letting
 * comparison chains be built from any delegate.
 */
package app.core;

import java.util.Collections;
import java.util.Comparator;

public final class ChainableComparator<T> implements Comparator<T> {
    public final Comparator<T> delegate;

    static {
        Collections.reverseOrder();
    }

    public ChainableComparator(Comparator<T> comparator) {
        this.delegate = comparator;
    }

    @Override
    public int compare(T lhs, T rhs) {
        return delegate.compare(lhs, rhs);
    }

    @Override
    public Comparator<T> reversed() {
        // Collections.reverseOrder with a comparator returns one that imposes the opposite
        // ordering of the delegate.
        return new ChainableComparator<>(Collections.reverseOrder(delegate));
    }

    @Override
    public Comparator<T> thenComparing(Comparator<? super T> other) {
        return new ChainableComparator<T>(new ThenComparator(this.delegate, other));
    }
}
