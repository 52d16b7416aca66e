package app.core;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Folds a settings panel away (mode 0: from height down to 0, then hidden) or opens it (mode 1:
 * from 0 up to height).
 */
public final class SettingsAnimation extends Animation {
    public final View view;
    public final int height;
    public final int mode;

    public SettingsAnimation(View view, int height, int mode) {
        this.view = view;
        this.height = height;
        this.mode = mode;
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        if (mode == 0) {
            if (interpolatedTime >= 1) {
                view.setVisibility(View.GONE);
            }
            view.getLayoutParams().height = (int) (height * (1 - interpolatedTime));
        } else {
            view.getLayoutParams().height = (int) (height * interpolatedTime);
        }
        view.requestLayout();
    }
}
