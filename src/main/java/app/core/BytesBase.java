package app.core;

/**
 * Base of the key and body objects: the parameters they were made with and whether they are private.
 */
public class BytesBase {
    public final Object parameters;
    public final boolean privateKey;

    public BytesBase() {
        this(null, false);
    }

    public BytesBase(Object parameters) {
        this(parameters, false);
    }

    public BytesBase(Object parameters, boolean privateKey) {
        this.parameters = parameters;
        this.privateKey = privateKey;
    }

    public boolean isPrivate() {
        return privateKey;
    }
}
