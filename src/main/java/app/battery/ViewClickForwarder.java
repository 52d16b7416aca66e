package app.battery;

import android.view.View;

/**
 * Forwards a view click to the battery status fragment.
 */
public final class ViewClickForwarder implements View.OnClickListener {
    public final BatteryStatusFragment owner;

    public ViewClickForwarder(BatteryStatusFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // The clicked view is passed on to the fragment's warning handler.
        owner.showPhoneTestWarning(view);
    }
}
