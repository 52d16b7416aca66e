package app.core;

/**
 * How messages of one type are made and read from their wire form.
 */
public interface ParseSchema {
    ParsedMessage newInstance();

    void mergeFrom(Object message, byte[] data, int offset, int limit, DecoderState state);

    void makeImmutable(Object message);
}
