package app.core;

/**
 * A holder of values shared by several small builders and records (which one is told by kind):
 * client metrics (source metrics, time window, storage use, app name), screen details (cutouts,
 * size in dp, density), cache settings (size, capacity, prefix, scheme) and transition values
 * (views by name, by id, by item id). The four-value form keeps the parts a component is made of.
 */
public final class EmojiMetadataHolder {
    public final int kind;

    // the parts of a component
    public Object first;
    public Object second;
    public Object third;
    public Object fourth;

    // client metrics
    public Object sourceMetrics;
    public Object timeWindow;
    public Object globalMetrics;
    public Object appName;

    // screen details
    public Object cutoutRects;
    public int widthDp;
    public int heightDp;
    public float density;

    // cache settings
    public int maxSize;
    public int initialCapacity;
    public Object prefix;
    public Object scheme;

    // transition values
    public Object values;
    public Object map;
    public Object sparse;
    public Object ids;

    public EmojiMetadataHolder(int kind, boolean unused) {
        this.kind = kind;
    }

    public EmojiMetadataHolder(Object first, Object second, Object third, Object fourth, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }
}
