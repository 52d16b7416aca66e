/*
 * Lazy stream-like pipeline over an Iterator: filter, map and flatMap each wrap the current
 * iterator in a new adapter and return a new StreamWrapper, so no element is pulled until toList
 * or findFirst reads it. The wrapped iterator is shared, so a terminal call uses up the elements
 * it reads.
 */
package app.battery;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Iterator;

public final class StreamWrapper implements Closeable {
    public final Iterator iterator;

    public StreamWrapper(Iterator iterator) {
        this.iterator = iterator;
    }

    public static StreamWrapper of(Iterable iterable) {
        // getClass is called only to throw NullPointerException at once when iterable is null.
        iterable.getClass();
        return new StreamWrapper(new IteratorAdapter(iterable));
    }

    public final StreamWrapper filter(ValuePredicate predicate) {
        return new StreamWrapper(new FilteringIterator(iterator, predicate));
    }

    public final StreamWrapper map(Mapper mapper) {
        return new StreamWrapper(new IteratorAdapter(iterator, mapper));
    }

    public final StreamWrapper flatMap(Mapper mapper) {
        return new StreamWrapper(new ChainIterator(iterator, new FunctionWrapper(new FunctionAdapter(mapper, 0))));
    }

    public final ArrayList toList() {
        ArrayList arrayList = new ArrayList();
        while (true) {
            Iterator it = iterator;
            if (!it.hasNext()) {
                return arrayList;
            }
            arrayList.add(it.next());
        }
    }

    /**
     * Reads at most one element; an empty pipeline returns the shared EMPTY value.
     */
    public final OptionalValue findFirst() {
        Iterator it2 = iterator;
        if (it2.hasNext()) {
            return new OptionalValue(it2.next());
        }
        return OptionalValue.EMPTY;
    }

    @Override
    public final void close() {
    }
}
