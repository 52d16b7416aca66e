package app.core;

/**
 * The kind of value a lookup asks for: the battery temperature.
 * Only its class is used, as the key of the lookup.
 */
public final class TempType {
    private TempType() {
    }
}
