package app.core;

import java.io.ByteArrayOutputStream;

/**
 * Writes wire-format values to a byte buffer: tags (field number and wire type) and varints.
 * owner is the writer wrapper that nested messages are written through.
 */
public class BinaryWriter {
    public final ByteArrayOutputStream out = new ByteArrayOutputStream();
    public WrappedTarget owner;

    public void writeTag(int fieldNumber, int wireType) {
        writeVarint(fieldNumber << 3 | wireType);
    }

    public void writeVarint(int value) {
        while ((value & ~0x7F) != 0) {
            out.write((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        out.write(value);
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }
}
