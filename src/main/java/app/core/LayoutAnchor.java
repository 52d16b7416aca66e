package app.core;

// SKELETON
public class LayoutAnchor {
    public int margin;
    public Object variable;
}
