package app.core;

/**
 * Registration hook run for each new digest. No constraints are configured, so a digest of any
 * strength is accepted.
 */
public class DigestUtil {
    public static void register(Sha512Digest digest) {
        if (digest == null) {
            throw new NullPointerException("digest");
        }
    }
}
