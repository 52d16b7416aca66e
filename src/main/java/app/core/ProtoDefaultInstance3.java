/*
 * Field-less message type that registers its shared default instance with MetricsEvent at class
 * load and answers newMessageByType by number.
 */
package app.core;

public final class ProtoDefaultInstance3 extends MetricsEvent {
    private static final ProtoDefaultInstance3 defaultInstance = new ProtoDefaultInstance3();

    static {
        MetricsEvent.registerDefaultInstance(ProtoDefaultInstance3.class, defaultInstance);
    }

    @Override
    public final Object newMessageByType(int methodToInvoke) {
        // After subtracting 1: 0 gives byte 1, 2 raw info with no field list, 3 a new instance, 4
        // a MessageBuilder, 5 the shared default; 1 and any other value throw
        // NullPointerException.
        switch (methodToInvoke - 1) {
            case 0:
                return (byte) 1;
            case 1:
            default:
                throw null;
            case 2:
                return new RawInfo(defaultInstance, "", null);
            case 3:
                return new ProtoDefaultInstance3();
            case 4:
                return new MessageBuilder(defaultInstance);
            case 5:
                return defaultInstance;
        }
    }
}
