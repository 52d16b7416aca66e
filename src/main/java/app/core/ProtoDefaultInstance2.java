/*
 * Message type with a flags word and two block fields that registers its shared default instance
 * with MetricsEvent at class load and answers newMessageByType by number.
 */
package app.core;

public final class ProtoDefaultInstance2 extends MetricsEvent {
    private static final ProtoDefaultInstance2 defaultInstance = new ProtoDefaultInstance2();
    private int flags_;
    private ExtraBlock first_;
    private DetailBlock second_;

    static {
        MetricsEvent.registerDefaultInstance(ProtoDefaultInstance2.class, defaultInstance);
    }

    @Override
    public final Object newMessageByType(int methodToInvoke) {
        // After subtracting 1: 0 gives byte 1, 2 raw info with a three-entry field list, 3 a new
        // instance, 4 a MessageBuilder, 5 the shared default; 1 and any other value throw
        // NullPointerException.
        switch (methodToInvoke - 1) {
            case 0:
                return (byte) 1;
            case 1:
            default:
                throw null;
            case 2:
                Object[] objectInfoFields = {"", "", ""};
                return new RawInfo(defaultInstance, "", objectInfoFields);
            case 3:
                return new ProtoDefaultInstance2();
            case 4:
                return new MessageBuilder(defaultInstance);
            case 5:
                return defaultInstance;
        }
    }
}
