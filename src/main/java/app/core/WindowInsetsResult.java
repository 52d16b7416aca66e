package app.core;

import android.view.WindowInsets;

import androidx.core.graphics.Insets;

/**
 * The insets of a window: insets gives them by type mask.
 */
public final class WindowInsetsResult {
    public final WindowInsets platform;
    public final WindowInsetsResult insets = this;

    public WindowInsetsResult(WindowInsets platform) {
        this.platform = platform;
    }

    public Insets getInsets(int typeMask) {
        return Insets.toCompatInsets(platform.getInsets(typeMask));
    }
}
