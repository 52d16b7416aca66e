package app.core;

// SKELETON
public class ViewHolderList {
    public int size() {
        return 0;
    }
    public Object valueAt(int p0) {
        return null;
    }
    public Object[] values;
    public Object garbage;
}
