/*
 * Protobuf-lite message with four fields, version, params, n and e, built on the shaded
 * GeneratedMessageLite runtime. A shared default instance is created and registered in the static
 * block, and newBuilder, parseFrom and parser all go through it. Getters return the stored values,
 * except that getParams falls back to the ParamsMessage default when the field is unset. The
 * static setters write fields directly on the given instance, and the runtime calls i with an
 * operation code to get schema info, new instances, builders or the parser, which is created
 * lazily.
 */
package app.core;

public final class KeyParamsMessage extends com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite {
    public static final int VERSION_FIELD_NUMBER = 1;
    private int version_;

    public static final int PARAMS_FIELD_NUMBER = 2;
    private ParamsMessage params_;

    public static final int N_FIELD_NUMBER = 3;
    private ProtoBytes n_;

    public static final int E_FIELD_NUMBER = 4;
    private ProtoBytes e_;

    /**
     * n_ and e_ start as ProtoBytes.EMPTY, so a fresh message holds empty bytes rather than null;
     * params_ stays null until it is set.
     */
    public KeyParamsMessage() {
        n_ = ProtoBytes.EMPTY;
        e_ = ProtoBytes.EMPTY;
    }

    /**
     * Presence bits; bit 0x1 records that params_ was set, which getParams cannot show because it
     * hides null.
     */
    private int bitField0_;

    public int getVersion() {
        return version_;
    }

    public ParamsMessage getParams() {
        ParamsMessage result = params_;
        return result == null ? ParamsMessage.getDefaultInstance() : result;
    }

    public ProtoBytes getNValue() {
        return n_;
    }

    public ProtoBytes getEValue() {
        return e_;
    }

    public static KeyParamsMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static ProtoCopy newBuilder() {
        return (ProtoCopy) DEFAULT_INSTANCE.h();
    }

    /**
     * Sets params and records its presence bit; the n and e setters below set no bit.
     */
    public static void setParams(KeyParamsMessage instance, ParamsMessage value) {
        instance.params_ = value;
        instance.bitField0_ |= 0x00000001;
    }

    public static void setEValue(KeyParamsMessage instance, LiteralProtoBytes value) {
        instance.e_ = value;
    }

    public static void setNValue(KeyParamsMessage instance, LiteralProtoBytes value) {
        instance.n_ = value;
    }

    public static KeyParamsMessage parseFrom(ProtoBytes data, ProtoExtensions extensionRegistry)
            {
        return (KeyParamsMessage) s(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static MessageParser parser() {
        return DEFAULT_INSTANCE.l();
    }

    private static final KeyParamsMessage DEFAULT_INSTANCE;
    static {
        KeyParamsMessage defaultInstance = new KeyParamsMessage();
        DEFAULT_INSTANCE = defaultInstance;
        registerDefaultInstance(KeyParamsMessage.class, defaultInstance);
    }

    @Override
    public final Object i(int dow) {
        // Switches on the case number that ListUtils.ordinalOf returns for dow; any unlisted case
        // throws a NullPointerException through throw null.
        switch (ListUtils.ordinalOf(dow)) {
            case 0:
                return (byte) 1;
            case 2:
                // Field names are listed in the order the schema info expects, with the presence
                // bits first.
                Object[] objects = new Object[] {"bitField0_", "version_", "params_", "n_", "e_"};
                return new SchemaInfo(DEFAULT_INSTANCE, "", objects);
            case 3:
                return new KeyParamsMessage();
            case 4:
                return new ProtoCopy(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // Double-checked creation: the lock is taken only while no parser exists, and the
                // second read inside it prevents two parsers from being created.
                MessageParser parser = PARSER;
                if (parser == null) {
                    synchronized (KeyParamsMessage.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new ProtoParser();
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            default:
                throw null;
        }
    }

    /**
     * Declared volatile so that a parser written inside the lock is seen by threads that read it
     * outside the lock.
     */
    private static volatile MessageParser PARSER;
}
