/*
 * Shared stateless listener that passes every dialog click and its button index to
 * BatteryStatusFragment.dismissQuietly.
 */
package app.battery;

import android.content.DialogInterface;

public final class DialogClickListener2 implements DialogInterface.OnClickListener {
    public static final DialogClickListener2 INSTANCE = new DialogClickListener2();

    private DialogClickListener2() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        BatteryStatusFragment.dismissQuietly(dialog, which);
    }
}
