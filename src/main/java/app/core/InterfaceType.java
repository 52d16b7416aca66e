package app.core;

/**
 * Type of a mod interface, read from the first byte of its type header; each type lists the
 * subtypes it accepts.
 */
public enum InterfaceType {
    RESERVED((byte) 0, ProtocolState.values());

    public final byte code;
    public final Enum[] subtypes;

    InterfaceType(byte code, Enum[] subtypes) {
        this.code = code;
        this.subtypes = subtypes;
    }
}
