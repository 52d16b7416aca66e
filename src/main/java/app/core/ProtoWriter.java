package app.core;

// SKELETON
public class ProtoWriter {
    public Object owner;
    public void writeTag(int p0, int p1) {
    }
}
