package app.core;

import android.view.View;

/**
 * Releases the pressed state of a view when it loses focus.
 */
public final class ButtonFocusListener implements View.OnFocusChangeListener {
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus leaves the pressed state as it is.
        if (!hasFocus) {
            v.setPressed(false);
        }
    }
}
