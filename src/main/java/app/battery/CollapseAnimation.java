/*
 * Collapses a view by shrinking its layout height linearly from targetHeight to zero, requesting a
 * layout on each frame and setting the view GONE once interpolated time reaches 1;
 * willChangeBounds returns true because the size changes.
 */
package app.battery;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import lib3c.indicators.prefs.at_line_overlay;

public class CollapseAnimation extends Animation {
    public final View view;
    public final int targetHeight;
    public final lib3c.indicators.prefs.OverlayLineAdapter owner;

    public CollapseAnimation(lib3c.indicators.prefs.OverlayLineAdapter owner, View view, int targetHeight) {
        this.owner = owner;
        this.view = view;
        this.targetHeight = targetHeight;
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        if (interpolatedTime >= 1) {
            view.setVisibility(View.GONE);
        }
        // At time 0.25 with targetHeight 200, the height becomes 150.
        view.getLayoutParams().height = (int)(targetHeight*(1-interpolatedTime));
        view.requestLayout();
    }
}
