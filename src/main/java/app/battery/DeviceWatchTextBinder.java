package app.battery;

import android.widget.TextView;

import ccc71.at.activities.device.at_device_watch;

/**
 * Shows a loaded path in a {@link TextView} of the device watch screen.
 */
public final class DeviceWatchTextBinder implements at_device_watch.OnPathListener {
    public final TextView textView;

    public DeviceWatchTextBinder(TextView textView) {
        this.textView = textView;
    }

    @Override
    public final void onPath(String data) {
        // Relays each path reported by the device watch into the captured text view.
        at_device_watch.showPath(textView, data);
    }
}
