/*
 * Holder for a single RecyclerView reference.
 */
package app.core;

import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerHolder {

    public final RecyclerView recyclerView;

    public RecyclerHolder(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }
}
