package app.core;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

/**
 * A future that also runs listeners once it is done.
 */
public interface MappedResult extends Future {
    void addListener(Runnable listener, Executor executor);
}
