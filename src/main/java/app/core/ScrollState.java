/*
 * Plain mutable holder for a RecyclerView position, offset, change flag and pending flags.
 */
package app.core;

import androidx.recyclerview.widget.RecyclerView;

public final class ScrollState {
    public int position;
    public int offset;
    public boolean changed;
    public RecyclerView recyclerView;
    public int pendingFlags;
}
