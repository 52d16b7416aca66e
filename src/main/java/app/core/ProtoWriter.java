package app.core;

// SKELETON
public class ProtoWriter {
    public WrappedTarget owner;
    public void writeTag(int p0, int p1) {
    }
}
