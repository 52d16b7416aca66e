package app.core;

/**
 * Reads the fields of a message in the wire format: getFieldNumber reads the next tag (kept in
 * tag) and gives its field number, or Integer.MAX_VALUE at the end of the input.
 */
public final class FieldReader {
    public final dramerex.tu input;
    public int tag;

    public FieldReader(dramerex.tu input) {
        this.input = input;
    }

    public int getFieldNumber() {
        if (input.b >= input.c) {
            tag = 0;
            return Integer.MAX_VALUE;
        }
        tag = (int) input.l();
        return tag == 0 ? Integer.MAX_VALUE : tag >>> 3;
    }

    public void requireWireType(int wireType) {
        if ((tag & 7) != wireType) {
            throw new IllegalStateException("Protocol message tag had invalid wire type.");
        }
    }
}
