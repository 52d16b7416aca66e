package app.core;

/**
 * The kind of value a lookup asks for: the battery health.
 * Only its class is used, as the key of the lookup.
 */
public final class HealthType {
    private HealthType() {
    }
}
