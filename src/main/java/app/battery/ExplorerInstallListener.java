package app.battery;

import android.app.Activity;

import app.core.ConfirmListener;
import app.core.PackageNames;
import app.core.ResultCallback;
import app.core.ThemeHelper;
import ccc71.bmw.R;

/**
 * Answer to the offer to install the explorer: yes opens its store page. The requestor, if any,
 * is told the file was not opened either way.
 */
public final class ExplorerInstallListener implements ConfirmListener {
    private final Activity activity;
    private final ResultCallback requestor;
    /** The id of the offer, telling apart the screens that make it. */
    public final int id;

    public ExplorerInstallListener(Activity activity, ResultCallback requestor, int id) {
        this.activity = activity;
        this.requestor = requestor;
        this.id = id;
    }

    @Override
    public void onDialogResult(boolean confirmed) {
        if (confirmed) {
            ThemeHelper.openUrl(activity, activity.getString(R.string.text_store_url) + PackageNames.explorer);
        }
        if (requestor != null) {
            requestor.onResult(false);
        }
    }
}
