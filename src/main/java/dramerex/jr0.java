package dramerex;

/**
 * Keys of the ad elements read from JSON.
 */
public final class jr0 {
    /** Default device-memory threshold, in MB. */
    public static final int B = 1024;
}
