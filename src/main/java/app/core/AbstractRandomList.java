package app.core;

import java.util.RandomAccess;

/** Abstract base class for random access lists. */
public abstract class AbstractRandomList extends BaseList implements RandomAccess {
    /**
     * RandomAccess lets generic list algorithms choose index-based loops.
     */
    protected AbstractRandomList() {
        super(false);
    }
}
