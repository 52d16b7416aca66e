package app.core;

import java.util.ArrayList;

/**
 * The change animations of a list: the batches waiting to start, the holders whose animation
 * runs, and the duration.
 */
public class ItemChangeAnimator {
    public final ArrayList<ArrayList> batches = new ArrayList<>();
    public final ArrayList pendingAdditions = new ArrayList();
    public long duration = 250;
}
