package app.core;

/**
 * An immutable string of bytes (ArrayBytes and ByteSlice are its forms).
 */
public abstract class ByteSequence {
    public abstract byte byteAt(int index);

    public abstract int size();
}
