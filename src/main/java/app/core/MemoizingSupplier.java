/*
 * Calls the wrapped Supplier on the first get and returns that result on later calls, using
 * double-checked locking.
 */
package app.core;

import java.io.Serializable;

public final class MemoizingSupplier implements Serializable, Supplier {
    public final transient SupplierLock lock = new SupplierLock();
    public final Supplier delegate;
    public transient volatile boolean initialized;
    public transient Object value;

    public MemoizingSupplier(Supplier delegate) {
        this.delegate = delegate;
    }

    @Override // app.core.Supplier
    public final Object get() {
        // initialized is volatile and written after value, so a thread reading true also sees the
        // value without locking; the inner check stops two threads from both calling the delegate.
        if (!this.initialized) {
            synchronized (this.lock) {
                if (!this.initialized) {
                    // If the delegate throws, initialized stays false and the next get tries
                    // again.
                    Object obj = this.delegate.get();
                    this.value = obj;
                    this.initialized = true;
                    return obj;
                }
            }
        }
        return this.value;
    }

    @Override
    public final String toString() {
        Object obj;
        if (this.initialized) {
            obj = StringHelper.concat("<supplier that returned ", String.valueOf(this.value), ">");
        } else {
            obj = this.delegate;
        }
        return StringHelper.concat("Suppliers.memoize(", obj.toString(), ")");
    }
}
