package app.core;

// SKELETON
public class ArraySet {
    public int count;
    public Object hashes;
    public Object values;
}
