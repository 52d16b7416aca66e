/*
 * Animator listener whose behavior depends on kind. Kind 0 adds a transition's animator to
 * mCurrentAnimators on start and removes it from that list and from a map on end. Kind 1 forwards
 * start, end and cancel to an AnimatorCallback. Any other kind, on end, sets a TransitionState's
 * fraction to 1 and dispatches the end for a view. The second constructor always uses kind 0.
 */
package app.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.transition.Transition;

public final class TransitionAnimatorListener extends AnimatorListenerAdapter {
    public final int kind;
    public final Object owner;
    public final Object target;


    /**
     * The owner and target types must match kind: an AnimatorCallback for 1, a TransitionState and
     * View for others, and a CopyingArrayMap and Transition for 0.
     */
    public TransitionAnimatorListener(Object key, View resolved, int input) {
        kind = input;
        owner = key;
        target = resolved;
    }

    public TransitionAnimatorListener(Transition outer, CopyingArrayMap map) {
        kind = 0;
        target = outer;
        owner = map;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        switch (kind) {
            case 1:
                ((AnimatorCallback) owner).onCancel();
                return;
            default:
        }
        // Kinds other than 1 do nothing extra on cancel; end still follows and cleans up.
        super.onAnimationCancel(animation);
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        switch (kind) {
            case 0:
                ((CopyingArrayMap) owner).remove(animation);
                ((Transition) target).mCurrentAnimators.remove(animation);
                return;
            case 1:
                ((AnimatorCallback) owner).onEnd();
                return;
            default:
                TransitionState transitionState = (TransitionState) owner;
                transitionState.impl.setFraction(1.0f);
                ViewTransitionHelper.dispatchOnEnd((View) target, transitionState);
                return;
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        switch (kind) {
            case 0:
                ((Transition) target).mCurrentAnimators.add(animation);
                return;
            case 1:
                ((AnimatorCallback) owner).onStart();
                return;
            default:
        }
        super.onAnimationStart(animation);
    }
}
