/*
 * Abstract hook that subclasses implement to act on a RecyclerView.
 */
package app.core;

import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerBinder {
    public abstract void bind(RecyclerView view);
}
