package app.core;

/**
 * Makes the graph (mode 1) or history (mode 0) shown inside the status tab active once it is
 * attached, so it loads its data.
 */
public class ChildFragmentActivator implements Runnable {
    public final BatteryStatusFragment fragment;
    public final int mode;

    public ChildFragmentActivator(BatteryStatusFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public void run() {
        BaseFragment child = this.fragment.graphFragment;
        if (child != null && this.fragment.menuActive && !child.menuActive) {
            child.reloadFilter();
        }
    }
}
