/*
 * Confirm-dialog toggle listener that passes the toggled result, with the stored context, to
 * Base64Util.setToggled.
 */
package app.battery;

import android.content.Context;

public final class ToggleListener implements ConfirmDialog.ToggleListener {
    public final Context context;

    public ToggleListener(Context context) {
        this.context = context;
    }

    @Override
    public final void confirm(boolean toggled) {
        Base64Util.setToggled(context, toggled);
    }
}
