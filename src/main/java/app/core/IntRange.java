/*
 * Stepped integer range whose equality, hash and emptiness look only at first and last.
 */
package app.core;

public final class IntRange extends StepRange {
    /**
     * Empty because first 1 is greater than last 0.
     */
    public static final IntRange EMPTY = new IntRange(1, 0, 1);

     public IntRange(int start, int endInclusive, int step) {
        super(start, endInclusive, step);
    }

    @Override
    public final boolean equals(Object other) {
        // All empty ranges are equal to each other; otherwise first and last must match, and step
        // is ignored.
        return other instanceof IntRange && (this.isEmpty() && ((IntRange)other).isEmpty() || this.first == ((IntRange)other).first && last == ((IntRange)other).last);
    }

    @Override
    public final int hashCode() {
        // Empty ranges hash to -1; first 2 and last 5 give 31 * 2 + 5 = 67.
        return this.isEmpty() ? -1 : (31 * this.first + last);
    }

    @Override
    public final boolean isEmpty() {
        return this.first > last;
    }

    @Override
    public final String toString() {
        return this.first + ".." + last;
    }
}
