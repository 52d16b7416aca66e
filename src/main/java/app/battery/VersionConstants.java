package app.battery;

/**
 * The version of the backup record format.
 */
public final class VersionConstants {
    public static final int version = 1;
}
