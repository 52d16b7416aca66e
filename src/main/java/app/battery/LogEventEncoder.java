/*
 * Stateless singleton encoder that writes a log event's source and dropped-event count into an
 * encoding context. The two field descriptors it uses are built once, at class load.
 */
package app.battery;

import java.io.IOException;

public final class LogEventEncoder implements ObjectEncoder {

    public static final LogEventEncoder INSTANCE = new LogEventEncoder();
    public static final LogFieldDescriptor LOG_SOURCE;
    public static final LogFieldDescriptor LOG_EVENT_DROPPED;

    static {
        LogFieldBuilder logFieldBuilder = LogFieldDescriptor.of("logSource");
        DefaultPriority2 defaultPriority = DefaultPriority2.DEFAULT;
        // Protobuf tags 1 and 2 number the fields on the wire; changing them would break reading
        // of data already encoded.
        logFieldBuilder.setProtobuf(new ProtobufTag(1, defaultPriority));
        LOG_SOURCE = logFieldBuilder.build();
        LogFieldBuilder logFieldBuilder2 = LogFieldDescriptor.of("logEventDropped");
        logFieldBuilder2.setProtobuf(new ProtobufTag(2, defaultPriority));
        LOG_EVENT_DROPPED = logFieldBuilder2.build();
    }

    @Override
    public final void encode(Object logEvent, Object context) throws IOException {
        // The caller must pass a LogEvent2 and a DataEncoderContext; any other type throws
        // ClassCastException.
        LogEvent2 logEvent2 = (LogEvent2) logEvent;
        DataEncoderContext dataEncoderContext = (DataEncoderContext) context;
        dataEncoderContext.add(LOG_SOURCE, logEvent2.logSource);
        dataEncoderContext.add(LOG_EVENT_DROPPED, logEvent2.droppedCount);
    }
}
