/*
 * Animator listener that, when an animation ends without being cancelled, restores a saved clip
 * rectangle on a view and sets the view's left, top, right and bottom to stored values. Android
 * calls onAnimationEnd after onAnimationCancel too, so the cancel flag is what keeps a cancelled
 * animation from applying the final bounds.
 */
package app.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Rect;
import android.view.View;

import java.util.WeakHashMap;

public final class AnimationClipListener extends AnimatorListenerAdapter {
    public final int bottom;
    public final Rect clipBounds;
    /**
     * Set by onAnimationCancel and never cleared, so once cancelled this listener ignores every
     * later end event.
     */
    public boolean cancelled;
    public final int left;
    public final int right;
    public final int top;
    public final View targetView;

    public AnimationClipListener(View view, Rect rect, int left2, int top2, int right2, int bottom2) {
        this.targetView = view;
        this.clipBounds = rect;
        this.left = left2;
        this.top = top2;
        this.right = right2;
        this.bottom = bottom2;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        this.cancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (!this.cancelled) {
            WeakHashMap tagCache = InsetsHelper.tagCache;
            this.targetView.setClipBounds(this.clipBounds);
            ViewBoundsHelper.setLeftTopRightBottom(this.targetView, this.left, this.top, this.right, this.bottom);
        }
    }
}
