package okhttp3.internal.publicsuffix;

/**
 * Fragment of the public suffix database: e holds the loaded list of public suffixes, one per
 * line. No list is bundled, so it is empty and lookups find no public suffix.
 */
public final class PublicSuffixDatabase {
    public static final byte[] e = new byte[0];
}
