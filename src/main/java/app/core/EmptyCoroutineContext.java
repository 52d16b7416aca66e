/*
 * A context with no elements: lookups find nothing, folding returns the initial value unchanged,
 * adding gives back the other context, and removing a key leaves this one as it is.
 */
package app.core;

/**
 * The context without elements.
 */
public final class EmptyCoroutineContext implements ContextElement {
    public static final EmptyCoroutineContext INSTANCE = new EmptyCoroutineContext();

    @Override
    public CoroutineContext get(ContextKey key) {
        return null;
    }

    @Override
    public Object fold(Object initial, BiInvoker operation) {
        return initial;
    }

    @Override
    public ContextElement plus(ContextElement context) {
        return context;
    }

    @Override
    public ContextElement minusKey(ContextKey key) {
        return this;
    }

    @Override
    public String toString() {
        return "EmptyCoroutineContext";
    }
}
