package app.core;

/**
 * The registers of the protocol buffer decoder: the last value read (as int, long or object)
 * and the current nesting depth.
 */
public final class DecoderState {
    public int intValue;
    public long longValue;
    public Object objectValue;
    public int depth;
}
