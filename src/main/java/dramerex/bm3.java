package dramerex;

import java.util.Arrays;

/**
 * Unknown fields kept on a lite message: parallel arrays of tags and values. The shared default
 * instance f is immutable; b() makes a new mutable set.
 */
public final class bm3 {
    public static final bm3 f = new bm3(0, new int[0], new Object[0], false);

    public int count;
    public int[] tags;
    public Object[] objects;
    public boolean e;

    private bm3(int count, int[] tags, Object[] objects, boolean mutable) {
        this.count = count;
        this.tags = tags;
        this.objects = objects;
        this.e = mutable;
    }

    public static bm3 b() {
        return new bm3(0, new int[8], new Object[8], true);
    }

    /**
     * Stores one field under its tag (field number << 3 | wire type).
     */
    public void a(int tag, Object value) {
        if (!e) {
            throw new UnsupportedOperationException();
        }
        if (count == tags.length) {
            int size = count < 4 ? 8 : count * 2;
            tags = Arrays.copyOf(tags, size);
            objects = Arrays.copyOf(objects, size);
        }
        tags[count] = tag;
        objects[count] = value;
        count++;
    }
}
