package app.core;

// SKELETON
public class ItemChangeAnimator {
    public ArrayList pendingAdditions;
    public long duration;
    public Object batches;
}
