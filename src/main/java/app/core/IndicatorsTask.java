package app.core;

import android.content.Context;

/**
 * Background job of the line overlay. Mode 1 redraws the overlay lines with the current values.
 */
public final class IndicatorsTask extends AsyncTaskBase<Void, Void, Void> {
    public final Context context;
    public final int mode;

    public IndicatorsTask(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    @Override
    public void onPostExecute(Void result) {
        // Views are touched on the UI thread only
        if (mode == 1) {
            if (PackageStore.topView != null) PackageStore.topView.updateLines();
            if (PackageStore.bottomView != null) PackageStore.bottomView.updateLines();
        }
    }
}
