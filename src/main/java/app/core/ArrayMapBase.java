package app.core;

// SKELETON
public class ArrayMapBase {
    public int size;
    public Object keyAt(int p0) {
        return null;
    }
    public Object valueAt(int p0) {
        return null;
    }
    public Object hashes;
    public Object entries;
}
