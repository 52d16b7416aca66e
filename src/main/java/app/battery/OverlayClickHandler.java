/*
 * Receives an int value for a battery overlay record and writes it into the record's first or
 * second colour, depending on mode. It then redraws the preview widget found next to the
 * triggering view and passes the updated record to the editor's updateOverlay.
 */
package app.battery;

import android.view.View;
import android.view.ViewGroup;

import ccc71.bmw.R;

import lib3c.indicators.widgets.ccc71_overlay_line;
import lib3c.indicators.widgets.ccc71_overlay_system_line;

public final class OverlayClickHandler implements IntCallback {
    public final int mode;
    public final OverlayEditor editor;
    public final BatteryRecord model;
    public final View view;

    public OverlayClickHandler(OverlayEditor overlayEditor, BatteryRecord batteryRecord, View view, int mode) {
        this.mode = mode;
        this.editor = overlayEditor;
        this.model = batteryRecord;
        this.view = view;
    }

    @Override
    public final void onValueChanged(int value) {
        int i = this.mode;
        OverlayEditor overlayEditor = this.editor;
        View view = this.view;
        BatteryRecord batteryRecord = this.model;
        // Mode 0 sets color; any other mode sets secondColor, and the remaining steps are the
        // same.
        switch (i) {
            case 0:
                batteryRecord.color = value;
                // Looks two levels up from the view, but only the grandparent is null-checked, so
                // the view must have a parent.
                ViewGroup viewGroup = (ViewGroup) view.getParent().getParent();
                if (viewGroup != null) {
                    // The img view must be a ccc71_overlay_system_line, or the cast throws.
                    ccc71_overlay_line cc71_overlay_line = (ccc71_overlay_system_line) viewGroup.findViewById(R.id.img);
                    if (cc71_overlay_line != null) {
                        cc71_overlay_line.setOVL(batteryRecord);
                        // The preview is always drawn at a fixed 50 percent.
                        cc71_overlay_line.setPercent(50);
                    }
                }
                overlayEditor.updateOverlay(batteryRecord);
                return;
            default:
                batteryRecord.secondColor = value;
                ViewGroup viewGroup2 = (ViewGroup) view.getParent().getParent();
                if (viewGroup2 != null) {
                    ccc71_overlay_line cc71_overlay_line2 = (ccc71_overlay_system_line) viewGroup2.findViewById(R.id.img);
                    if (cc71_overlay_line2 != null) {
                        cc71_overlay_line2.setOVL(batteryRecord);
                        cc71_overlay_line2.setPercent(50);
                    }
                }
                overlayEditor.updateOverlay(batteryRecord);
                return;
        }
    }
}
