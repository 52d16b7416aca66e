package app.battery;

import android.view.View;
import android.widget.ProgressBar;

/**
 * What a background task of a screen reports to: the screen that owns it, the button that
 * started it and the progress bar it updates, each null when there is none.
 */
public final class TaskHolder {
    public final Object owner;
    public final View actionButton;
    public final ProgressBar progressBar;

    public TaskHolder(Object owner, View actionButton, ProgressBar progressBar) {
        this.owner = owner;
        this.actionButton = actionButton;
        this.progressBar = progressBar;
    }
}
