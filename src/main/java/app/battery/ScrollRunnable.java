/*
 * Runnable that, when run, passes its stored HorizontalScrollView to BatteryCompareTask.relayout.
 */
package app.battery;

import android.widget.HorizontalScrollView;

public final class ScrollRunnable implements Runnable {
    public final HorizontalScrollView scrollView;

    public ScrollRunnable(HorizontalScrollView view) {
        this.scrollView = view;
    }

    @Override
    public final void run() {
        BatteryCompareTask.relayout(scrollView);
    }
}
