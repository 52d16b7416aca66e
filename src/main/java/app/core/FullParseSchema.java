package app.core;

/**
 * A schema that also reads messages written as groups.
 */
public interface FullParseSchema extends ParseSchema {
    /**
     * Reads the group fields into message up to the endGroup tag and returns the offset after
     * it.
     */
    int parseGroup(Object message, byte[] data, int offset, int limit, int endGroup, DecoderState state);
}
