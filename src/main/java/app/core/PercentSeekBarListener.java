/*
 * Gives live title feedback for one percent slider of the gauge color screen; nothing is saved
 * here.
 */
package app.core;

import android.widget.SeekBar;

import ccc71.bmw.R;

import lib3c.ui.settings.prefs.lib3c_seek_bar_preference;
import lib3c.widgets.prefs.lib3c_widget_gauge_colors_prefs;

/**
 * Shows the percent of a gauge color slot in its title while the bar is dragged.
 */
public final class PercentSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final lib3c_widget_gauge_colors_prefs prefs;
    public final int index;
    public final lib3c_seek_bar_preference pref;

    public PercentSeekBarListener(lib3c_widget_gauge_colors_prefs prefs, int index, lib3c_seek_bar_preference pref) {
        this.prefs = prefs;
        this.index = index;
        this.pref = pref;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs on every progress change, whether or not the user is dragging, and rebuilds the
        // title from the label string and the formatted progress.
        pref.setTitle(prefs.getString(R.string.widget_gauge_percent) + " " + FormatUtils.formatPercentInt(progress));
    }

    /**
     * Touch start and stop need no action, since the title already follows the progress.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
