/*
 * Gives list access to DequeList, a circular array that tracks head, count and elements. This
 * class casts itself to DequeList, so only DequeList subclasses can use it. remove(int) takes out
 * logical index i. It clears the tail slot, calls removeFirst, or shifts whichever side of a
 * middle gap is shorter, then clears the slot that was freed.
 */
package app.battery;

import java.util.AbstractList;
import java.util.List;
import java.util.NoSuchElementException;

public abstract class DequeAbstractList extends AbstractList implements List {
    public final Object remove(int i) {
        DequeList DequeList = (DequeList) this;
        // i must lie in [0, count). The check runs before any slot is read.
        IndexChecks.checkElementIndex(i, DequeList.count);
        Object obj;
        // Removing the last element needs no shifting: its slot is cleared, count drops, and head
        // stays where it is.
        if (i == DequeList.size() - 1) {
            if (DequeList.isEmpty()) {
                throw new NoSuchElementException("ArrayDeque is empty.");
            }
            // Logical index size-1 is offset by head and folded back into the array by wrapIndex.
            int wrapIndex = DequeList.wrapIndex(DequeList.size() - 1 + DequeList.head);
            Object[] objArr = DequeList.elements;
            obj = objArr[wrapIndex];
            objArr[wrapIndex] = null;
            DequeList.count--;
        } else if (i == 0) {
            obj = DequeList.removeFirst();
        } else {
            // For middle indices, remember the element now, because the shifts below overwrite its
            // slot. For example, with count 5, i=1 satisfies 1 < 2 and takes the front shift,
            // while i=3 takes the back shift.
            int wrapIndex2 = DequeList.wrapIndex(DequeList.head + i);
            Object[] objArr2 = DequeList.elements;
            Object obj2 = objArr2[wrapIndex2];
            // Shift whichever side of the removed slot is shorter
            if (i < (DequeList.count >> 1)) {
                // The elements between head and the gap move one slot toward the gap.
                int i2 = DequeList.head;
                if (wrapIndex2 >= i2) {
                    ArrayCopier.copy(objArr2, i2 + 1, objArr2, i2, wrapIndex2);
                } else {
                    ArrayCopier.copy(objArr2, 1, objArr2, 0, wrapIndex2);
                    Object[] objArr3 = DequeList.elements;
                    objArr3[0] = objArr3[objArr3.length - 1];
                    int i3 = DequeList.head;
                    ArrayCopier.copy(objArr3, i3 + 1, objArr3, i3, objArr3.length - 1);
                }
                Object[] objArr4 = DequeList.elements;
                int i4 = DequeList.head;
                // The old head slot is now a duplicate, so it is cleared and head advances one.
                objArr4[i4] = null;
                DequeList.head = DequeList.incrementIndex(i4);
            } else {
                // The elements after the gap move one slot back toward it, ending at the tail's
                // physical slot.
                int wrapIndex3 = DequeList.wrapIndex(DequeList.size() - 1 + DequeList.head);
                if (wrapIndex2 <= wrapIndex3) {
                    Object[] objArr5 = DequeList.elements;
                    ArrayCopier.copy(objArr5, wrapIndex2, objArr5, wrapIndex2 + 1, wrapIndex3 + 1);
                } else {
                    Object[] objArr6 = DequeList.elements;
                    ArrayCopier.copy(objArr6, wrapIndex2, objArr6, wrapIndex2 + 1, objArr6.length);
                    Object[] objArr7 = DequeList.elements;
                    objArr7[objArr7.length - 1] = objArr7[0];
                    ArrayCopier.copy(objArr7, 0, objArr7, 1, wrapIndex3 + 1);
                }
                // The old tail slot now holds a duplicate and is cleared.
                DequeList.elements[wrapIndex3] = null;
            }
            // count drops once for either middle case, after the shifting is done.
            DequeList.count--;
            obj = obj2;
        }
        return obj;
    }

    /**
     * size reads count directly, which is the same field that remove checks its index against.
     */
    public final int size() {
        return ((DequeList) this).count;
    }
}
