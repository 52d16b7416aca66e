package app.core;

/**
 * The future behind a WeakFuture: resolved by the completer, named after its owner.
 */
public final class WeakFutureDelegate extends CompleterFuture {
    public final WeakFuture owner;

    public WeakFutureDelegate(WeakFuture owner) {
        this.owner = owner;
    }
}
