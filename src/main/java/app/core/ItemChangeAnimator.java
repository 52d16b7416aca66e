package app.core;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The change animations of a list: the batches waiting to start, the holders whose animation
 * runs, and the duration.
 */
public class ItemChangeAnimator {
    public final ArrayList<ArrayList> batches = new ArrayList<>();
    public final ArrayList pendingAdditions = new ArrayList();
    public long duration = 250;
    public final ArrayList<Runnable> finishedListeners = new ArrayList<>();

    /** A holder's animation ended: it no longer counts as running. */
    public void dispatchAnimationFinished(RecyclerView.ViewHolder holder) {
        pendingAdditions.remove(holder);
    }

    /** Tells the listeners once no animation runs and no batch waits. */
    public void dispatchFinishedWhenDone() {
        if (pendingAdditions.isEmpty() && batches.isEmpty()) {
            for (Runnable listener : new ArrayList<>(finishedListeners)) {
                listener.run();
            }
            finishedListeners.clear();
        }
    }
}
