package app.core;

/**
 * The private and public parts of a stateful tree key, as written in a key info.
 */
public final class StateTreeKeyData {
    public final byte[] privateBytes;
    public final byte[] publicBytes;

    public StateTreeKeyData(byte[] privateBytes, byte[] publicBytes) {
        this.privateBytes = privateBytes;
        this.publicBytes = publicBytes;
    }
}
