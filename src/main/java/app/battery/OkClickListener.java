/*
 * Forwards a view click to the captured ColorMarkerDialog's onOkClicked, passing the clicked view
 * through unchanged.
 */
package app.battery;

import android.view.View;

public final class OkClickListener implements View.OnClickListener {
    public final ColorMarkerDialog dialog;

    public OkClickListener(ColorMarkerDialog colorMarkerDialog) {
        this.dialog = colorMarkerDialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.onOkClicked(view);
    }
}
