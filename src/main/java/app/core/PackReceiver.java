package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import lib3c.notifications.activities.lib3c_download_packs;

/**
 * Told when a package is installed while icon packs are being downloaded: the install counts as
 * done, and a shown list is loaded again.
 */
public final class PackReceiver extends BroadcastReceiver {
    public final lib3c_download_packs activity;

    public PackReceiver(lib3c_download_packs activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent != null ? intent.getAction() : null;
        if (Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
            activity.installResult = true;
            if (activity.resumed) {
                new LoadTask(8, activity).execute(new Void[0]);
            }
        }
    }
}
