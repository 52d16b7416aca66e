/*
 * ConfirmDialog's answer reaches the fragment through confirm and then onToggle. Both yes and no
 * are passed on, so deleteCycle also gets false.
 */
package app.battery;

/**
 * Passes the toggle state unchanged to the fragment's deleteCycle.
 */
public final class DeleteCycleListener implements ConfirmDialog.ToggleListener {
    public final CalibrationFragment target;

    public DeleteCycleListener(CalibrationFragment calibrationFragment) {
        this.target = calibrationFragment;
    }

    public final void onToggle(boolean confirmed) {
        target.deleteCycle(confirmed);
    }

    @Override
    public final void confirm(boolean confirmed) {
        onToggle(confirmed);
    }
}
