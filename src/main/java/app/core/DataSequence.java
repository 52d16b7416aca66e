package app.core;

/**
 * A sequence of one element. cachedLength is the length of its encoding once worked out, -1
 * while it is not known.
 */
public final class DataSequence {
    public final Object element;
    public int cachedLength;

    public DataSequence(Object element, int cachedLength) {
        this.element = element;
        this.cachedLength = cachedLength;
    }
}
