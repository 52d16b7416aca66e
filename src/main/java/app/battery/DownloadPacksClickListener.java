/*
 * Routes a view click to the packs adapter's onDownloadClick, passing along the icon view,
 * progress bar and background task bound to this listener when the row was set up.
 */
package app.battery;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import lib3c.notifications.activities.lib3c_download_packs$PacksAdapter;
import lib3c.ui.widgets.lib3c_progress_bar;

public final class DownloadPacksClickListener implements View.OnClickListener {
    public final lib3c_download_packs$PacksAdapter owner;
    public final AppCompatImageView iconView;
    public final lib3c_progress_bar progressBar;
    public final BackgroundTask task;

    public DownloadPacksClickListener(lib3c_download_packs$PacksAdapter owner, AppCompatImageView iconView, lib3c_progress_bar progressBar, BackgroundTask task) {
        this.owner = owner;
        this.iconView = iconView;
        this.progressBar = progressBar;
        this.task = task;
    }

    @Override
    public final void onClick(View v) {
        // The clicked view is passed last, after the captured row state, matching
        // onDownloadClick's parameter order.
        owner.onDownloadClick(iconView, progressBar, task, v);
    }
}
