package app.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import androidx.fragment.app.Fragment;

/**
 * A background job shown by a progress dialog over the screen it was started from: the dialog
 * opens before doInBackground() runs on a worker thread, shows the progress the job reports
 * (updateProgress, a spinner when indeterminate), and the subclass closes it in onPostExecute
 * (hideProgress, dismissProgress or finishProgress). Without a screen the job runs without dialog.
 */
public abstract class TaskBase extends AsyncTaskBase<Object, Object, Object> implements ProgressListener {
    public final Context context;
    public final String message;
    public final int iconRes;
    public final boolean indeterminate;
    public final boolean cancelable;
    // Unit of the progress values: 2 for bytes, 3 for KiB; other values show plain counts
    public int precision;
    public ProgressDialog dialog;

    public TaskBase(Object owner, int messageRes, int iconRes, boolean indeterminate) {
        this(owner, null, iconRes, indeterminate, false, messageRes);
    }

    public TaskBase(Object owner, String message, int iconRes, boolean indeterminate, boolean cancelable) {
        this(owner, message, iconRes, indeterminate, cancelable, 0);
    }

    private TaskBase(Object owner, String message, int iconRes, boolean indeterminate, boolean cancelable, int messageRes) {
        Context ctx = null;
        if (owner instanceof Context) {
            ctx = (Context) owner;
        } else if (owner instanceof Fragment) {
            ctx = ((Fragment) owner).getActivity();
        }
        this.context = ctx;
        this.message = message == null && messageRes != 0 && ctx != null ? ctx.getString(messageRes) : message;
        this.iconRes = iconRes;
        this.indeterminate = indeterminate;
        this.cancelable = cancelable;
    }

    /** The job, run on a worker thread. */
    public abstract void doInBackground();

    @Override
    public final Object doInBackground(Object[] params) {
        doInBackground();
        return null;
    }

    @Override
    public void onPreExecute() {
        // the dialog needs a live activity to attach to
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        try {
            dialog = new ProgressDialog(context);
            dialog.setMessage(message);
            if (iconRes != 0) {
                dialog.setIcon(iconRes);
            }
            dialog.setIndeterminate(indeterminate);
            dialog.setProgressStyle(indeterminate ? ProgressDialog.STYLE_SPINNER : ProgressDialog.STYLE_HORIZONTAL);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(false);
            if (cancelable) {
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        cancel(true);
                    }
                });
            }
            dialog.show();
        } catch (Exception e) {
            Log.w("3c.ui", "Failed to show progress dialog", e);
            dialog = null;
        }
    }

    /** Reports how far the job has come; safe to call from the worker thread. */
    @Override
    public void updateProgress(final int max, final String text, final int value) {
        AsyncTaskBase.handler.post(new Runnable() {
            @Override
            public void run() {
                ProgressDialog d = dialog;
                if (d == null) {
                    return;
                }
                if (precision == 2) {
                    d.setProgressNumberFormat("%1d B/%2d B");
                } else if (precision == 3) {
                    d.setProgressNumberFormat("%1d KB/%2d KB");
                }
                d.setMax(max);
                d.setProgress(value);
                if (text != null) {
                    d.setMessage(text);
                }
            }
        });
    }

    /** Reports the progress of the current step within the job. */
    public void updateSecondaryProgress(final int max, final String text, final int value) {
        AsyncTaskBase.handler.post(new Runnable() {
            @Override
            public void run() {
                ProgressDialog d = dialog;
                if (d == null) {
                    return;
                }
                // the secondary bar shares the dialog's maximum, so the step's value is scaled to it
                d.setSecondaryProgress(max > 0 ? (int) ((long) value * d.getMax() / max) : 0);
                if (text != null) {
                    d.setMessage(text);
                }
            }
        });
    }

    /** Closes the dialog. */
    public void hideProgress() {
        dismissProgress();
    }

    /** Closes the dialog if its screen is still there. */
    public void dismissProgress() {
        ProgressDialog d = dialog;
        dialog = null;
        if (d == null) {
            return;
        }
        try {
            if (d.isShowing() && !(context instanceof Activity && ((Activity) context).isFinishing())) {
                d.dismiss();
            }
        } catch (Exception e) {
            Log.w("3c.ui", "Failed to dismiss progress dialog", e);
        }
    }

    /** Shows the job as done, then closes the dialog. */
    public void finishProgress() {
        ProgressDialog d = dialog;
        if (d != null && !indeterminate) {
            d.setProgress(d.getMax());
        }
        dismissProgress();
    }

    @Override
    public void onCancelled() {
        dismissProgress();
    }
}
