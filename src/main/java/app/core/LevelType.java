package app.core;

/**
 * The kind of value a lookup asks for: the battery level.
 * Only its class is used, as the key of the lookup.
 */
public final class LevelType {
    private LevelType() {
    }
}
