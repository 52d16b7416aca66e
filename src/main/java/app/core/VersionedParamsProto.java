/*
 * Protobuf lite message with an int version as field 1 and a ParamsProto params message as field
 * 2, built on the shaded protobuf runtime. One default instance, registered when the class loads,
 * backs newBuilder, parser and parseFrom. The runtime drives the class through i, which maps each
 * request kind by its ordinal.
 */
package app.core;

import com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite;

public final class VersionedParamsProto extends GeneratedMessageLite {

    private static final VersionedParamsProto DEFAULT_INSTANCE;
    private static volatile ProtoParser PARSER;
    public static final int VERSION_FIELD_NUMBER = 1;
    private int version_;
    public static final int PARAMS_FIELD_NUMBER = 2;
    private ParamsProto params_;
    private int bitField0_;

    public final int getVersion() {
        return this.version_;
    }

    /**
     * Returns the params, or their default instance when none are set.
     */
    public final ParamsProto getParams() {
        // An unset params field reads as the ParamsProto default instance, so callers never
        // receive null.
        ParamsProto params = this.params_;
        if (params == null) {
            params = ParamsProto.defaultInstance();
        }

        return params;
    }

    public static VersionedParamsBuilder newBuilder() {
        return (VersionedParamsBuilder) DEFAULT_INSTANCE.h();
    }

    /**
     * Answers the message runtime's requests, selected by index.
     */
    @Override
    public final Object i(int method) {
        // Ordinal 0 reports the message as initialized (1), 2 gives the schema listing the
        // presence bits and two field names, 3 a new instance, 4 a builder, 5 the default instance
        // and 6 a lazily created shared parser. Any other ordinal raises a NullPointerException.
        switch (EnumOrdinals.ordinal(method)) {
            case 0: {
                return (byte) 1;
            }
            case 2: {
                Object[] objArray = new Object[]{"bitField0_", "version_", "params_"};

                return new ShadedRawMessageInfo(DEFAULT_INSTANCE, "", objArray);
            }
            case 3: {
                return new VersionedParamsProto();
            }
            case 4: {
                return new VersionedParamsBuilder(DEFAULT_INSTANCE);
            }
            case 5: {
                return DEFAULT_INSTANCE;
            }
            case 6: {
                // Double-checked locking: the volatile read skips the lock once PARSER is set, and
                // the second read under the class lock keeps two threads from each creating a
                // parser.
                ProtoParser parser = PARSER;
                if (parser == null) {
                    synchronized (VersionedParamsProto.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultParser();
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
        }

        throw null;
    }

    public static void setParams(VersionedParamsProto message, ParamsProto params) {
        message.params_ = params;
        // Bit 0 of bitField0_ records that params was explicitly set.
        message.bitField0_ |= 1;
    }

    public static VersionedParamsProto parseFrom(ProtoBytes data, ProtoExtensions extensions) {
        return (VersionedParamsProto) GeneratedMessageLite.s(DEFAULT_INSTANCE, data, extensions);
    }

    public static ProtoParser parser() {
        return DEFAULT_INSTANCE.l();
    }

    static {
        VersionedParamsProto instance = new VersionedParamsProto();
        DEFAULT_INSTANCE = instance;
        GeneratedMessageLite.registerDefaultInstance(VersionedParamsProto.class, instance);
    }
}
