package app.core;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * An iterator over a list that may be null (then empty).
 */
public final class IterationHelper {
    public final Iterator iterator;

    public IterationHelper(Iterator iterator) {
        this.iterator = iterator;
    }

    public static IterationHelper wrap(List list) {
        return new IterationHelper(list != null ? list.iterator() : Collections.emptyIterator());
    }
}
