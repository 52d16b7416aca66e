/*
 * Encodes a DroppedEvents record through a ValueWriter as two fields, a numeric eventsDroppedCount
 * and an object reason. Each field has a FieldDescriptor whose properties map ProtoFieldTag to a
 * TimeRange tag. The descriptors are built once in the static initializer and shared by the single
 * INSTANCE.
 */
package app.core;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;

public final class LogEventDroppedEncoder implements ObjectWriter {
    public static final LogEventDroppedEncoder INSTANCE = new LogEventDroppedEncoder();
    public static final FieldDescriptor EVENTS_DROPPED_COUNT_DESCRIPTOR;
    public static final FieldDescriptor REASON_DESCRIPTOR;

    static {
        // Tags 1 and 3 go under the ProtoFieldTag key; each property map is copied and wrapped
        // unmodifiable, so the descriptor's properties cannot change after this block.
        TimeRange countTag = new TimeRange(1);
        HashMap countProperties = new HashMap<>();
        countProperties.put(ProtoFieldTag.class, countTag);
        EVENTS_DROPPED_COUNT_DESCRIPTOR = new FieldDescriptor("eventsDroppedCount", Collections.unmodifiableMap(new HashMap<>(countProperties)));
        TimeRange reasonTag = new TimeRange(3);
        HashMap reasonProperties = new HashMap<>();
        reasonProperties.put(ProtoFieldTag.class, reasonTag);
        REASON_DESCRIPTOR = new FieldDescriptor("reason", Collections.unmodifiableMap(new HashMap<>(reasonProperties)));
    }

	@Override
    public final void encode(Object value, Object dataEncoder) throws IOException {
        // Both casts throw ClassCastException if encode receives any other types.
        DroppedEvents event = (DroppedEvents) value;
        ValueWriter objectEncoderContext = (ValueWriter) dataEncoder;
        objectEncoderContext.writeNumber(EVENTS_DROPPED_COUNT_DESCRIPTOR, event.eventsDroppedCount);
        objectEncoderContext.writeObject(REASON_DESCRIPTOR, event.reason);
    }
}
