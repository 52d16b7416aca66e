package app.core;

// SKELETON
public class LayoutWidget {
    public Object horizontalState;
    public LayoutAnchor baseline;
    public LayoutAnchor bottom;
    public LayoutAnchor top;
    public LayoutAnchor right;
    public LayoutAnchor left;
    public Object verticalState;
    public Object sizeModes;
    public Object x;
    public Object width;
    public Object minWidth;
    public Object baselineDistance;
    public Object visibility;
    public Object y;
    public Object height;
    public Object minHeight;
    public int horizontalGroup;
    public int verticalGroup;
    public Object center;
}
