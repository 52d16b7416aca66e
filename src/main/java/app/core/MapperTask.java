/*
 * A CatchingTask that stores its result with set and recovers from a failure by passing the
 * throwable to the parent, used as a Mapper.
 */
package app.core;

public final class MapperTask extends CatchingTask {

    public MapperTask(AsyncResult h, Class type, Object parent) {
        super(h, type, parent);
    }

    @Override
    public final void setResult(Object r) {
        set(r);
    }

    @Override
    public final Object doFallback(Object parent, Throwable x) {
        return ((Mapper) parent).apply(x);
    }
}
