package app.core;

// SKELETON
public class InsetsSnapshot {
    public Object impl;
    public int getLeft() {
        return 0;
    }
    public int getTop() {
        return 0;
    }
    public int getRight() {
        return 0;
    }
    public int getBottom() {
        return 0;
    }
    public InsetsSnapshot replaceInsets(int p0, int p1, int p2, int p3) {
        return null;
    }
}
