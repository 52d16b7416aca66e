package app.core;

// SKELETON
public class CutoutRect {
    public Object left;
    public Object right;
    public Object top;
    public Object bottom;
}
