package dramerex;

/**
 * Parameters of a traced ad operation.
 */
public final class mi3 {
    public final Object[] a;

    public mi3(Object... parts) {
        this.a = parts;
    }
}
