package app.core;

/**
 * A shared object picked by kind; the static instances also serve as locks.
 */
public final class ObjectPool {
    public final int kind;

    public ObjectPool(int kind) {
        this.kind = kind;
    }
}
