package app.core;

// SKELETON
public class CutoutRect {
    public InsetsSnapshot left;
    public Object right;
    public Object top;
    public Object bottom;
}
