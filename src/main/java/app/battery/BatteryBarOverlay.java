/*
 * Keeps the two battery bar overlay views in static fields that every caller shares, and refreshes
 * or removes them. On the main thread, refreshBar runs updateOverlays straight away; on any other
 * thread it defers the call through a task. updateOverlays needs overlay permission from Android M
 * on, and starts an OverlayAsyncTask on the top overlay whose result redraws both bars.
 */
package app.battery;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import lib3c.indicators.widgets.ccc71_overlay_system;

public class BatteryBarOverlay {
    public static int lastLevel;
    public static ccc71_overlay_system topOverlay = null;
    public static ccc71_overlay_system bottomOverlay = null;

    static {
        lastLevel = -1;
    }

    public static void hideOverlays(Context context) {
        removeOverlays(context);
    }

    public static void removeOverlays(Context context) {
        // Only topOverlay decides whether the bars exist. Both views are removed together and both
        // fields are cleared, so later refreshes do nothing until new overlays are set.
        if (topOverlay != null) {
            // "window" is the WindowManager service name.
            WindowManager wm = (WindowManager) context.getSystemService("window");
            if (wm != null) {
                wm.removeViewImmediate(topOverlay);
                wm.removeViewImmediate(bottomOverlay);
            }
            topOverlay = null;
            bottomOverlay = null;
        }
    }

    public static void refreshBar(final Context context) {
        if (topOverlay != null) {
            if (Looper.getMainLooper().getThread().equals(Thread.currentThread())) {
                updateOverlays(context);
                return;
            }
            try {
                // The background step does nothing; the refresh itself runs in onPostExecute, once
                // the task completes.
                new PriorityAsyncTask<Void, Void, Object>(10) {
                    @Override
                    public Object doInBackground(Void[] voids) {
                        return null;
                    }

                    @Override
                    public void onPostExecute(Object xx) {
                        BatteryBarOverlay.updateOverlays(context);
                    }
                }.execute(new Void[0]);
            } catch (Exception e) {
                Log.e("3c.indicators", "Failed to update battery bar", e);
            }
        }
    }

    public static void updateOverlays(Context context) {
        // Without overlay permission on Android M and later, nothing is refreshed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)) {
            if (topOverlay != null) {
                new OverlayAsyncTask(topOverlay, new BooleanListenerAdapter() {
                    @Override
                    public void onResult(boolean result) {
                        // Checks the static fields again, because removeOverlays may have cleared
                        // them while the task ran.
                        if (BatteryBarOverlay.topOverlay != null) {
                            BatteryBarOverlay.topOverlay.refreshLines();
                        }
                        if (BatteryBarOverlay.bottomOverlay != null) {
                            BatteryBarOverlay.bottomOverlay.refreshLines();
                        }
                    }
                }).start(new Void[0]);
            }
        }
    }
}
