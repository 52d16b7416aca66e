/*
 * Value key over an int array: the array is cloned at construction, and equality compares
 * contents.
 */
package app.core;

import java.util.Arrays;

public final class IntArrayKey {
    public final int[] values;

    public IntArrayKey(int[] values) {
        this.values = values.clone();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof IntArrayKey)) {
            return false;
        }
        return Arrays.equals(this.values, ((IntArrayKey) obj).values);
    }

    @Override
    public final int hashCode() {
        int hash;
        int[] values = this.values;
        if (values == null) {
            hash = 0;
        } else {
            // The hash starts at length + 1 and folds the elements from last to first. For {1, 2}:
            // 3 * 257 = 771, 771 ^ 2 = 769, 769 * 257 = 197633, and 197633 ^ 1 = 197632.
            hash = values.length + 1;
            for (int i = values.length - 1; i >= 0; i--) {
                hash = (hash * 257) ^ values[i];
            }
        }
        return hash;
    }
}
