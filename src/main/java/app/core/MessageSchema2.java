/*
 * A message codec that works only on a message's unknown fields. Hashing, equality and the
 * memoized serialized size all read unknownFields, and newInstance builds from the default
 * instance held here. mergeFrom passes to SchemaUtils.merge. makeImmutable and mergeFromBytes
 * change the unknown fields before throwing from ThrowHelper.unsupported, and writeTo and
 * isInitialized throw from it directly.
 */
package app.core;

public final class MessageSchema2 implements MessageCodec {
    public final MessageBase defaultInstance;
    public final ExtensionHandler messageInfo;

    public MessageSchema2(ExtensionHandler messageInfo, MessageBase defaultInstance) {
        SchemaHolder unknownFieldSchema = Defaults.DEFAULT_INSTANCE;
        this.messageInfo = messageInfo;
        this.defaultInstance = defaultInstance;
    }

    @Override
    public final ProtoMessage newInstance() {
        MessageBase base = this.defaultInstance;
        if (base instanceof ProtoMessage) {
            // When the default instance is a ProtoMessage, its dynamicMethod(4) result is the new
            // message.
            return (ProtoMessage) ((ProtoMessage) base).dynamicMethod(4);
        }
        MessageBuilder builder = (MessageBuilder) ((ProtoMessage) base).dynamicMethod(5);
        // A still-mutable instance is made immutable through its registry schema and then marked
        // immutable before it is returned.
        if (builder.instance.isMutable()) {
            ProtoMessage message = builder.instance;
            message.getClass();
            SchemaRegistry.INSTANCE.schemaFor(message.getClass()).makeImmutable(message);
            message.markImmutable();
        }
        return builder.instance;
    }

    @Override
    public final void makeImmutable(Object obj) {
        this.messageInfo.getClass();
        UnknownFields fields = ((ProtoMessage) obj).unknownFields;
        // The mutable flag is cleared before the throw below, so it is already off when the
        // exception leaves.
        if (fields.isMutable) {
            fields.isMutable = false;
        }
        SchemaHolder unknownFieldSchema = Defaults.DEFAULT_INSTANCE;
        throw ThrowHelper.unsupported(obj);
    }

    @Override
    public final void mergeFromBytes(Object obj, byte[] bArr, int offset, int limit, CacheSlot cacheSlot) {
        ProtoMessage message = (ProtoMessage) obj;
        // The shared EMPTY object is replaced with a fresh one, so this message gets unknown
        // fields of its own rather than changing the shared instance.
        if (message.unknownFields == UnknownFields.EMPTY) {
            message.unknownFields = UnknownFields.create();
        }
        throw ThrowHelper.unsupported(obj);
    }

    @Override
    public final int hashCodeOf(ProtoMessage message) {
        return message.unknownFields.hashCode();
    }

    @Override
    public final void writeTo(Object obj, OutputWriter writer) {
        throw ThrowHelper.unsupported(obj);
    }

    @Override
    public final void mergeFrom(Object obj, Object obj2) {
        SchemaUtils.merge(obj, obj2);
    }

    @Override
    public final boolean messagesEqual(ProtoMessage message, ProtoMessage other) {
        return message.unknownFields.equals(other.unknownFields);
    }

    @Override
    public final int serializedSize(MessageBase messageBase) {
        UnknownFields fields = ((ProtoMessage) messageBase).unknownFields;
        int size = fields.memoizedSize;
        // -1 means the size is not yet computed. After the first call the result is cached in
        // memoizedSize, so later calls skip the loop; with no fields it caches 0.
        if (size == -1) {
            size = 0;
            for (int index = 0; index < fields.count; index++) {
                // Shifting right by 3 drops the low three bits of the tag, leaving the field
                // number.
                int fieldNumber = fields.tags[index] >>> 3;
                ByteData value = (ByteData) fields.objects[index];
                int tagSize = OutputSizes.uint32Size(8);
                int typeIdTagSize = OutputSizes.uint32Size(16);
                int typeIdSize = OutputSizes.uint32Size(fieldNumber) + typeIdTagSize;
                int messageTagSize = OutputSizes.uint32Size(24);
                int valueSize = value.size();
                // Each field adds its tag sizes, counted twice, its type-id size, and its value
                // size with the message tag, combined through LogFormat.combine and ListUtils.sum.
                size = ListUtils.sum(tagSize + tagSize, typeIdSize, LogFormat.combine(valueSize, valueSize, messageTagSize), size);
            }
            fields.memoizedSize = size;
        }
        return size;
    }

    @Override
    public final boolean isInitialized(Object obj) {
        throw ThrowHelper.unsupported(obj);
    }
}
