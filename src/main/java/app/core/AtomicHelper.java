package app.core;

/**
 * Compare-and-set on a future's value. helper is the shared instance; enabled tells whether the
 * lock-free path is in use.
 */
public final class AtomicHelper {
    public static final AtomicHelper helper = new AtomicHelper();
    public static boolean enabled = true;

    public boolean casValue(FutureBase future, Object expect, Object update) {
        return FutureBase.UPDATER.compareAndSet(future, expect, update);
    }
}
