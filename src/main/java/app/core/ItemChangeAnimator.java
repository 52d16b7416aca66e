package app.core;
import java.util.ArrayList;

// SKELETON
public class ItemChangeAnimator {
    public ArrayList pendingAdditions;
    public long duration;
    public Object batches;
}
