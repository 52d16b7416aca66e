/*
 * Runs ccc71_overlay_system.cache.totalSize on a background thread and discards its result, then
 * reports completion to the optional listener.
 */
package app.battery;

import lib3c.indicators.widgets.ccc71_overlay_system;

public class OverlayAsyncTask extends BackgroundTask {
    public final BooleanListenerAdapter listener;
    public final ccc71_overlay_system overlaySystem;

    public OverlayAsyncTask(ccc71_overlay_system overlaySystem, BooleanListenerAdapter listener) {
        super(10);
        this.overlaySystem = overlaySystem;
        this.listener = listener;
    }

    @Override
    public Object doInBackground(Object[] params) {
        Void[] voids = (Void[]) params;
        ccc71_overlay_system.cache.totalSize();
        return null;
    }

    @Override
    public void onPostExecute(Object result) {
        Void aVoid = (Void) result;
        // When the listener is null, completion is silent. Otherwise true is passed
        // unconditionally.
        if (listener != null) {
            listener.onComplete(true);
        }
    }
}
