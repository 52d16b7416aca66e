/*
 * Adds a history marker on a background thread by passing its type, label and kind to
 * BatteryUtilsKt.insertMarker.
 */
package app.battery;

import android.content.Context;

import app.core.AsyncTaskBase;

/**
 * Adds a history marker away from the UI thread, dated now.
 */
public final class BatteryLoadTask extends AsyncTaskBase<Void, Void, Void> {
    private final int type;
    private final Context context;
    private final String label;
    private final MarkerType markerType;

    public BatteryLoadTask(int type, Context context, String label, MarkerType markerType) {
        this.type = type;
        this.context = context;
        this.label = label;
        this.markerType = markerType;
    }

    @Override
    public Void doInBackground(Void[] params) {
        BatteryUtilsKt.insertMarker(type, context, label, null, markerType);
        // The task has no result to give, so it returns null.
        return null;
    }
}
