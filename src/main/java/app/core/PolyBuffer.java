package app.core;

// SKELETON
public class PolyBuffer {
    public Object type;
    public Object sdkVersion;
    public Object model;
}
