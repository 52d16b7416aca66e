package app.core;

import android.view.View;
import android.view.WindowInsets;

/**
 * View helpers: the insets of a view's window.
 */
public final class ViewCompat {
    /** The insets of the window the view is attached to, or null when it is not attached. */
    public static WindowInsetsResult getRootWindowInsets(View view) {
        WindowInsets insets = view.getRootWindowInsets();
        return insets == null ? null : new WindowInsetsResult(insets);
    }
}
