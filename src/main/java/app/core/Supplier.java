/*
 * Single-method source that returns a ContextElement on each get() call.
 */
package app.core;

public interface Supplier {
    ContextElement get();
}
