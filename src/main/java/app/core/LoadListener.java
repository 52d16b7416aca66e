package app.core;

import androidx.appcompat.widget.AppCompatImageButton;

import java.util.ArrayList;

/**
 * Fills a list (for a caller of store that waits on it) with the history once BatteryHistoryStore has loaded it: the entries, or a
 * single null when there is none. Made by AppBatteryStatsFragment's reset button, it takes the
 * baseline (BaselineCallback).
 */
public final class LoadListener implements LoadCallback {
    private final ArrayList<HistoryEntry> list;
    private final BaselineCallback baseline;

    public LoadListener(ArrayList<HistoryEntry> list, BatteryHistoryStore store) {
        this.list = list;
        this.baseline = null;
    }

    /** The app stats' reset button: the since-0 stats loaded become the baseline. */
    public LoadListener(AppBatteryStatsFragment fragment, AppCompatImageButton button) {
        this.list = null;
        this.baseline = new BaselineCallback(fragment, button, fragment.usageType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResult(boolean loaded) {
        if (baseline != null) {
            baseline.onResult(loaded);
            return;
        }
        synchronized (BatteryHistoryStore.loaders) {
            ArrayList<HistoryEntry> history = BatteryHistoryStore.cachedHistory;
            if (loaded && history != null && history.size() != 0) {
                list.addAll(history);
            } else {
                list.add(null);
            }
        }
    }
}
