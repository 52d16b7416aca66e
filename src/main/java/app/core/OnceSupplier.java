/*
 * Calls the wrapped Supplier once and caches its result, using the delegate reference itself as
 * the not-yet-called flag.
 */
package app.core;

public final class OnceSupplier implements Supplier {
    public final SupplierLock lock = new SupplierLock();
    public volatile Supplier delegate;
    public Object value;

    public OnceSupplier(Supplier delegate) {
        this.delegate = delegate;
    }

    @Override // app.core.Supplier
    public final Object get() {
        // delegate is volatile and cleared after value is written, so a thread seeing null also
        // sees the value; if the delegate throws, it stays set and the next get retries.
        if (this.delegate != null) {
            synchronized (this.lock) {
                if (this.delegate != null) {
                    Object obj = this.delegate.get();
                    this.value = obj;
                    this.delegate = null;
                    return obj;
                }
            }
        }
        return this.value;
    }

    @Override
    public final String toString() {
        Object obj = this.delegate;
        if (obj == null) {
            obj = StringHelper.concat("<supplier that returned ", String.valueOf(this.value), ">");
        }
        return StringHelper.concat("Suppliers.memoize(", obj.toString(), ")");
    }
}
