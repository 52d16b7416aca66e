package app.core;

import android.view.MenuItem;

/**
 * Stores whether the battery graphs use the coded colours (mode 0) or the theme colour (mode 1),
 * then draws the graphs again.
 */
public class ColorModeTask extends AsyncTaskBase<Void, Void, Void> {
    public final BaseFragment fragment;
    public final MenuItem item;
    public final int mode;

    public ColorModeTask(BaseFragment fragment, MenuItem item, int mode) {
        this.fragment = fragment;
        this.item = item;
        this.mode = mode;
    }

    @Override
    public Void doInBackground(Void[] params) {
        BatteryUtils.setGraphThemeColor(this.mode == 1);
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        if (!this.fragment.isFinished()) {
            this.fragment.refreshTab("graphics");
            this.fragment.refreshTab("special");
            this.fragment.updateViews();
        }
    }
}
