package app.core;

/**
 * The answer to "delete all?" of the markers tab: yes deletes the statistics and the markers of
 * the type of the row picked in the list, in the background, then the tabs that show markers are
 * loaded again.
 */
public final class DeleteAllListener implements ConfirmListener {
    public final MarkListFragment fragment;
    /** The marker type whose statistics and markers are deleted, taken when yes is answered. */
    public int type;

    public DeleteAllListener(MarkListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDialogResult(boolean confirmed) {
        if (!confirmed || (fragment.selectedStat == null && fragment.profileData == null))
            return;
        type = fragment.selectedStat != null ? fragment.selectedStat.index : fragment.profileData.type;
        new LoadTask(9, this).execute();
    }
}
