package app.core;

import android.content.Context;

import lib3c.indicators.lib3c_indicators_receiver;

/**
 * Background job of the line overlay. Mode 1 redraws the overlay lines with the current values,
 * or first has the overlay views made when none exists yet and the overlay is required; while the
 * lines are shown, they are drawn again after the line refresh rate.
 */
public final class IndicatorsTask extends AsyncTaskBase<Void, Void, Void> {
    public final Context context;
    public final int mode;
    // Set in the background: no overlay view exists and the receiver finds the overlay required
    public boolean createViews;
    // The next redraw, on the main thread; one is pending at a time
    static Runnable next;

    public IndicatorsTask(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    @Override
    public Void doInBackground(Void[] params) {
        if (mode == 1 && PackageStore.topView == null) {
            createViews = new lib3c_indicators_receiver().isRequired(context);
        }
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        // Views are touched on the UI thread only
        if (mode == 1 && createViews) {
            new OverlayTask2(context, 0).execute();
        } else if (mode == 1) {
            if (PackageStore.topView != null) PackageStore.topView.updateLines();
            if (PackageStore.bottomView != null) PackageStore.bottomView.updateLines();
        }
        if (mode == 1) {
            schedule(context);
        }
    }

    static void schedule(final Context context) {
        if (next != null) MainThread.HANDLER.removeCallbacks(next);
        next = null;
        if (PackageStore.topView == null || !IndicatorState.isEnabled(context)) return;
        next = new Runnable() {
            @Override
            public void run() {
                new IndicatorsTask(context, 1).execute();
            }
        };
        MainThread.HANDLER.postDelayed(next, IndicatorState.getRefreshRate(context) * 1000L);
    }
}
