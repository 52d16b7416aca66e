/*
 * Wraps BatteryStatusFragment.pollDetailFragment as a Runnable so it can be posted or scheduled.
 */
package app.battery;

public final class DetailFragmentPoller implements Runnable {
    public final BatteryStatusFragment fragment;

    public DetailFragmentPoller(BatteryStatusFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment.pollDetailFragment();
    }
}
