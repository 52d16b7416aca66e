package app.core;

/**
 * How a lite message is laid out: its default instance, the encoded field info and the objects
 * that info refers to.
 */
public final class RawMessageInfo {
    public final ForwardingConfig defaultInstance;
    public final String info;
    public final Object[] objects;

    public RawMessageInfo(ForwardingConfig defaultInstance, String info, Object[] objects) {
        this.defaultInstance = defaultInstance;
        this.info = info;
        this.objects = objects;
    }
}
