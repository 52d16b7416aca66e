/*
 * Protobuf-style message whose default instance is created and registered with MetricsEvent when
 * the class loads. dispatch shifts each request number down by one before choosing. Request 1
 * gives the initialization marker and 3 gives schema info listing the value and list classes.
 * Request 4 gives a new instance, 5 a builder and 6 the default instance.
 */
package app.core;

public final class SettingsProto2 extends MetricsEvent {
    private static final SettingsProto2 defaultInstance;
    private int bitField0_;
    private boolean enabled_;
    private Object payload_;
    private int version_ = 0;

    static {
        SettingsProto2 defaultInstance2 = new SettingsProto2();
        defaultInstance = defaultInstance2;
        MetricsEvent.registerDefault(SettingsProto2.class, defaultInstance2);
    }

    @Override
    public final Object dispatch(int i) {
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new RawInfo(defaultInstance, "", new Object[]{"", "", "", "", SettingsValue.class, SettingsList.class});
            case 3:
                return new SettingsProto2();
            case 4:
                return new MessageBuilder(defaultInstance);
            case 5:
                return defaultInstance;
            default:
                // Any other request, such as 2 or 7, throws.
                throw null;
        }
    }
}
