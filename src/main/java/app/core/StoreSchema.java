package app.core;

/**
 * The schema of the event store: its version.
 */
public final class StoreSchema {
    public final int version;

    public StoreSchema(int version) {
        this.version = version;
    }
}
