/*
 * Shows the battery bar overlays. The background step creates the top and bottom views once and
 * keeps them in BatteryBarOverlay's shared static fields. onPostExecute then adds them to the
 * window manager, using layout parameters built from two preferences, and starts an
 * OverlayAsyncTask to update the top view. The static updateVisibility helper shows or hides both
 * views when the system UI visibility flags change, and uses BatteryBarOverlay.lastLevel to ignore
 * repeated flag values.
 */
package app.battery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import lib3c.indicators.widgets.ccc71_overlay_system_bottom;
import lib3c.indicators.widgets.ccc71_overlay_system_top;

/**
 * The task keeps a Context in a field, which lint would otherwise report as a possible leak.
 */
@SuppressLint("StaticFieldLeak")
public final class OverlayShowTask extends BackgroundTask<Void, Void, Void> {
    public final Context context;
    @SuppressWarnings("FieldCanBeLocal")
    public boolean overlayShown = false;

    public OverlayShowTask(Context context) {
        super(10);
        this.context = context;
    }

    /**
     * The level argument is the set of system UI visibility flags. For example, if the flags
     * include SYSTEM_UI_FLAG_FULLSCREEN, the masked value is non-zero and both overlays become
     * invisible; if neither fullscreen nor hide-navigation is set, both become visible.
     */
    public static void updateVisibility(WindowManager wm, WindowManager.LayoutParams bottomLayoutParams, WindowManager.LayoutParams topLayoutParams, int level) {
        try {
            if (BatteryBarOverlay.lastLevel == level) return;

            // The new level is recorded before the window updates, so if those updates throw, the
            // same flags are not handled a second time.
            BatteryBarOverlay.lastLevel = level;

            if (wm != null) {
                if ((level & (View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)) == 0) {
                    BatteryBarOverlay.topOverlay.setVisibility(View.VISIBLE);
                    BatteryBarOverlay.bottomOverlay.setVisibility(View.VISIBLE);
                    wm.updateViewLayout(BatteryBarOverlay.bottomOverlay, bottomLayoutParams);
                    // The top view is removed and added again with its parameters rather than
                    // updated in place; if it is not attached, the exception is caught and logged
                    // below.
                    wm.removeView(BatteryBarOverlay.topOverlay);
                    wm.addView(BatteryBarOverlay.topOverlay, topLayoutParams);
                } else {
                    BatteryBarOverlay.topOverlay.setVisibility(View.INVISIBLE);
                    BatteryBarOverlay.bottomOverlay.setVisibility(View.INVISIBLE);
                    wm.updateViewLayout(BatteryBarOverlay.bottomOverlay, bottomLayoutParams);
                    wm.removeView(BatteryBarOverlay.topOverlay);
                    wm.addView(BatteryBarOverlay.topOverlay, topLayoutParams);
                }
            }
        } catch (Throwable t) {
            Log.e("3c.indicators", "Failed to handle UI visibility change", t);
        }
    }

    @Override
    public Void doInBackground(Void... voids) {
        // Locking on the class means two tasks running at the same time still create only one pair
        // of views.
        synchronized (BatteryBarOverlay.class) {
            if (BatteryBarOverlay.topOverlay == null) {
                BatteryBarOverlay.topOverlay = new ccc71_overlay_system_top(context);
                BatteryBarOverlay.bottomOverlay = new ccc71_overlay_system_bottom(context);
                overlayShown = true;
                // Preferences are initialised in the same branch that sets overlayShown, which is
                // the only case where onPostExecute reads them.
                Prefs.init(context);
            }
        }
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        if (overlayShown) {
            // Unless the user has changed them, the fullscreen option defaults to true and the
            // no-limit option to false.
            boolean overlayStatusbarFullscreen = Prefs.getPreferences().getBoolean(context.getString(PrefKeys.PREFSKEY_LINE_OVERLAY_FULLSCREEN), true);
            boolean overlayNolimitFullscreen = Prefs.getPreferences().getBoolean(context.getString(PrefKeys.PREFSKEY_LINE_OVERLAY_NOLIMIT), false);

            final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

            // Each view's height is its totalSize(). From Android O on, apps must use
            // TYPE_APPLICATION_OVERLAY instead of the older system overlay type. Because the view
            // can be neither focused nor touched, touches pass through to whatever is underneath.
            // Only the top view can be given FLAG_LAYOUT_NO_LIMITS.
            final WindowManager.LayoutParams topLayoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    BatteryBarOverlay.topOverlay.totalSize(),
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                            | (overlayNolimitFullscreen ? WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS : 0),
                    PixelFormat.TRANSLUCENT);
            topLayoutParams.gravity = Gravity.START | Gravity.TOP;
            final WindowManager.LayoutParams bottomLayoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    BatteryBarOverlay.bottomOverlay.totalSize(),
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT);
            bottomLayoutParams.gravity = Gravity.START | Gravity.BOTTOM;

            if (wm != null) {
                // Each addView has its own try block, so if adding the top view fails, the bottom
                // view is still added.
                try {
                    wm.addView(BatteryBarOverlay.topOverlay, topLayoutParams);
                } catch (Exception e) {
                    Log.e("3c.indicators", "Cannot add top view: " + e);
                }
            }

            if (wm != null) {
                try {
                    wm.addView(BatteryBarOverlay.bottomOverlay, bottomLayoutParams);
                } catch (Exception e) {
                    Log.e("3c.indicators", "Cannot add bottom view: " + e);
                }
            }
            // The visibility listener is attached only when the status-bar fullscreen preference
            // is off.
            if (!overlayStatusbarFullscreen) {
                // non full-screen version
                BatteryBarOverlay.topOverlay.setOnSystemUiVisibilityChangeListener(new VisibilityChangeListener(wm, bottomLayoutParams, topLayoutParams));
            }
        }

        // Now we can have a real view, so let's update it.
        if (BatteryBarOverlay.topOverlay != null) {
            // This runs whenever the shared top view exists, even if another task created it, so
            // every execution refreshes the overlay.
            OverlayStateListener listener = new OverlayStateListener(this);

            OverlayAsyncTask thread = new OverlayAsyncTask(BatteryBarOverlay.topOverlay, listener);
            thread.execute();
        }

    }
}
