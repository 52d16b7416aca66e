package app.core;

// SKELETON
public class SchemaWriter {
    public void writeTo(LiteMessage p0, WrappedTarget p1) {
    }
}
