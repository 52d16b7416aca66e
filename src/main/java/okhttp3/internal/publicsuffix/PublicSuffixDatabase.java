package okhttp3.internal.publicsuffix;

// SKELETON
public class PublicSuffixDatabase {
    public static byte[] e;
}
