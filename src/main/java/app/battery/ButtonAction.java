/*
 * Runnable that, when run, hands its stored image button to the host's updateResetButton, so that
 * refresh can be queued and run later.
 */
package app.battery;

import androidx.appcompat.widget.AppCompatImageButton;

public final class ButtonAction implements Runnable {
    public final ResetButtonHost host;
    public final AppCompatImageButton button;

    public ButtonAction(ResetButtonHost host, AppCompatImageButton button) {
        this.host = host;
        this.button = button;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.host.updateResetButton(this.button);
    }
}
