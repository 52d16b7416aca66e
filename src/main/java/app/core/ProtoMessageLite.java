/*
 * Protobuf-lite style message with one default instance registered with MetricsEvent, whose
 * dynamicMethod answers generic requests by number.
 */
package app.core;

public final class ProtoMessageLite extends MetricsEvent {
    private static final ProtoMessageLite DEFAULT_INSTANCE;
    private int bitField0_;
    private boolean value_;

    static {
        ProtoMessageLite protoMessageLite = new ProtoMessageLite();
        DEFAULT_INSTANCE = protoMessageLite;
        // Registration happens once, on class initialisation, so the registry holds the same
        // DEFAULT_INSTANCE that request 6 returns.
        MetricsEvent.registerDefaultInstance(ProtoMessageLite.class, protoMessageLite);
    }

    @Override
    public final Object dynamicMethod(int method) {
        // Request numbers map as follows: 1 gives (byte) 1, 3 a RawInfo with empty info, 4 a new
        // instance, 5 an ImmutableWrapper around the default and 6 the default itself.
        int ordinal = method - 1;
        if (ordinal != 0) {
            if (ordinal != 2) {
                if (ordinal != 3) {
                    if (ordinal != 4) {
                        if (ordinal != 5) {
                            throw null;
                        }
                        return DEFAULT_INSTANCE;
                    }
                    return new ImmutableWrapper(DEFAULT_INSTANCE);
                }
                return new ProtoMessageLite();
            }
            return new RawInfo(DEFAULT_INSTANCE, "", new Object[]{"", ""});
        }
        return (byte) 1;
    }
}
