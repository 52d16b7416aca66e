package app.core;

// SKELETON
public class InsetsSnapshot {
    public Object impl;
    public Object getLeft() {
        return null;
    }
    public Object getTop() {
        return null;
    }
    public Object getRight() {
        return null;
    }
    public Object getBottom() {
        return null;
    }
    public Object replaceInsets(int p0, int p1, int p2, int p3) {
        return null;
    }
}
