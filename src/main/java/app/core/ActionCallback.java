package app.core;

import android.view.View;

import ccc71.bmw.R;

/**
 * Answers to the actions of the open-app dialog, by mode: 1 and 2 open the log reader once the
 * app's process is found, 4 shows the logcat button when the app runs; 0, 9 and 10 report the
 * opening of one of the app's folders; 3, 5, 6 and 7 report that a companion app was started or its
 * install offer answered. The dialog closes once its action is done.
 */
public final class ActionCallback implements LoadCallback {
    public final OpenAppDialog dialog;
    public final int mode;

    public ActionCallback(OpenAppDialog dialog, int mode) {
        this.dialog = dialog;
        this.mode = mode;
    }

    @Override
    public void onResult(boolean done) {
        switch (mode) {
            case 0:
            case 9:
            case 10:
                // A folder that cannot be opened leaves the dialog open.
                if (!done) {
                    ToastUtils.show(dialog.activity, R.string.text_op_failed);
                    return;
                }
                dialog.dismiss();
                break;
            default:
                dialog.dismiss();
                break;
        }
    }

    /** The install offer of a companion app was closed. */
    public void onDone(boolean closed) {
        dialog.dismiss();
    }

    /** The process lookup found the app (true) or gave up (false). */
    @Override
    public void setLoading(boolean found) {
        switch (mode) {
            case 1:
            case 2:
                if (found) {
                    dialog.startLogReader(dialog.logPid);
                    dialog.dismiss();
                } else {
                    ToastUtils.show(dialog.activity, R.string.text_op_failed);
                }
                break;
            case 4:
                if (found) {
                    View button = dialog.findViewById(R.id.button_logcat);
                    if (button != null) {
                        button.setVisibility(View.VISIBLE);
                        button.setOnClickListener(dialog);
                    }
                }
                break;
        }
    }
}
