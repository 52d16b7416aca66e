package app.core;

/**
 * The answer to "delete this marker?" of the markers tab: yes deletes the marker picked in the
 * list of markers (details mode 1) in the background, then the tabs that show markers are loaded
 * again.
 */
public final class DeleteConfirmListener implements ConfirmListener {
    public final MarkListFragment fragment;
    public final int mode;
    /** The marker to delete, taken when yes is answered. */
    public BatteryRecord marker;

    public DeleteConfirmListener(MarkListFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public void onDialogResult(boolean confirmed) {
        marker = fragment.profileData;
        if (!confirmed || mode != 1 || marker == null)
            return;
        new LoadTask(5, this).execute();
    }
}
