package app.core;

import java.util.ArrayList;

/**
 * Fills a list (for a caller of store that waits on it) with the history once BatteryHistoryStore has loaded it: the entries, or a
 * single null when there is none.
 */
public final class LoadListener implements LoadCallback {
    private final ArrayList<HistoryEntry> list;

    public LoadListener(ArrayList<HistoryEntry> list, BatteryHistoryStore store) {
        this.list = list;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResult(boolean loaded) {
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
