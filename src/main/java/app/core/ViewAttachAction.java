package app.core;

import android.view.View;
import android.view.WindowManager;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * The listener on the line overlay's top view (kind 8): both overlay views are hidden while the
 * system bars are, and their layouts are applied again (MultiCallback case 8 with the window
 * manager and the bottom and top layout params).
 */
public final class ViewAttachAction implements OnApplyWindowInsetsListener {
    public final MultiCallback callback;

    public ViewAttachAction(int kind, WindowManager windowManager, WindowManager.LayoutParams bottomParams, WindowManager.LayoutParams topParams) {
        this.callback = new MultiCallback(kind, windowManager, bottomParams, topParams);
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        return callback.onApplyWindowInsets(v, insets);
    }
}
