/*
 * Answers dispatch requests by op code: 1 gives the byte 1, 3 a RawInfo over the default instance
 * with three empty strings, 4 a fresh instance, 5 a DefaultFactory and 6 the shared default. Op 2
 * and any other code end in the NullPointerException from throw null. The static block creates
 * that default and registers it with MetricsEvent.
 */
package app.core;

public final class DeviceSettingsMessage extends MetricsEvent {
    private static final DeviceSettingsMessage defaultInstance;
    private int flags;
    private SettingsProto settings;
    private ExtraBlock extras;

    @Override
    public final Object dispatch(int op) {
        int selector = op - 1;
        if (selector != 0) {
            if (selector != 2) {
                if (selector != 3) {
                    if (selector == 4) {
                        return new DefaultFactory(defaultInstance);
                    } else if (selector == 5) {
                        return defaultInstance;
                    }
                    throw null;
                } else {
                    return new DeviceSettingsMessage();
                }
            } else {
                Object[] objects = {"", "", ""};
                DeviceSettingsMessage infoInstance = defaultInstance;
                return new RawInfo(infoInstance, "", objects);
            }
        }
        return (byte) 1;
    }

    static {
        DeviceSettingsMessage message = new DeviceSettingsMessage();
        defaultInstance = message;
        MetricsEvent.registerDefault(DeviceSettingsMessage.class, message);
    }
}
