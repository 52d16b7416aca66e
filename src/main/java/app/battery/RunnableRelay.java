/*
 * A Runnable that calls reload() on its ReloadTarget, so a reload can be handed to anything that
 * accepts a Runnable.
 */
package app.battery;

public final class RunnableRelay
implements Runnable
{
    public final ReloadTarget owner;
    public RunnableRelay(ReloadTarget owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        this.owner.reload();
    }
}
