/*
 * Provides one shared context object that also serves as its own key. Lookup, combining and key
 * removal are handed to ContextOps, and folding applies the operation once, to this instance.
 */
package app.core;

public final class EmptyContext implements CoroutineContext, ContextKey {
    public static final EmptyContext INSTANCE = new EmptyContext();

    @Override
    public CoroutineContext get(ContextKey key) {
        return ContextOps.getElement(this, key);
    }

    @Override
    public ContextElement plus(ContextElement context) {
        return ContextOps.combine(this, context);
    }

    @Override
    public ContextElement minusKey(ContextKey key) {
        return ContextOps.removeKey(this, key);
    }

    @Override
    public Object fold(Object initial, BiInvoker operation) {
        return operation.invoke(initial, this);
    }

    @Override
    public ContextKey getKey() {
        // Returning itself makes the instance the key it is filed under.
        return this;
    }
}
