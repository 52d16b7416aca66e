package app.core;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Dismissal of a dialog that an activity exists only to show: 1 finishes the activity.
 */
public final class DismissHandler implements DialogInterface.OnDismissListener {
    private final int kind;
    private final Activity activity;

    public DismissHandler(int kind, Activity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (kind == 1) {
            activity.finish();
        }
    }
}
