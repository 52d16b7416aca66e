/*
 * Background task with two modes that share state through lib3c_boot_active. Mode 0 creates the
 * top and bottom system overlay views at most once, under a lock on PackageStore.class, and then
 * on the UI thread adds them to the window manager and starts a LoadTask. Any other mode refreshes
 * the battery and overlay-widget receivers, initializes the widget list and starts the boot
 * service; afterwards it starts an IndicatorsTask when indicators are enabled and updates the
 * widgets if any are registered.
 */
package app.core;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.core.view.ViewCompat;

import ccc71.bmw.R;

import lib3c.app.battery_monitor.service.battery_receiver;
import lib3c.indicators.widgets.ccc71_overlay_system;
import lib3c.indicators.widgets.ccc71_overlay_system_bottom;
import lib3c.indicators.widgets.ccc71_overlay_system_top;
import lib3c.overlay.widget.service.lib3c_overlay_widget_receiver;
import lib3c.service.boot.lib3c_boot_service;
import lib3c.services.permanent_receiver;
import lib3c.widgets.lib3c_widget_base;

public final class OverlayTask2 extends AsyncTaskBase {
    // 0 = create the system overlay views, anything else = refresh receivers and widgets
    public final int mode;
    public final Context context;
    /**
     * In mode 0 this is true only for the task that created the overlay views; in other modes it
     * means at least one widget id exists.
     */
    public boolean lib3c_boot_active;

    public OverlayTask2(Context context, int mode) {
        this.mode = mode;
        switch (mode) {
            case 1:
                this.context = context;
                return;
            default:
                this.context = context;
                this.lib3c_boot_active = false;
                return;
        }
    }

    @Override
    public final Object doInBackground(Object[] args) {
        switch (this.mode) {
            case 0:
                // The lock and the null check mean that concurrent mode-0 tasks create the views
                // only once, and only the creating task sets the flag that later adds them to the
                // window.
                synchronized (PackageStore.class) {
                    if (PackageStore.topView == null) {
                        Context windowContext = ThemeHelper.getWindowContext(this.context);
                        PackageStore.topView = new ccc71_overlay_system_top(windowContext);
                        PackageStore.bottomView = new ccc71_overlay_system_bottom(windowContext);
                        this.lib3c_boot_active = true;
                        DisplayUtil.initialize(this.context);
                    }
                }
                return null;
            default:
                permanent_receiver receiver = new battery_receiver();
                receiver.refreshServiceState(this.context);
                lib3c_widget_base.ensureInitialized(this.context);
                // A zero widget count leaves the flag false, so onPostExecute skips the widget
                // update.
                this.lib3c_boot_active = lib3c_widget_base.widgetIds.size() != 0;
                lib3c_boot_service.start(this.context);
                new lib3c_overlay_widget_receiver().refreshServiceState(this.context);
                return null;
        }
    }

    @Override
    public final void onPostExecute(Object result) {
        switch (this.mode) {
            case 0:
                // Only the task that created the views adds them, so the same view is not added to
                // the window manager twice.
                if(this.lib3c_boot_active) {
                    // Fullscreen defaults to true and no-limits to false when the preferences are
                    // missing.
                    boolean overlay_fullscreen = DisplayUtil.getPrefs().getBoolean(this.context.getString(R.string.PREFSKEY_LINE_OVERLAY_FULLSCREEN), true);
                    boolean overlay_nolimit = DisplayUtil.getPrefs().getBoolean(this.context.getString(R.string.PREFSKEY_LINE_OVERLAY_NOLIMIT), false);
                    Context windowContext = ThemeHelper.getWindowContext(this.context);
                    WindowManager windowManager = (WindowManager)windowContext.getSystemService("window");
                    // TYPE_APPLICATION_OVERLAY is needed from API 26 on. FLAG_LAYOUT_NO_LIMITS is
                    // added to the top view only.
                    WindowManager.LayoutParams topParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, PackageStore.topView.getTotalHeight(),
                            Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                                    | (overlay_nolimit ? WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS : 0),
                            PixelFormat.TRANSLUCENT);
                    topParams.gravity = Gravity.TOP | Gravity.START;
                    // The bottom view uses the same window type and translucency as the top one
                    // but never the no-limits flag, is anchored bottom-start, and takes its height
                    // from the view's total height.
                    WindowManager.LayoutParams bottomParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, PackageStore.bottomView.getTotalHeight(),
                            Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                            PixelFormat.TRANSLUCENT);
                    bottomParams.gravity = Gravity.BOTTOM | Gravity.START;
                    // Each addView has its own try, so a failure with the top view still lets the
                    // bottom view be added; errors are only logged under "3c.indicators".
                    if(windowManager != null) {
                        try {
                            windowManager.addView(PackageStore.topView, topParams);
                        } catch(Exception e) {
                            Log.e("3c.indicators", "Cannot add top view: " + e);
                        }
                    }
                    if(windowManager != null) {
                        try {
                            windowManager.addView(PackageStore.bottomView, bottomParams);
                        } catch(Exception e) {
                            Log.e("3c.indicators", "Cannot add bottom view: " + e);
                        }
                    }
                    // Outside fullscreen, the top view gets a ViewAttachAction of kind 8 as its
                    // window-insets listener, holding the window manager and both layout params.
                    if(!overlay_fullscreen) {
                        ccc71_overlay_system_top topView = PackageStore.topView;
                        ViewAttachAction attachAction = new ViewAttachAction(8, windowManager, bottomParams, topParams);
                        ViewCompat.setOnApplyWindowInsetsListener(topView, attachAction);
                    }
                }
                // This runs for every mode-0 task once the views exist, not only for the task that
                // created them.
                if(PackageStore.topView != null) {
                    OverlayWorker worker = new OverlayWorker(0);
                    IntComparator order = ccc71_overlay_system.DEFAULT_ORDER;
                    new LoadTask(6, worker).execute(new Void[0]);
                }
                return;
            default:
                if(IndicatorState.enabled) {
                    new IndicatorsTask(this.context, 1).start(new Void[0]);
                }
                // The last three arguments passed here are true, false and false.
                if(this.lib3c_boot_active) {
                    lib3c_widget_base.updateWidgets(this.context, null, true, false, false, null);
                }
                return;
        }
    }
}
