package app.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

/**
 * End handler for ItemChangeAnimator change animations: animationType 0 finishes the old holder,
 * and any other value finishes the new holder. On end it detaches itself from the
 * ViewPropertyAnimator and puts the view's alpha and translation back to rest values, so a
 * recycled view keeps no animation state. It then reports the holder finished, drops it from
 * pendingAdditions and lets the animator check whether all work is done.
 */
public final class ViewAnimationListener extends AnimatorListenerAdapter {
    public final ItemChangeAnimator owner;
    public final View itemView;
    public final ChangeInfo holder;
    public final ViewPropertyAnimator animator;
    public final int animationType;

    public ViewAnimationListener(ItemChangeAnimator withDt, ChangeInfo animatorState, ViewPropertyAnimator durationMillis, View itemView, int phaseBuilder) {
        this.animationType = phaseBuilder;
        owner = withDt;
        holder = animatorState;
        animator = durationMillis;
        this.itemView = itemView;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (animationType) {
            case 0:

                // Clearing the listener keeps later animations on this view's animator from
                // calling back into this instance.
                this.animator.setListener(null);
                View view = itemView;
                view.setAlpha(1.0f);
                view.setTranslationX(0.0f);
                view.setTranslationY(0.0f);
                ChangeInfo viewHolderInfo = holder;
                androidx.recyclerview.widget.RecyclerView.ViewHolder oldHolder = viewHolderInfo.oldHolder;
                ItemChangeAnimator recyclerAnimator = owner;
                // Finished is dispatched before removal from pendingAdditions.
                // dispatchFinishedWhenDone runs last, after the list no longer holds the holder.
                recyclerAnimator.dispatchAnimationFinished(oldHolder);
                recyclerAnimator.pendingAdditions.remove(viewHolderInfo.oldHolder);
                recyclerAnimator.dispatchFinishedWhenDone();
                return;
            default:

                this.animator.setListener(null);
                View view2 = itemView;
                view2.setAlpha(1.0f);
                view2.setTranslationX(0.0f);
                view2.setTranslationY(0.0f);
                ChangeInfo viewHolderInfo2 = holder;
                androidx.recyclerview.widget.RecyclerView.ViewHolder newHolder = viewHolderInfo2.newHolder;
                ItemChangeAnimator recyclerAnimator2 = owner;
                // Same order as above: finished is reported before removal, and the done check
                // runs last.
                recyclerAnimator2.dispatchAnimationFinished(newHolder);
                recyclerAnimator2.pendingAdditions.remove(viewHolderInfo2.newHolder);
                recyclerAnimator2.dispatchFinishedWhenDone();
                return;
        }
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        switch (animationType) {
            case 0:
                // getClass has no effect beyond throwing NullPointerException when owner is null.
                owner.getClass();
                return;
            default:
                owner.getClass();
                return;
        }
    }
}
