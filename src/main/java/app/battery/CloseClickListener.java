/*
 * Click listener that hands the clicked view to BatteryPopupFragment.onCloseClick, which finishes
 * the host activity.
 */
package app.battery;

import android.view.View;

import app.core.BatteryPopupFragment;

public final class CloseClickListener implements View.OnClickListener {
    public final BatteryPopupFragment fragment;

    public CloseClickListener(BatteryPopupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.onCloseClick(view);
    }
}
