/*
 * Protobuf message for a key format with two fields: version (field 1) and params (field 2), built
 * on the shaded protobuf runtime. A static default instance is created and registered when the
 * class loads. Parsing, builders and the parser all start from that instance. The i method answers
 * the runtime's numbered requests with the initialization marker, schema info naming the fields, a
 * new instance, a builder, the default instance or a shared parser created on first use.
 */
package app.core;

public final class KeyFormat extends com.google.crypto.tink.shaded.protobuf.b {
    private static final KeyFormat DEFAULT_INSTANCE;
    public static final int PARAMS_FIELD_NUMBER = 2;
    private static volatile MessageParser PARSER = null;
    public static final int VERSION_FIELD_NUMBER = 1;
    /**
     * Bit 0 records whether params has been set.
     */
    private int bitField0_;
    private KeyParams params_;
    private int version_;

    static {
        KeyFormat defaultInstance = new KeyFormat();
        DEFAULT_INSTANCE = defaultInstance;
        com.google.crypto.tink.shaded.protobuf.b.u(KeyFormat.class, defaultInstance);
    }

    public static KeyFormat parseFrom(ByteSequence data, ExtensionLookup registry) {
        return (KeyFormat) com.google.crypto.tink.shaded.protobuf.b.s(DEFAULT_INSTANCE, data, registry);
    }

    public static MessageParser parser() {
        return DEFAULT_INSTANCE.l();
    }

    public static void setParams(KeyFormat keyFormat, KeyParams params) {
        // getClass() acts as a null check on the message before it is written to.
        keyFormat.getClass();
        keyFormat.params_ = params;
        // Setting bit 0 marks params as present.
        keyFormat.bitField0_ |= 1;
    }

    public static KeyFormatBuilder newBuilder() {
        return (KeyFormatBuilder) DEFAULT_INSTANCE.h();
    }

    @Override
    public final Object i(int i) {
        // The runtime's method id is mapped to an index; indices 0 and 2 to 6 are handled, and any
        // other index ends in a thrown NullPointerException.
        int index = MethodIds.toIndex(i);
        if (index != 0) {
            if (index != 2) {
                if (index == 3) {
                    return new KeyFormat();
                }
                if (index == 4) {
                    return new KeyFormatBuilder(DEFAULT_INSTANCE);
                }
                if (index == 5) {
                    return DEFAULT_INSTANCE;
                }
                if (index != 6) {
                    throw null;
                }
                // Double-checked locking on the volatile field makes all threads share one parser,
                // created once.
                MessageParser parser = PARSER;
                if (parser == null) {
                    synchronized (KeyFormat.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultMessageParser();
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            // Field names are listed as the presence bits, then version, then params.
            return new MessageInfo(DEFAULT_INSTANCE, "", new Object[]{"bitField0_", "version_", "params_"});
        }
        return (byte) 1;
    }

    public final KeyParams getParams() {
        KeyParams params = this.params_;
        // Unset params read as the default instance, never null.
        return params == null ? KeyParams.getDefaultInstance() : params;
    }

    public final int getVersion() {
        return this.version_;
    }
}
