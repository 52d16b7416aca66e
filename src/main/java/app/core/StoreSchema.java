package app.core;

/**
 * The schema of the event store: its version.
 */
public final class StoreSchema {
    /** The version of the tables ProviderHolder makes. */
    public static final int VERSION = 7;
    public final int version;

    public StoreSchema(int version) {
        this.version = version;
    }
}
