/*
 * Forwards each dialog button click to the owning StatsFragment2's onAccessDialogOk, passing the
 * dialog and button code through unchanged.
 */
package app.battery;

import android.content.DialogInterface;

public final class DialogClickRelay
implements DialogInterface.OnClickListener
{
    public final StatsFragment2 owner;
    public DialogClickRelay(StatsFragment2 owner)
    {
        super();
        this.owner = owner;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        this.owner.onAccessDialogOk(dialog, which);
    }
}
