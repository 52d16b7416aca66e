package app.core;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * A node of a concurrent linked list. The next slot holds the next node, null at the tail, or
 * a sentinel once the list is closed; it is changed through NEXT.
 */
public abstract class LinkedNode {
    public static final AtomicReferenceFieldUpdater<LinkedNode, Object> NEXT =
            AtomicReferenceFieldUpdater.newUpdater(LinkedNode.class, Object.class, "next");

    public volatile Object next;
}
