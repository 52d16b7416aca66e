package app.battery;

import android.view.View;

import app.core.BatteryPopupFragment;

/**
 * A click listener that hands each clicked view to the fragment's onOpenAppClick, using the
 * fragment reference fixed at construction.
 */
public final class OpenAppClickListener implements View.OnClickListener {

    public final BatteryPopupFragment target;

    public OpenAppClickListener(BatteryPopupFragment target) {
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        target.onOpenAppClick(view);
    }
}
