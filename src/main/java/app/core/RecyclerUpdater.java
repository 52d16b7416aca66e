/*
 * Applies adapter changes to a RecyclerView's holders and hands holders to its RecyclerAnimator.
 * dispatchUpdate routes an UpdateOperation by command to one call on recyclerView.m. The
 * onItemRange methods walk the attached children reached through recyclerView.e, then the cached
 * holder list recyclerView.b.c_3. They act on each holder whose c_3 lies in the affected range and
 * set flags on the RecyclerView at the end. The animate methods either call animateMove or queue
 * the holder on pendingAdditions or pendingRemovals, and call recyclerView.P() only when something
 * was scheduled.
 */
package app.core;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.k;
import androidx.recyclerview.widget.m;

import java.util.ArrayList;
import java.util.Collections;

public final class RecyclerUpdater {
    public final RecyclerView recyclerView;

    public RecyclerUpdater(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void dispatchUpdate(UpdateOperation op) {
        // Commands 1, 2, 4 and 8 go to Q, T, U and S on recyclerView.m with the operation's start
        // and count; any other command is ignored.
        int command = op.command;
        if (command != 1) {
            if (command != 2) {
                if (command != 4) {
                    if (command == 8)
                        recyclerView.m.S(op.positionStart, op.itemCount);
                } else {
                   recyclerView.m.U(op.positionStart, op.itemCount);
                }
            } else {
               recyclerView.m.T(op.positionStart, op.itemCount);
            }
        } else {
           recyclerView.m.Q(op.positionStart, op.itemCount);
        }
    }

    /**
     * Returns the first attached holder whose c_3 equals position, whose g() is false and whose
     * view is not in hiddenViews. A match whose view is hidden is remembered instead and checked
     * again after the loop; otherwise the result is null.
     */
    public m findViewHolderForItemType(int position) {
        RecyclerView recyclerView = this.recyclerView;
        int childCount = recyclerView.e.getAllChildCount();
        m holder = null;
        for (int index = 0; index < childCount; index++) {
            final m tempHolder = RecyclerView.F(recyclerView.e.getAllChildAt(index));
            if (tempHolder != null
                    && !tempHolder.g()
                    && tempHolder.c_3 == position) {
                ChildListHelper helper = recyclerView.e;
                View itemView = tempHolder.a;
                if (!((ArrayList) helper.hiddenViews).contains(itemView)) {
                    return tempHolder;
                }

                holder = tempHolder;
            }
        }

        if (holder != null) {
            ChildListHelper helper = recyclerView.e;
            View itemView = holder.a;
            if (!((ArrayList) helper.hiddenViews).contains(itemView)) {
                return holder;
            }
        }

        return null;
    }

    public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
        RecyclerView recyclerView = this.recyclerView;
        int childCount = recyclerView.e.getAllChildCount();
        // The range is half-open: positionStart 3 and itemCount 2 cover positions 3 and 4 only.
        int rangeEnd = itemCount + positionStart;

        for (int index = 0; index < childCount; index++) {
            View view = recyclerView.e.getAllChildAt(index);
            m holder = RecyclerView.F(view);
            if (holder != null
                    && !holder.o()) {
                int position = holder.c_3;
                if (position >= positionStart
                        && position < rangeEnd) {
                    holder.a(2);
                    // A null payload leads to holder.a(1024); otherwise the payload is added to
                    // holder.k, but only while bit 1024 of holder.j is clear.
                    if (payload == null) {
                        holder.a(1024);
                    } else if ((1024 & holder.j) == 0) {
                        if (holder.k == null) {
                            // l is created once as an unmodifiable view of the new k, so later
                            // adds to k show through l.
                            holder.k = new ArrayList();
                            holder.l = Collections.unmodifiableList(holder.k);
                        }

                        holder.k.add(payload);
                    }

                    ((RecyclerView.LayoutParams) view.getLayoutParams()).c = true;
                }
            }
        }


        k cache = recyclerView.b;
        ArrayList cachedViews = cache.c_3;
        // The cache is walked from its last index down, so if cache.e removes the entry at
        // cacheIndex, the entries still to visit keep their indices.
        for (int cacheIndex = cachedViews.size() - 1;
             cacheIndex >= 0;
             --cacheIndex) {
            m holder = (m) cachedViews.get(cacheIndex);
            if (holder != null) {
                int position = holder.c_3;
                if (position >= positionStart
                        && position < rangeEnd) {
                    holder.a(2);
                    cache.e(cacheIndex);
                }
            }
        }

        recyclerView.h0 = true;
    }

    public void onItemRangeInserted(int positionStart, int itemCount) {
        RecyclerView recyclerView = this.recyclerView;
        int childCount = recyclerView.e.getAllChildCount();

        int index;
        for (index = 0; index < childCount; index++) {
            m holder = RecyclerView.F(recyclerView.e.getAllChildAt(index));
            // Only holders at or after positionStart are touched: inserting 2 at 5 calls k(2,
            // false) on an attached holder with c_3 7 and leaves one at 4 alone.
            if (holder != null
                    && !holder.o()
                    && holder.c_3 >= positionStart) {
                holder.k(itemCount, false);
                recyclerView.d0.e = true;
            }
        }

        ArrayList cachedViews = recyclerView.b.c_3;
        index = cachedViews.size();

        for (int cacheIndex = 0;
             cacheIndex < index;
             ++cacheIndex) {
            m holder = (m) cachedViews.get(cacheIndex);
            if (holder != null
                    && holder.c_3 >= positionStart) {
                // Cached holders get the same count with true as the second argument, unlike
                // attached ones.
                holder.k(itemCount, true);
            }
        }

        recyclerView.requestLayout();
        recyclerView.g0 = true;
    }

    public void onItemRangeMoved(int from, int to) {
        RecyclerView recyclerView = this.recyclerView;
        int childCount = recyclerView.e.getAllChildCount();

        int rangeEnd;
        int rangeStart;
        // offset is -1 when moving forward and +1 when moving back, and both bounds are inclusive.
        // From 2 to 5, the holder at 2 gets k(3, false) and holders at 3 to 5 get k(-1, false).
        // From 5 to 2, the one at 5 gets k(-3, false) and those at 2 to 4 get k(1, false).
        byte offset = -1;
        if (from < to) {
            rangeStart = from;
            rangeEnd = to;
        } else {
            rangeEnd = from;
            rangeStart = to;
            offset = 1;
        }

        for (int index = 0; index < childCount; index++) {
            m holder = RecyclerView.F(recyclerView.e.getAllChildAt(index));
            if (holder != null) {
                int position = holder.c_3;
                if (position >= rangeStart
                        && position <= rangeEnd) {
                    if (position == from) {
                        holder.k(to - from, false);
                    } else {
                        holder.k(offset, false);
                    }

                    recyclerView.d0.e = true;
                }
            }
        }

        ArrayList cachedViews = recyclerView.b.c_3;
        if (from < to) {
            rangeStart = from;
            rangeEnd = to;
        } else {
            rangeStart = to;
            rangeEnd = from;
        }

        int cacheCount = cachedViews.size();
        for (int cacheIndex = 0;
             cacheIndex < cacheCount;
             ++cacheIndex) {
            m holder = (m) cachedViews.get(cacheIndex);
            if (holder != null) {
                int position = holder.c_3;
                if (position >= rangeStart
                        && position <= rangeEnd) {
                    if (position == from) {
                        holder.k(to - from, false);
                    } else {
                        holder.k(offset, false);
                    }
                }
            }
        }

        recyclerView.requestLayout();
        recyclerView.g0 = true;
    }

    public void animateAppearance(m holder, HolderBounds preInfo, HolderBounds postInfo) {
        holder.n(false);
        RecyclerView recyclerView = this.recyclerView;
        RecyclerAnimator animator = (RecyclerAnimator) recyclerView.J;
        boolean scheduled;
        label:
        {
            // postInfo is read only when preInfo is non-null, and must then be non-null too.
            if (preInfo != null) {
                animator.getClass();
                int fromLeft = preInfo.left;
                int toLeft = postInfo.left;
                if (fromLeft != toLeft || preInfo.top != postInfo.top) {
                    scheduled = animator.animateMove(holder, fromLeft, preInfo.top, toLeft, postInfo.top);
                    break label;
                }
            }

            // With no earlier bounds, or no change in left and top, the view is made fully
            // transparent and queued as a pending addition.
            animator.resetAnimation(holder);
            holder.a.setAlpha(0.0F);
            animator.pendingAdditions.add(holder);
            scheduled = true;
        }

        if (scheduled)
            recyclerView.P();
    }

    public void animatePersistence(m holder, HolderBounds preInfo, HolderBounds postInfo) {
        RecyclerView recyclerView = this.recyclerView;
        recyclerView.b.j(holder);
        recyclerView.e(holder);
        holder.n(false);
        RecyclerAnimator animator = (RecyclerAnimator)recyclerView.J;
        animator.getClass();
        // preInfo must be non-null, while a null postInfo falls back to the view's current left
        // and top. For example, pre (10, 20) with the view at (10, 50) leads to a layout at top 50
        // and animateMove from (10, 20) to (10, 50).
        int fromLeft = preInfo.left;
        int fromTop = preInfo.top;
        View itemView = holder.a;
        int toLeft;
        if (postInfo == null)
            toLeft = itemView.getLeft();
        else
            toLeft = postInfo.left;

        int toTop;
        if (postInfo == null)
            toTop = itemView.getTop();
        else
            toTop = postInfo.top;

        boolean scheduled;
        if (!holder.g() && (fromLeft != toLeft || fromTop != toTop)) {
            itemView.layout(toLeft, toTop, itemView.getWidth() + toLeft, itemView.getHeight() + toTop);
            scheduled = animator.animateMove(holder, fromLeft, fromTop, toLeft, toTop);
        } else {
            // When g() is true or left and top are unchanged, the holder is queued on
            // pendingRemovals instead of moved.
            animator.resetAnimation(holder);
            animator.pendingRemovals.add(holder);
            scheduled = true;
        }

        if (scheduled)
            recyclerView.P();

    }
}
