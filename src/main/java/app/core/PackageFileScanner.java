package app.core;

/**
 * The answer to "delete this statistic?" of the markers tab: yes deletes the statistic picked in
 * the list and the markers of its type that bear its name, in the background, then the tabs that
 * show markers are loaded again.
 */
public final class PackageFileScanner implements ConfirmListener {
    public final MarkListFragment fragment;
    /** The statistic to delete, taken when yes is answered. */
    public PowerStat stat;

    public PackageFileScanner(MarkListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDialogResult(boolean confirmed) {
        stat = fragment.selectedStat;
        if (!confirmed || stat == null)
            return;
        new LoadTask(7, this).execute();
    }
}
