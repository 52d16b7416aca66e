package app.core;

/**
 * Subtype of a mod interface, read from the second byte of its type header.
 */
public enum ProtocolState implements ValueCode {
    RESERVED(0);

    public final int value;

    ProtocolState(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
