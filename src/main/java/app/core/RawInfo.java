package app.core;

/**
 * How a lite message is laid out: its default instance, the encoded field info and the objects
 * that info refers to (null when it has none).
 */
public final class RawInfo {
    public final Object defaultInstance;
    public final String info;
    public final Object[] objects;

    public RawInfo(Object defaultInstance, String info, Object[] objects) {
        this.defaultInstance = defaultInstance;
        this.info = info;
        this.objects = objects;
    }
}
