/*
 * Drives a SwipeRefreshLayout through one of five transitions chosen by mode, each frame's
 * interpolated time setting the layout state. Modes 0 and 1 run animation progress forward and
 * backward. Mode 2 moves the target toward an end offset while shrinking the progress ring. Mode 3
 * passes the time to k, and any other mode eases progress down from x while also calling k.
 */
package app.core;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

final public class SwipeProgressAnimation extends Animation {
    public final SwipeRefreshLayout layout;
    public final int mode;

    public SwipeProgressAnimation(SwipeRefreshLayout swipe, int animationMode) {
        super();
        mode = animationMode;
        layout = swipe;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        switch (mode) {
            case 0:
                layout.setAnimationProgress(interpolatedTime);
                break;

            case 1:
                layout.setAnimationProgress((float) (1 - interpolatedTime));
                break;

            case 2:
                // Move the indicator towards its end offset
                int endTarget = !layout.J ? layout.z - Math.abs(layout.y) : layout.z;
                // Interpolates from w to the end offset, then subtracts the current top to get a
                // relative shift. Example: w 0, end 100, time 0.5 and top 20 give a shift of 30.
                int targetTop = layout.w + (int) ((endTarget - layout.w) * interpolatedTime) - layout.u.getTop();
                layout.setTargetOffsetTopAndBottom(targetTop);
                ProgressDrawable progress = layout.B;
                float scale = 1 - interpolatedTime;
                ProgressRing ring = progress.ring;
                // The ring scale falls from 1 to 0 over the animation.
                if (scale != ring.scale) {
                    ring.scale = scale;
                }
                progress.invalidateSelf();
                break;

            case 3:
                layout.k(interpolatedTime);
                break;

            default:
                // Progress runs from x at time 0 down to 0 at time 1.
                layout.setAnimationProgress((layout.x) + (-layout.x * interpolatedTime));
                layout.k(interpolatedTime);
                break;
        }
    }
}
