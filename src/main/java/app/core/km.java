package app.core;

/**
 * The future behind a WeakFuture: resolved by the completer, named after its owner.
 */
public final class km extends CompleterFuture {
    public final WeakFuture owner;

    public km(WeakFuture owner) {
        this.owner = owner;
    }
}
