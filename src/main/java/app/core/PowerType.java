package app.core;

/**
 * The kind of value a lookup asks for: the power source (AC, USB, wireless).
 * Only its class is used, as the key of the lookup.
 */
public final class PowerType {
    private PowerType() {
    }
}
