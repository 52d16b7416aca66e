package app.core;

import android.view.View;

/**
 * The popup of an action bar's overflow menu, shown from its anchor view.
 */
public class OverflowPopup {
    public View anchorView;
    public boolean showing;

    public boolean isShowing() {
        return showing;
    }

    /** Shows the popup at the offset from the anchor; without an anchor nothing is shown. */
    public boolean showPopup(int x, int y, boolean useOffsets, boolean showTitle) {
        if (anchorView == null) {
            return false;
        }
        showing = true;
        return true;
    }
}
