package dramerex;

/**
 * Opens the trace scope of an ad loader.
 */
public final class kz2 {
    public static th3 a(kz2 loader, wv0 name, Object options, mi3 params) {
        return new th3();
    }
}
