/*
 * Forwards each click to CalibrationFragment.openHelp with the clicked view, so a fragment method
 * can act as a View.OnClickListener.
 */
package app.battery;

import android.view.View;

public final class OnlineHelpClickListener implements View.OnClickListener {
    public final CalibrationFragment fragment;

    public OnlineHelpClickListener(CalibrationFragment calibrationFragment) {
        this.fragment = calibrationFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.fragment.openHelp(view);
    }
}
