package app.core;

/**
 * A shared tracker picked by kind.
 */
public final class ArrayPool {
    public final int kind;

    public ArrayPool(int kind) {
        this.kind = kind;
    }
}
