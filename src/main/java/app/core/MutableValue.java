/*
 * Override of e: checks via a, increments g, stores the value, then calls c.
 */
package app.core;

public class MutableValue extends androidx.lifecycle.b {
    @Override
    public final void e(Object obj) {
        androidx.lifecycle.b.a("setValue");
        this.g++;
        this.e = obj;
        c(null);
    }
}
