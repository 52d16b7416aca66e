package app.battery;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/**
 * A weak reference to a throwable supporting reference equality and
 * retaining the cached value of identity hash code.
 */
public final class ThrowableRef extends WeakReference<Throwable> {
    /**
     * Computed once from the referent, so the hash stays the same after the collector clears the
     * reference.
     */
    public final int identityHash;

    public ThrowableRef(Throwable throwable, ReferenceQueue<Throwable> queue) {
        super(throwable, queue);
        identityHash = System.identityHashCode(throwable);
    }

    /**
     * Equal only to another ThrowableRef whose hash matches and whose referent is the same object;
     * the hash comparison is the cheap early reject.
     */
    @Override
    public final boolean equals(Object o) {
        // Check for identical classes.
        if (o == null || o.getClass() != ThrowableRef.class) return false;
        // Check for referential equality.
        if (this == o) return true;
        ThrowableRef other = (ThrowableRef) o;
        // Check that the cached hash codes are equal.
        if (identityHash != other.identityHash) return false;
        // Check that the referenced objects are identical.
        return (get() == other.get());
    }

    @Override
    public final int hashCode() {
        return identityHash;
    }
}
