package app.core;

import java.util.Arrays;

/**
 * The fields of a parsed message that its schema does not know, kept by tag in the order read.
 * A value is a Long, an Integer, a ByteSlice or a nested UnknownFieldStore for a group.
 */
public final class UnknownFieldStore {
    private int count;
    private int[] tags = new int[8];
    private Object[] values = new Object[8];

    public static UnknownFieldStore newInstance() {
        return new UnknownFieldStore();
    }

    public void storeField(int tag, Object value) {
        if (this.count == this.tags.length) {
            int capacity = this.count * 2;
            this.tags = Arrays.copyOf(this.tags, capacity);
            this.values = Arrays.copyOf(this.values, capacity);
        }
        this.tags[this.count] = tag;
        this.values[this.count] = value;
        this.count++;
    }
}
