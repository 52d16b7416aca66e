package app.core;

import android.view.View;

/**
 * Hands window insets to a view: onApplyInsets lets the view itself use them, dispatchInsets
 * sends them down its hierarchy.
 */
public final class ViewInsets {
    public static InsetsSnapshot onApplyInsets(View view, InsetsSnapshot insets) {
        return new InsetsSnapshot(view.onApplyWindowInsets(insets.insets));
    }

    public static InsetsSnapshot dispatchInsets(View view, InsetsSnapshot insets) {
        return new InsetsSnapshot(view.dispatchApplyWindowInsets(insets.insets));
    }
}
