package app.core;

import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * A growing byte buffer: bytes are written at the end and read from the front.
 */
public final class Buffer2 {
    private byte[] data = new byte[64];
    private int head;
    private int tail;

    public long getSize() {
        return tail - head;
    }

    public Buffer2 writeByte(int b) {
        if (tail == data.length) {
            data = Arrays.copyOf(data, data.length * 2);
        }
        data[tail++] = (byte) b;
        return this;
    }

    /**
     * Writes the value as lower-case hex digits without leading zeros, "0" for zero.
     */
    public Buffer2 writeHex(int value) {
        String hex = Integer.toHexString(value);
        for (int i = 0; i < hex.length(); i++) {
            writeByte(hex.charAt(i));
        }
        return this;
    }

    /**
     * Reads and removes byteCount bytes from the front, decoded with the charset.
     */
    public String readString(long byteCount, Charset charset) {
        if (byteCount < 0 || byteCount > getSize()) {
            throw new IllegalArgumentException("byteCount: " + byteCount);
        }
        String result = new String(data, head, (int) byteCount, charset);
        head += (int) byteCount;
        return result;
    }
}
