package app.core;

// SKELETON
public class ContextElement {
    public Object get(UninitializedMarker p0) {
        return null;
    }
    public ContextElement plus(EventLoop p0) {
        return null;
    }
    public ContextElement plus(ContextElement p0) {
        return null;
    }
    public Object fold(Object p0, FoldOperation p1) {
        return null;
    }
    public Object fold(ThreadState p0, FoldOperation p1) {
        return null;
    }
    public Object fold(int p0, FoldOperation p1) {
        return null;
    }
}
