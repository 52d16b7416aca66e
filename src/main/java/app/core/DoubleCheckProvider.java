/*
 * Caches the first value a wrapped provider returns and hands it back on every later get, using
 * double-checked locking over volatile fields.
 */
package app.core;

public final class DoubleCheckProvider implements Provider4 {
    /**
     * This sentinel, rather than null, marks a value not yet computed, so a null result is cached
     * too.
     */
    public static final Object UNSET;
    public volatile Provider4 provider;
    public volatile Object instance;

    static {
        Object object;

        object = new Object();

        UNSET = object;
    }

    public DoubleCheckProvider() {
        super();
    }

    public static Provider4 of(Provider4 source) {
        if ((Object) source instanceof DoubleCheckProvider) {
            // A provider that is already caching is returned as it is rather than wrapped twice.
            return source;
        }
        DoubleCheckProvider doubleCheck = new DoubleCheckProvider();
        doubleCheck.instance = UNSET;
        doubleCheck.provider = source;
        return doubleCheck;
    }

    @Override
    public final Object get() {
        Object object = this.instance;

        if (object == UNSET) {
            synchronized (this) {
                object = this.instance;

                if (object == UNSET) {
                    object = this.provider.get();
                    // A recursive get from inside provider.get re-enters this lock and may already
                    // have stored a value; only a different reference throws.
                    Object current = this.instance;

                    if (current != UNSET && current != object)
                        throw new IllegalStateException("Scoped provider was invoked recursively returning different results: "
                                + current + " & " + object + ". This is likely due to a circular dependency.");

                    this.instance = object;

                    this.provider = null;
                }
            }
        }

        return object;
    }

}
