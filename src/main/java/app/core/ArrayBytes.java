package app.core;

/**
 * Immutable byte string backed by a whole array (protobuf-lite's literal byte string). ByteSlice
 * narrows it to a window of the array.
 */
public class ArrayBytes extends ByteSequence {
    public static final ArrayBytes EMPTY = new ArrayBytes(new byte[0]);

    public final byte[] bytes;

    public ArrayBytes(byte[] bytes) {
        if (bytes == null) {
            throw new NullPointerException();
        }
        this.bytes = bytes;
    }

    /**
     * Copies length bytes from offset into a new byte string.
     */
    public static ArrayBytes copyFrom(byte[] data, int offset, int length) {
        checkRange(offset, offset + length, data.length);
        byte[] copy = new byte[length];
        System.arraycopy(data, offset, copy, 0, length);
        return new ArrayBytes(copy);
    }

    /**
     * Checks 0 <= start <= end <= size and returns the range length.
     */
    public static int checkRange(int start, int end, int size) {
        int length = end - start;
        if ((start | end | length | (size - end)) < 0) {
            if (start < 0) {
                throw new IndexOutOfBoundsException("Beginning index: " + start + " < 0");
            }
            if (end < start) {
                throw new IndexOutOfBoundsException("Beginning index larger than ending index: " + start + ", " + end);
            }
            throw new IndexOutOfBoundsException("End index: " + end + " >= " + size);
        }
        return length;
    }

    public byte byteAt(int index) {
        return bytes[index];
    }

    public int getOffset() {
        return 0;
    }

    public byte unsafeByteAt(int index) {
        return bytes[index];
    }

    public int size() {
        return bytes.length;
    }
}
