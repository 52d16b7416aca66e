package app.battery;

import android.content.Context;

import app.core.ConfirmListener;
import app.core.PackageNames;
import app.core.ThemeHelper;
import ccc71.bmw.R;

/**
 * Answer to the offer to install the app manager: yes opens its store page.
 */
public final class AppManagerInstallListener implements ConfirmListener {
    private final Context context;

    public AppManagerInstallListener(Context context) {
        this.context = context;
    }

    @Override
    public void onDialogResult(boolean confirmed) {
        if (confirmed) {
            ThemeHelper.openUrl(context, context.getString(R.string.text_store_url) + PackageNames.appManager);
        }
    }
}
