/*
 * Shows or hides the dialog's logcat button according to a boolean result, then has the dialog
 * update its buttons.
 */
package app.battery;

import android.view.View;

public class LogcatVisibilityListener extends BooleanListenerAdapter {
    public final LogcatDialog owner;

    public LogcatVisibilityListener(LogcatDialog owner2) {
        this.owner = owner2;
    }

    @Override
    public void onResult(boolean newValue) {
        View logcat = this.owner.findViewById(LogcatIds.button_logcat);
        if (logcat != null) {
            if (newValue) {
                logcat.setVisibility(View.VISIBLE);
                // The dialog handles clicks only while the button is shown.
                logcat.setOnClickListener(this.owner);
            } else {
                logcat.setVisibility(View.GONE);
            }
        }
        // Runs even when the layout has no logcat button.
        this.owner.updateButtons();
    }
}
