package app.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

/**
 * Finishes one side of a change animation: type 0 the old holder, any other value the new one.
 */
public final class ViewAnimationListener extends AnimatorListenerAdapter {
    public final RecyclerAnimator owner;
    public final View itemView;
    public final ViewHolderInfo holder;
    public final ViewPropertyAnimator animator;
    public final int animationType;

    public ViewAnimationListener(RecyclerAnimator withDt, ViewHolderInfo animatorState, ViewPropertyAnimator durationMillis, View itemView, int phaseBuilder) {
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

                // The listener is cleared first because a view's ViewPropertyAnimator is reused.
                // Alpha and translation are reset so the view starts unmoved.
                this.animator.setListener(null);
                View view = itemView;
                view.setAlpha(1.0f);
                view.setTranslationX(0.0f);
                view.setTranslationY(0.0f);
                ViewHolderInfo viewHolderInfo = holder;
                androidx.recyclerview.widget.RecyclerView.ViewHolder oldHolder = viewHolderInfo.oldHolder;
                RecyclerAnimator recyclerAnimator = owner;
                // Finished is dispatched before removal from changeAnimations.
                // dispatchFinishedWhenDone runs last, after the list no longer holds the holder.
                recyclerAnimator.dispatchAnimationFinished(oldHolder);
                recyclerAnimator.changeAnimations.remove(viewHolderInfo.oldHolder);
                recyclerAnimator.dispatchFinishedWhenDone();
                return;
            default:

                this.animator.setListener(null);
                View view2 = itemView;
                view2.setAlpha(1.0f);
                view2.setTranslationX(0.0f);
                view2.setTranslationY(0.0f);
                ViewHolderInfo viewHolderInfo2 = holder;
                androidx.recyclerview.widget.RecyclerView.ViewHolder newHolder = viewHolderInfo2.newHolder;
                RecyclerAnimator recyclerAnimator2 = owner;
                recyclerAnimator2.dispatchAnimationFinished(newHolder);
                recyclerAnimator2.changeAnimations.remove(viewHolderInfo2.newHolder);
                recyclerAnimator2.dispatchFinishedWhenDone();
                return;
        }
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        switch (animationType) {
            case 0:
                // Dereferencing owner throws if it is null; start needs no other work.
                owner.getClass();
                return;
            default:
                owner.getClass();
                return;
        }
    }
}
