package app.core;

// SKELETON
public class ChangeInfo {
    public androidx.recyclerview.widget.RecyclerView.ViewHolder oldHolder;
    public androidx.recyclerview.widget.RecyclerView.ViewHolder newHolder;
    public Object toX;
    public Object fromX;
    public Object toY;
    public Object fromY;
}
