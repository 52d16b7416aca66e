package app.core;

/**
 * The kind of value a lookup asks for: the battery status (charging, discharging, full).
 * Only its class is used, as the key of the lookup.
 */
public final class StatusType {
    private StatusType() {
    }
}
