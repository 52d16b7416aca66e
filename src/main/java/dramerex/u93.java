package dramerex;

/**
 * The value of one ad signal.
 */
public final class u93 {
    public final Object a;

    public u93(Object value) {
        this.a = value;
    }
}
