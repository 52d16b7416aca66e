package app.core;

/**
 * The key a lookup request is made with.
 */
public final class TypeKey {
    public final String name;

    public TypeKey(String name) {
        this.name = name;
    }
}
