package app.core;

// SKELETON
public class BinaryWriter {
    public WrappedTarget owner;
    public void writeTag(int p0, int p1) {
    }
    public void writeVarint(int p0) {
    }
}
