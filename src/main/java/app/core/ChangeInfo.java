package app.core;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One pending change animation: the old and new holders and where the old one moves from and to.
 */
public final class ChangeInfo {
    public RecyclerView.ViewHolder oldHolder;
    public RecyclerView.ViewHolder newHolder;
    public int fromX;
    public int fromY;
    public int toX;
    public int toY;
}
