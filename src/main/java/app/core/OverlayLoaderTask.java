/*
 * Background task with two modes chosen by kind. Kind 0 creates the shared BatteryUtils top and
 * bottom overlay views once, under a class lock. On the UI thread it then adds them as full-width
 * translucent windows that cannot be touched or focused, and starts a data-source task. Any other
 * kind refreshes battery and overlay-widget receiver state and the boot service in the background,
 * then restarts the line overlay if it is enabled and updates widgets when any exist. The
 * overlaysAdded flag carries the background result over to onPostExecute.
 */
package app.core;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;

import ccc71.bmw.R;

import lib3c.app.battery_monitor.service.battery_receiver;
import lib3c.indicators.widgets.ccc71_overlay_system;
import lib3c.indicators.widgets.ccc71_overlay_system_bottom;
import lib3c.indicators.widgets.ccc71_overlay_system_top;
import lib3c.overlay.widget.service.lib3c_overlay_widget_receiver;
import lib3c.service.boot.lib3c_boot_service;
import lib3c.services.permanent_receiver;
import lib3c.widgets.lib3c_widget_base;
import lib3c.widgets.sources.lib3c_data_sources;

public final class OverlayLoaderTask extends AsyncLoadTask {
    public final Context context;
    public final int kind;
    public boolean overlaysAdded;

    /**
     * Both branches store the same context. overlaysAdded starts false in either case, because a
     * boolean field defaults to false.
     */
    public OverlayLoaderTask(Context context, int i) {
        this.kind = i;
        switch (i) {
            case 1:
                this.context = context;
                return;
            default:
                this.context = context;
                this.overlaysAdded = false;
                return;
        }
    }

    @Override
    public final Object doInBackground(Object[] params) {
        Void[] voids = (Void[]) params;
        switch (this.kind) {
            case 0:
                // Locking on BatteryUtils.class and testing topOverlay for null means repeated or
                // concurrent runs create the overlays at most once. Only the run that created them
                // sets overlaysAdded, so only that run adds them to the window manager.
                synchronized (BatteryUtils.class) {
                    if (BatteryUtils.topOverlay == null) {
                        Context appContext = ToastUtil.getAppContext(this.context);
                        BatteryUtils.topOverlay = new ccc71_overlay_system_top(appContext);
                        BatteryUtils.bottomOverlay = new ccc71_overlay_system_bottom(appContext);
                        this.overlaysAdded = true;
                        // Prefs is initialized here, before onPostExecute reads preferences
                        // through Prefs.getPrefs, and that read happens only when this branch ran.
                        Prefs.init(this.context);
                    }
                }
                return null;
            default:
                Context ctx = this.context;
                permanent_receiver receiver = new battery_receiver();
                receiver.updateState(ctx);
                // In this mode, overlaysAdded records whether any widgets exist, and onPostExecute
                // uses it to decide whether to refresh them.
                this.overlaysAdded = lib3c_widget_base.has_widgets(ctx);
                lib3c_boot_service.update(ctx);
                new lib3c_overlay_widget_receiver().updateState(ctx);
                return null;
        }
    }

    @Override
    public final void onPostExecute(Object obj) {
        Void result = (Void) obj;
        switch (this.kind) {
            case 0:
                if (this.overlaysAdded) {
                    Context ctx = this.context;
                    // When the preference keys are unset, fullscreen defaults to true and noLimit
                    // to false.
                    boolean fullscreen = Prefs.getPrefs().getBoolean(ctx.getString(R.string.PREFSKEY_LINE_OVERLAY_FULLSCREEN), true);
                    boolean noLimit = Prefs.getPrefs().getBoolean(ctx.getString(R.string.PREFSKEY_LINE_OVERLAY_NOLIMIT), false);
                    WindowManager windowManager = (WindowManager) ToastUtil.getAppContext(ctx).getSystemService("window");
                    // The top window's height is the overlay's total height. FLAG_LAYOUT_NO_LIMITS
                    // is added only when noLimit is set, which lets the strip extend past the
                    // screen bounds. From API 26 (O), apps must use TYPE_APPLICATION_OVERLAY, so
                    // TYPE_SYSTEM_OVERLAY is used only on older versions.
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, BatteryUtils.topOverlay.getTotalHeight(),
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                            (noLimit ? WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS : 0) | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            PixelFormat.TRANSLUCENT);
                    layoutParams.gravity = Gravity.TOP | Gravity.START;
                    // The bottom window never gets FLAG_LAYOUT_NO_LIMITS, and it is anchored to
                    // the bottom-start corner.
                    WindowManager.LayoutParams layoutParams4 = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, BatteryUtils.bottomOverlay.getTotalHeight(),
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                            PixelFormat.TRANSLUCENT);
                    layoutParams4.gravity = Gravity.BOTTOM | Gravity.START;
                    // Each addView is attempted separately, so a failure on the top view, for
                    // example without overlay permission, still lets the bottom view be tried.
                    // Failures are only logged.
                    if (windowManager != null) {
                        try {
                            windowManager.addView(BatteryUtils.topOverlay, layoutParams);
                        } catch (Exception e) {
                            Log.e("3c.indicators", "Cannot add top view: " + e);
                        }
                    }
                    if (windowManager != null) {
                        try {
                            windowManager.addView(BatteryUtils.bottomOverlay, layoutParams4);
                        } catch (Exception e) {
                            Log.e("3c.indicators", "Cannot add bottom view: " + e);
                        }
                    }
                    // Only when not fullscreen, and only below API 33 (TIRAMISU), does the top
                    // view get a system UI visibility listener. The listener holds the window
                    // manager and both layout params.
                    if (!fullscreen && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                        BatteryUtils.topOverlay.setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener(windowManager, layoutParams4, layoutParams));
                    }
                }
                // This runs whenever the top overlay exists, even if this run did not add it, and
                // starts a BackgroundTask2 with an OverlayCallback of code 0 and task code 6.
                if (BatteryUtils.topOverlay != null) {
                    OverlayCallback callback = new OverlayCallback(0);
                    lib3c_data_sources sources = ccc71_overlay_system.dataSources;
                    new BackgroundTask2(callback, 6).executeUI(new Void[0]);
                }
                return;
            default:
                Context ctx = this.context;
                // The line overlay task is started only while BatteryLineTimer.enabled is set.
                if (BatteryLineTimer.enabled) {
                    new LineOverlayTask(ctx, 1).execute(new Void[0]);
                }
                // updateWidgets runs only if has_widgets found widgets during the background step.
                if (this.overlaysAdded) {
                    lib3c_widget_base.updateWidgets(ctx, null, true, false, false);
                    return;
                }
                return;
        }
    }
}
