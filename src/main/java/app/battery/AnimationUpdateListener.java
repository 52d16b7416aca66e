/*
 * Routes animator frame callbacks to one of three static handlers, chosen by the kind given at
 * construction. The stored owner and argument are passed to the handler along with the animator on
 * every frame.
 */
package app.battery;

import android.animation.ValueAnimator;
import android.graphics.Rect;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.internal.ExpandCollapseAnimationHelper;
import com.google.android.material.shape.MaterialShapeDrawable;

public final class AnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final int kind;
    public final Object owner;
    public final Object arg;

    public AnimationUpdateListener(int kind, Object owner, Object arg) {
        this.kind = kind;
        this.owner = owner;
        this.arg = arg;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Kinds 0 and 1 cast owner to AppBarLayout and arg to MaterialShapeDrawable. Any other
        // kind casts them to the expand-collapse helper and a Rect, so a kind paired with the
        // wrong objects throws ClassCastException on the first frame.
        switch (this.kind) {
            case 0:
                AppBarLayout.a((AppBarLayout) this.owner, (MaterialShapeDrawable) this.arg, valueAnimator);
                return;
            case 1:
                AppBarLayout.b((AppBarLayout) this.owner, (MaterialShapeDrawable) this.arg, valueAnimator);
                return;
            default:
                ExpandCollapseAnimationHelper.a((ExpandCollapseAnimationHelper) this.owner, (Rect) this.arg, valueAnimator);
                return;
        }
    }
}
