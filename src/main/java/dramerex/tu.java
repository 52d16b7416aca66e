/*
 * Reads protobuf wire values from the byte range from offset up to offset plus length of a shared
 * array. Field b is the read cursor and c the exclusive end. Every read goes through readByte,
 * which advances b and throws once b reaches c, so no read runs past the range. Reads are
 * sequential: each call starts where the previous one stopped.
 */
package dramerex;

/**
 * Reads protobuf wire values from a byte array: varints, little-endian fixed32/fixed64 and
 * length-delimited bytes.
 */
public final class tu {
    public final byte[] a;
    /**
     * Example: offset 4 and length 10 give b = 4 and c = 14, so bytes 4 to 13 can be read.
     */
    public int b;
    public final int c;

    public tu(byte[] buffer, int offset, int length) {
        this.a = buffer;
        this.b = offset;
        this.c = offset + length;
    }

    private byte readByte() {
        if (b >= c) {
            throw new IllegalStateException("While parsing a protocol message, the input ended unexpectedly in the middle of a field.");
        }
        return a[b++];
    }

    /** Reads a fixed32 value. */
    public int h() {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            // Byte i lands in bits 8i to 8i+7, least significant first: bytes 01 02 00 00 give
            // 0x0201 = 513. The & 0xff stops a negative byte from filling the upper bits with
            // ones.
            value |= (readByte() & 0xff) << (8 * i);
        }
        return value;
    }

    /** Reads a fixed64 value. */
    public long i() {
        long value = 0;
        for (int i = 0; i < 8; i++) {
            // The 0xffL mask makes the shift happen in long, so shifts of 32 to 56 are kept rather
            // than wrapping as they would for an int.
            value |= (readByte() & 0xffL) << (8 * i);
        }
        return value;
    }

    /** Reads a varint of up to 64 bits. */
    public long l() {
        long value = 0;
        // Each byte adds 7 bits, lowest group first, and the 0x80 bit says whether another byte
        // follows. Example: 0xAC 0x02 gives 0x2C | (2 << 7) = 300. At most ten bytes are read; a
        // tenth byte that still has 0x80 set throws.
        for (int shift = 0; shift < 64; shift += 7) {
            byte read = readByte();
            value |= (long) (read & 0x7f) << shift;
            if ((read & 0x80) == 0) {
                return value;
            }
        }
        throw new IllegalStateException("CodedInputStream encountered a malformed varint.");
    }

    /** Reads a length-delimited field as bytes. */
    public qq e() {
        // A length that is negative after the cast, or longer than the bytes left before c, is
        // rejected before anything is copied.
        int size = (int) l();
        if (size < 0 || size > c - b) {
            throw new IllegalStateException("While parsing a protocol message, the input ended unexpectedly in the middle of a field.");
        }
        if (size == 0) {
            // An empty field returns the shared empty instance and leaves b unchanged.
            return qq.a;
        }
        byte[] bytes = new byte[size];
        System.arraycopy(a, b, bytes, 0, size);
        b += size;
        return new qq(bytes);
    }
}
