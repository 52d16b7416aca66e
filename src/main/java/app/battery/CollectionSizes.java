/*
 * Counts an iterable's elements: a Collection gives its real size, and any other non-null iterable
 * gives a fixed 10.
 */
package app.battery;

import java.util.Collection;

public abstract class CollectionSizes extends HistoryConsumer {
    public static final int countOf(Iterable iterable) {
        ToastUtils.checkNotNull(iterable, "<this>");
        return iterable instanceof Collection ? ((Collection) iterable).size() : 10;
    }
}
