/*
 * Animates a view's height from zero up to targetHeight by rewriting its layout params on each
 * animation frame.
 */
package app.battery;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import lib3c.indicators.prefs.at_line_overlay;

public class LineHeightAnimation extends Animation {
    public final lib3c.indicators.prefs.OverlayLineAdapter lineOverlay;
    public final View targetView;
    public final int targetHeight;

    public LineHeightAnimation(lib3c.indicators.prefs.OverlayLineAdapter lineOverlay, View targetView, int targetHeight) {
        this.lineOverlay = lineOverlay;
        this.targetView = targetView;
        this.targetHeight = targetHeight;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        // The height scales linearly with the interpolated time; for example, a targetHeight of
        // 200 at time 0.5 gives 100, and at 1.0 it reaches 200.
        int newHeight = (int) (targetHeight * interpolatedTime);
        targetView.getLayoutParams().height = newHeight;
        // Changing layout params alone does not resize the view; requestLayout makes the new
        // height take effect.
        targetView.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
