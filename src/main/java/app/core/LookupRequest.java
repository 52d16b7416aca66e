package app.core;

/**
 * A request to look an object up by key.
 */
public final class LookupRequest {
    private final TypeKey key;

    public LookupRequest(TypeKey key) {
        this.key = key;
    }

    public TypeKey key() {
        return key;
    }
}
