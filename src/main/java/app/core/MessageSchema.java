package app.core;

/**
 * Schema interface for protocol buffer operations.
 */
public interface MessageSchema {

    /** Returns the hash code of the message. */
    int hashCodeFor(HashableMessage message);

    /** Copies all fields in {@code source} to {@code target}. */
    void mergeFields(Object target, Object source);

    /**
     * Reads the fields of {@code message} from the given byte range.
     */
    void mergeFrom(
            Object message, byte[] data, int position, int limit, CacheSlot extensionRegistry);

    /** Returns the serialized size of the message. */
    int getSerializedSize(ProtoMessage message);

    /**
     * Returns true if all required fields are set in {@code message}.
     */
    boolean isInitializedFor(Object message);

    /**
     * Marks all message fields as immutable.
     */
    void makeImmutable(Object message);

    boolean equalsFor(ProtoMessage message, ProtoMessage otherMessage);

    /** Constructs a new instance of the corresponding message type. */
    ProtoMessage newSchema();

    /** Serializes the fields of {@code message} into the writer. */
    void writeTo(Object message, WrappedTarget writer) throws WriteFailedException;
}
