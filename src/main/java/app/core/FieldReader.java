package app.core;

// SKELETON
public class FieldReader {
    public int tag;
    public Object input;
    public void requireWireType(int p0) {
    }
    public boolean getFieldNumber() {
        return false;
    }
}
