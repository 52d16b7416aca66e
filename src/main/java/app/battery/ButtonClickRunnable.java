/*
 * Bundles a StatsFragment with an image button so that a later run() calls the fragment's
 * updateResetButton on that button, letting the update be posted as a Runnable.
 */
package app.battery;

import androidx.appcompat.widget.AppCompatImageButton;

public final class ButtonClickRunnable implements Runnable {
    public final StatsFragment fragment;
    public final AppCompatImageButton button;

    public ButtonClickRunnable(StatsFragment statsFragment, AppCompatImageButton appCompatImageButton) {
        this.fragment = statsFragment;
        this.button = appCompatImageButton;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.fragment.updateResetButton(this.button);
    }
}
