package app.core;

/**
 * The wire-format writer of the stream-based message runtime; it writes like BinaryWriter.
 */
public class ProtoWriter extends BinaryWriter {
}
