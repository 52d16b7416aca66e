/*
 * Runnable that calls refresh on its tab host activity each time it runs.
 */
package app.battery;

public final class RefreshRunnable implements Runnable {
    public final TabHostActivity owner;

    public RefreshRunnable(TabHostActivity owner2) {
        this.owner = owner2;
    }

    @Override
    public final void run() {
        this.owner.refresh();
    }
}
