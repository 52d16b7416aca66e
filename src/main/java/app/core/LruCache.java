package app.core;

/**
 * Kind 23: folds a context into the copy a child coroutine gets; elements are shared as they are,
 * since no element of this app needs its own copy.
 */
public final class LruCache implements BiInvoker {
    public final int kind;

    public LruCache(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object acc, Object element) {
        return ((ContextElement) acc).plus((ContextElement) element);
    }
}
