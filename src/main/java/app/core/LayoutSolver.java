package app.core;

// SKELETON
public class LayoutSolver {
    public Object createVariable(LayoutAnchor p0) {
        return null;
    }
    public void addEquality(Object p0, int p1) {
    }
}
