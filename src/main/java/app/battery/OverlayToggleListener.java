/*
 * Answers a ConfirmDialog toggle by passing its checked state to requestOverlayPermission on the
 * overlay supplied at construction.
 */
package app.battery;

import lib3c.indicators.prefs.at_line_overlay;

public final class OverlayToggleListener implements ConfirmDialog.ToggleListener {

    public final at_line_overlay overlay;

    public OverlayToggleListener(at_line_overlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public final void confirm(boolean checked) {
        overlay.requestOverlayPermission(checked);
    }
}
