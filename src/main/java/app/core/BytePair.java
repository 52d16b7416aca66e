package app.core;

/**
 * Two byte arrays that belong together, such as the two seeds of a key.
 */
public final class BytePair {
    public final byte[] first;
    public final byte[] second;

    public BytePair(byte[] first, byte[] second) {
        this.first = first;
        this.second = second;
    }
}
