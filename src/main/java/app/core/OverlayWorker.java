package app.core;

/**
 * Work on the line overlay's views, by kind. Kind 0, once the views exist: their lines are drawn
 * with the current values and, while the overlay is on, drawn again after the line refresh rate.
 */
public final class OverlayWorker {
    public final int kind;

    public OverlayWorker(int kind) {
        this.kind = kind;
    }

    /** Runs on the main thread, where the views are touched (LoadTask 6). */
    public void run() {
        if (kind == 0 && PackageStore.topView != null) {
            PackageStore.topView.updateLines();
            if (PackageStore.bottomView != null) PackageStore.bottomView.updateLines();
            IndicatorsTask.schedule(PackageStore.topView.getContext().getApplicationContext());
        }
    }
}
