package app.core;

import android.app.Activity;

import ccc71.bmw.R;

/**
 * Answer to an error offer, by mode: 1 the log reader could not start, and yes opens the store
 * page of the logs app.
 */
public final class ErrorCallback implements ConfirmListener {
    public final Activity activity;
    public final int mode;

    public ErrorCallback(Activity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onDialogResult(boolean confirmed) {
        if (!confirmed) {
            return;
        }
        switch (mode) {
            case 1:
                ThemeHelper.openUrl(activity, activity.getString(R.string.text_store_url) + PackageNames.logsPackage);
                break;
        }
    }
}
