/*
 * Static pass-through to PopupWindow.getMaxAvailableHeight for the given anchor view, vertical
 * offset and decoration flag.
 */
package app.core;

import android.view.View;
import android.widget.PopupWindow;

public abstract class PopupHeightHelper {
    public static int getMaxHeight(PopupWindow popup, View view, int y, boolean ignoreBottomDecorations) {
        return popup.getMaxAvailableHeight(view, y, ignoreBottomDecorations);
    }
}
