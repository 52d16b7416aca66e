package app.core;

/**
 * One value of a ToStringHelper chain.
 */
public final class ValueHolder {
    public final int kind;
    public Object value;
    public ValueHolder next;

    public ValueHolder(int kind) {
        this.kind = kind;
    }
}
