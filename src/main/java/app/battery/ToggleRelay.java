/*
 * Passes the confirm dialog's checkbox state to HistoryFragment.refreshMarkers.
 */
package app.battery;

public final class ToggleRelay
implements ConfirmDialog.ToggleListener
{
    public final HistoryFragment owner;
    public ToggleRelay(HistoryFragment owner)
    {
        super();
        this.owner = owner;
    }
    
    @Override
    public final void confirm(boolean checked)
    {
        this.owner.refreshMarkers(checked);
    }
}
