package app.core;

/**
 * Supplies a configuration object.
 */
public interface ConfigProvider {
    Object get();
}
