package app.core;

/**
 * Where a composite config reads its values from.
 */
public interface ConfigSource {
}
