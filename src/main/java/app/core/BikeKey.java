/*
 * Defines a key message with three fields: version (1), params (2) and key bytes (3). It is built
 * on the shaded protobuf base class b. One default instance, created once in the static block,
 * backs newBuilder, parser and parseFrom. i(int) answers the base class's per-kind requests, and
 * bitField0_ records whether params has been set.
 */
package app.core;

import com.google.crypto.tink.shaded.protobuf.b;

public final class BikeKey extends b {
    private static final BikeKey DEFAULT_INSTANCE;
    public static final int KEY_VALUE_FIELD_NUMBER = 3;
    public static final int PARAMS_FIELD_NUMBER = 2;
    private static volatile MessageParser PARSER = null;
    public static final int VERSION_FIELD_NUMBER = 1;
    /**
     * Bit 0 is set only by setParams; nothing in this class sets any other bit, and setKeyValue
     * leaves the field untouched.
     */
    private int bitField0_;
    private KeyParams params_;
    private int version_;
    private Bytes keyValue_;

    static {
        DEFAULT_INSTANCE = new BikeKey();
        b.u((Class)BikeKey.class, (b)BikeKey.DEFAULT_INSTANCE);
    }

    /**
     * keyValue_ starts as Bytes.EMPTY rather than null, so getKeyValue on a freshly built instance
     * returns empty bytes instead of null.
     */
    public BikeKey() {
        this.keyValue_ = Bytes.EMPTY;
    }

    public static void setParams(BikeKey key, KeyParams params) {
        key.params_ = params;
        key.bitField0_ |= 1;
    }

    public static void setKeyValue(BikeKey key, LiteralBytes keyValue) {
        key.keyValue_ = keyValue;
    }

    public static BikeKey getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static BikeKeyBuilder newBuilder() {
        return (BikeKeyBuilder)DEFAULT_INSTANCE.h();
    }

    public static BikeKey parseFrom(Bytes data, ExtensionLookup registry) {
        return (BikeKey)b.s((b)DEFAULT_INSTANCE, data, registry);
    }

    public static MessageParser parser() {
        return DEFAULT_INSTANCE.l();
    }

    /**
     * Falls back to KeyParams' default instance when params were never set, so callers get a
     * non-null value without checking.
     */
    public final KeyParams getParams() {
        KeyParams params = this.params_;
        if (params == null) {
            params = KeyParams.getDefaultInstance();
        }
        return params;
    }

    public final int getVersion() {
        return this.version_;
    }

    /**
     * Dispatches on MethodKinds.ordinal(n). Ordinal 6 returns the shared parser, 5 the default
     * instance, 4 a builder seeded from it, 3 a fresh empty instance and 2 the field table.
     * Ordinal 0 returns 1, and any other ordinal throws.
     */
    @Override
    public final Object i(int n) {
        MessageParser parser = null;
        switch (MethodKinds.ordinal(n)) {
            default: {
                throw null;
            }
            case 6: {
                // Double-checked locking: the volatile read skips the lock once PARSER exists, and
                // the re-check inside the lock keeps two threads from each creating a parser.
                MessageParser current = PARSER;
                if (current != null) {
                    return current;
                }
                synchronized (BikeKey.class) {
                    parser = PARSER;
                    if (parser == null) {
                        parser = new DefaultParser();
                        PARSER = parser;
                    }
                }
                return parser;
            }
            case 5: {
                return DEFAULT_INSTANCE;
            }
            case 4: {
                return new BikeKeyBuilder(DEFAULT_INSTANCE);
            }
            case 3: {
                return new BikeKey();
            }
            case 2: {
                // These strings must match the field names declared above, starting with
                // bitField0_ and then fields 1, 2 and 3 in number order.
                Object[] fieldNames = new Object[]{"bitField0_", "version_", "params_", "keyValue_"};
                return new MessageInfo((b)DEFAULT_INSTANCE, "", fieldNames);
            }
            case 0: 
        }
        return (byte)1;
    }

    public final Bytes getKeyValue() {
        return this.keyValue_;
    }
}
