/*
 * Node for a child attached to a JobSupport; detach takes it off that job, either by resetting the
 * job's state or by marking it removed in a node list. detach loops on the job's atomic state: if
 * this node is itself the state it swaps in BatteryIds.emptyState, if the state is another
 * Incomplete with a list it marks this node removed there, and otherwise it returns. job must be
 * set before getJob, getParent, detach or toString run.
 */
package app.core;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public abstract class ChildJobNode extends kotlinx.coroutines.internal.b implements ChildHandle, Incomplete {
    /**
     * Assigned from outside; getJob fails while it is still null.
     */
    public JobSupport job;

    @Override
    public final boolean isActive() {
        // When this node is itself a job's state, that state reports as active and without a node
        // list.
        return true;
    }

    @Override
    public final NodeList getListOrNull() {
        return null;
    }

    @Override
    public final void detach() {
        JobSupport jobRef = getJob();
        while (true) {
            AtomicReferenceFieldUpdater atomicReferenceFieldUpdater = JobSupport.stateUpdater;
            Object stateRef = atomicReferenceFieldUpdater.get(jobRef);
            // A state that is not a ChildJobNode means this node is not the job's whole state, so
            // it can only sit in that state's list.
            if (!(stateRef instanceof ChildJobNode)) {
                if (stateRef instanceof Incomplete && ((Incomplete) stateRef).getListOrNull() != null) {
                    // unlink this node from the job's node list
                    while (true) {
                        AtomicReferenceFieldUpdater nextUpdater = kotlinx.coroutines.internal.b.a;
                        Object nextRef = nextUpdater.get(this);
                        // A RemovedNode marker or a reference back to this node ends the unlink
                        // without any change.
                        if (nextRef instanceof RemovedNode) {
                            return;
                        }
                        if (nextRef == this) {
                            return;
                        }
                        kotlinx.coroutines.internal.b nextNode = (kotlinx.coroutines.internal.b) nextRef;
                        AtomicReferenceFieldUpdater removedRefUpdater = kotlinx.coroutines.internal.b.c_3;
                        RemovedNode removedNode = (RemovedNode) removedRefUpdater.get(nextNode);
                        // The RemovedNode wrapper is cached on the successor and reused, so
                        // repeated attempts do not allocate a new marker.
                        if (removedNode == null) {
                            removedNode = new RemovedNode(nextNode);
                            removedRefUpdater.set(nextNode, removedNode);
                        }
                        do {
                            if (nextUpdater.compareAndSet(this, nextRef, removedNode)) {
                                nextNode.f();
                                return;
                            }
                        } while (nextUpdater.get(this) == nextRef);
                    }
                }
                return;
            }
            // Another ChildJobNode holds the job state, so this node is not it and the method
            // ends.
            if (stateRef != this) {
                break;
            }
            EmptyState emptyState = BatteryIds.emptyState;
            do {
                if (atomicReferenceFieldUpdater.compareAndSet(jobRef, stateRef, emptyState)) {
                    return;
                }
            } while (atomicReferenceFieldUpdater.get(jobRef) == stateRef);
        }
    }

    public ParentJob getParent() {
        return getJob();
    }

    public final JobSupport getJob() {
        JobSupport jobRef = this.job;
        if (jobRef != null) {
            return jobRef;
        }
        WidgetHelper.throwUninitialized("job");
        throw null;
    }

    @Override
    public final String toString() {
        return getClass().getSimpleName() + '@' + RequestSigner.identityHexString(this) + "[job@" + RequestSigner.identityHexString(getJob()) + ']';
    }

    public abstract boolean isSingleNode();

    public abstract void onCancel(java.lang.Throwable th);
}
