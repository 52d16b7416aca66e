package app.core;

/**
 * Makes messages of the type of its default instance.
 */
public final class DefaultFactory {
    public final Object defaultInstance;

    public DefaultFactory(Object defaultInstance) {
        this.defaultInstance = defaultInstance;
    }
}
