/*
 * One fixed-size segment of a segmented channel. Each slot keeps an element and a state side by
 * side in a single atomic array: slot i uses index 2i for its element and 2i+1 for its state.
 * onSlotResumed loops until it can move a waiting state to an interrupted marker, then clears the
 * element and closes the slot. Indices at or above the segment size refer to a slot in the upper
 * half. The remaining helpers read, set and compare-and-set these entries and release slots
 * through the channel.
 */
package app.core;

import java.util.concurrent.atomic.AtomicReferenceArray;

public final class StateSegment extends LinkedSegment {
    public final SegmentedChannel channel;
    public final AtomicReferenceArray states;

    public StateSegment(long id, StateSegment prev, SegmentedChannel channel, int pointers) {
        super(id, prev, pointers);
        this.channel = channel;
        // Twice the segment size, since each slot takes two entries.
        this.states = new AtomicReferenceArray(ChannelSymbols.SEGMENT_SIZE * 2);
    }

    @Override
    public final int getSegmentSize() {
        return ChannelSymbols.SEGMENT_SIZE;
    }

    @Override
    public final void onSlotResumed(int i, ContextElement element) {
        boolean upperHalf = false;
        // Example: if the segment size were 32, i = 35 maps to slot 3 with upperHalf set.
        if (i >= ChannelSymbols.SEGMENT_SIZE) {
            upperHalf = true;
        }
        if (upperHalf) {
            i -= ChannelSymbols.SEGMENT_SIZE;
        }
        this.states.get(i * 2);
        while (true) {
            Object state = getState(i);
            SegmentedChannel channel = this.channel;
            if ((state instanceof WaiterState) || (state instanceof PendingWaiterState)) {
                // If another thread changed the state first, the CAS fails and the loop rereads
                // it.
                if (!casState(i, state, upperHalf ? ChannelSymbols.INTERRUPTED_UPPER : ChannelSymbols.INTERRUPTED_LOWER)) {
                    continue;
                }
                setElement(i, null);
                // The channel releases the slot only for the lower half, where !upperHalf is true.
                onSlotClosed(i, !upperHalf);
                if (upperHalf) {
                    channel.getClass();
                }
                return;
            } else if (state == ChannelSymbols.INTERRUPTED_UPPER || state == ChannelSymbols.INTERRUPTED_LOWER) {
                setElement(i, null);
                if (upperHalf) {
                    channel.getClass();
                    return;
                }
                return;
            } else if (state == ChannelSymbols.PENDING_EXPAND || state == ChannelSymbols.PENDING_RESUME) {
                // Another party is moving this slot; retry until it settles.
                continue;
            } else if (state != ChannelSymbols.DONE_STATE && state != ChannelSymbols.BUFFERED && state != ChannelSymbols.CHANNEL_CLOSED) {
                StateErrors.unexpected(state, "unexpected state: ");
                return;
            }
            return;
        }
    }

    /**
     * Retries a failed compareAndSet while the stored value still equals expected, so spurious
     * failures do not return false; returns false only once the state really differs.
     */
    public final boolean casState(int i, Object expected, Object update) {
        int index = (i * 2) + 1;
        AtomicReferenceArray atomicReferenceArray;
        do {
            atomicReferenceArray = this.states;
            if (atomicReferenceArray.compareAndSet(index, expected, update)) {
                return true;
            }
        } while (atomicReferenceArray.get(index) == expected);
        return false;
    }

    public final Object getState(int i) {
        return this.states.get((i * 2) + 1);
    }

    public final void onSlotClosed(int i, boolean z) {
        if (z) {
            SegmentedChannel channel = this.channel;
            channel.getClass();
            // Global slot index is segment size times segment id plus i; for example, size 32,
            // segment 2 and i 5 give 69.
            channel.releaseSlot((((long) ChannelSymbols.SEGMENT_SIZE) * this.segmentId) + ((long) i));
        }
        onSlotCleaned();
    }

    public final void setElement(int i, Object element) {
        this.states.set(i * 2, element);
    }

    public final void setState(int i, Object state) {
        this.states.set((i * 2) + 1, state);
    }
}
