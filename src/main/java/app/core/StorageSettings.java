package app.core;

/**
 * The storage settings of the core component.
 */
public final class StorageSettings {
}
