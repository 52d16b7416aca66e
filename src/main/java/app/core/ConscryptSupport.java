package app.core;

/**
 * Whether the crypto code may use FIPS-validated algorithms only. FIPS-only mode is a build
 * option of the crypto library that this build does not set, so it is off.
 */
public final class ConscryptSupport {
    private static final boolean FIPS_ONLY = false;
    public static final java.util.logging.Logger logger = java.util.logging.Logger.getLogger(ConscryptSupport.class.getName());

    public static boolean fipsOnly() {
        return FIPS_ONLY;
    }
}
