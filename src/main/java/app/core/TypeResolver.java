package app.core;

/**
 * Gives the object stored under a key, as the type asked for.
 */
public interface TypeResolver {
    Object resolve(TypeKey key, Class<?> type);
}
