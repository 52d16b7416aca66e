package app.battery;

/**
 * Calls the fragment's pollDetailFragment on whatever thread runs it.
 */
public final class RefreshRunnable2 implements Runnable {
    public final BatteryStatusFragment fragment;

    public RefreshRunnable2(BatteryStatusFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment.pollDetailFragment();
    }
}
