package app.core;

import android.view.WindowInsets;

/**
 * The insets of a window: insets gives them by type mask.
 */
public final class WindowInsetsResult {
    public final WindowInsets platform;
    public final WindowInsetsResult insets = this;

    public WindowInsetsResult(WindowInsets platform) {
        this.platform = platform;
    }

    public EdgeInsets getInsets(int typeMask) {
        return EdgeInsets.fromPlatform(platform.getInsets(typeMask));
    }
}
