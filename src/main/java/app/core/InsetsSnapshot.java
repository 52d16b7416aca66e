package app.core;

import android.view.WindowInsets;

/**
 * Window insets as a view receives them: impl tells whether they were consumed, the getters give
 * the system window insets.
 */
public final class InsetsSnapshot {
    public final WindowInsets insets;
    public final InsetsSnapshot impl;

    public InsetsSnapshot(WindowInsets insets) {
        this.insets = insets;
        this.impl = this;
    }

    public boolean isConsumed() {
        return insets.isConsumed();
    }

    public int getLeft() {
        return insets.getSystemWindowInsetLeft();
    }

    public int getTop() {
        return insets.getSystemWindowInsetTop();
    }

    public int getRight() {
        return insets.getSystemWindowInsetRight();
    }

    public int getBottom() {
        return insets.getSystemWindowInsetBottom();
    }

    public InsetsSnapshot replaceInsets(int left, int top, int right, int bottom) {
        return new InsetsSnapshot(insets.replaceSystemWindowInsets(left, top, right, bottom));
    }
}
