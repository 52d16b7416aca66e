package app.core;

import ccc71.bmw.R;

/**
 * Answers of the history tab's dialogs and list. Mode 0 removes the selected data once the removal
 * is confirmed, mode 1 warns when the list finds battery data missing (accepting opens the battery
 * optimisation settings), and mode 2 saves a marker changed in its editor.
 */
public final class HistoryCallback implements ConfirmListener, OnMissingDataListener, ColorChangeCallback {
    public final GraphFragment owner;
    public final int mode;

    public HistoryCallback(GraphFragment owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public void onDialogResult(boolean confirmed) {
        if (!confirmed || owner.isFinished()) {
            return;
        }
        if (mode == 0) {
            AsyncTaskBase task = new HistoryActionTask(owner, 2);
            task.executeOnExecutor(AsyncTaskBase.EXECUTOR, new Void[0]);
            owner.addTask(task);
        } else {
            ModeCallback.openOptimisationSettings(owner.getActivity());
        }
    }

    @Override
    public void onMissingData() {
        if (owner.isFinished()) {
            return;
        }
        new PermissionDialog(owner.getActivity(), owner.getString(R.string.warning_battery_missing_data),
                new HistoryCallback(owner, 1), true);
    }

    @Override
    public void onColorChanged(BatteryRecord marker) {
        if (owner.isFinished()) {
            return;
        }
        AsyncTaskBase task = new BatteryLoadTask(11, owner);
        task.executeOnExecutor(AsyncTaskBase.EXECUTOR, new BatteryRecord[]{marker});
        owner.addTask(task);
    }
}
