package app.core;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A segment of a concurrent segment list: a numbered node with a fixed number of slots. Once all
 * of its slots are cleaned it is removed, and a removed segment is unlinked when it has a
 * successor (the tail stays in place).
 */
public abstract class ListSegment extends LinkedNode {
    public final long id;
    public volatile ListSegment prev;
    private final AtomicInteger cleanedSlots = new AtomicInteger();

    public ListSegment(long id, ListSegment prev) {
        this.id = id;
        this.prev = prev;
    }

    public abstract int getNumberOfSlots();

    /**
     * Counts one more cleaned slot; the last one removes the segment.
     */
    public void onSlotCleaned() {
        if (this.cleanedSlots.incrementAndGet() == getNumberOfSlots()) {
            remove();
        }
    }

    /**
     * True once all slots are cleaned, unless this is the tail.
     */
    public boolean isRemoved() {
        return this.cleanedSlots.get() == getNumberOfSlots() && LinkedNode.NEXT.get(this) != null;
    }

    /**
     * Links the live neighbours of this segment to each other. The tail is left in place.
     */
    public void remove() {
        Object next = LinkedNode.NEXT.get(this);
        if (!(next instanceof ListSegment)) {
            return;
        }
        ListSegment right = (ListSegment) next;
        ListSegment left = this.prev;
        // skip neighbours that are removed as well
        while (left != null && left.isRemoved()) {
            left = left.prev;
        }
        while (right.isRemoved() && LinkedNode.NEXT.get(right) instanceof ListSegment) {
            right = (ListSegment) LinkedNode.NEXT.get(right);
        }
        right.prev = left;
        if (left != null) {
            LinkedNode.NEXT.set(left, right);
        }
    }
}
