/*
 * Adapts a ValueDialog's progress callback to an OverlayLineAdapter by passing each progress
 * value, with the stored line configuration and view, to setChargingColor.
 */
package app.battery;

import android.view.View;

import lib3c.indicators.prefs.OverlayLineAdapter;

public final class OverlayPositionListener implements ValueDialog.Listener {
    public final OverlayLineAdapter listener;
    public final LineConfig item;
    public final View view;

    public OverlayPositionListener(OverlayLineAdapter listener, LineConfig item, View view) {
        this.listener = listener;
        this.item = item;
        this.view = view;
    }

    @Override
    public final void onProgress(int i) {
        listener.setChargingColor(item, view, i);
    }
}
