package app.core;

/**
 * A set kept in two arrays: the sorted hashes and the values at the same index.
 */
public final class ArraySet {
    public int count;
    public int[] hashes = new int[0];
    public Object[] values = new Object[0];
}
