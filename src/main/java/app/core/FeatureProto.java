/*
 * Lite protobuf message whose one shared default instance is created and registered with the
 * message runtime when the class loads.
 */
package app.core;

public final class FeatureProto extends LiteProtoMessage {

    private static final FeatureProto DEFAULT_INSTANCE;
    private FlagsProto flags;
    private OptionsProto options;
    private int version;
    private SettingsProto settings;
    private int bitField;

    /**
     * Answers the message runtime's requests, selected by index.
     */
    @Override
    public final Object dispatchMethod(int i) {
        // The index is shifted down by one: 1 reports initialization as 1, 3 gives the schema
        // info, 4 a new instance, 5 a builder and 6 the default instance. Any other index reaches
        // throw null, which raises a NullPointerException.
        switch (i - 1) {
            case 0: {
                return (byte) 1;
            }
            case 2: {
                Object[] objArray = new Object[]{"", "", "", "", "", ProtoEnumVerifier.INSTANCE};

                return new RawMessageInfo(DEFAULT_INSTANCE, "", objArray);
            }
            case 3: {
                return new FeatureProto();
            }
            case 4: {
                return new FeatureProtoBuilder(DEFAULT_INSTANCE);
            }
            case 5: {
                return DEFAULT_INSTANCE;
            }
        }

        throw null;
    }

    static {
        FeatureProto instance = new FeatureProto();
        DEFAULT_INSTANCE = instance;
        LiteProtoMessage.registerDefault(FeatureProto.class, instance);
    }
}
