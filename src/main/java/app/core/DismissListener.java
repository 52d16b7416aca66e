package app.core;

import android.content.DialogInterface;

/**
 * Dismissal of a dialog that held a database open: 0 closes the battery history store it used.
 */
public final class DismissListener implements DialogInterface.OnDismissListener {
    private final int kind;
    private final Object store;

    public DismissListener(int kind, Object store) {
        this.kind = kind;
        this.store = store;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (kind == 0) {
            ((BatteryHistoryStore) store).close();
        }
    }
}
