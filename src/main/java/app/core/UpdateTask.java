package app.core;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import lib3c.lib3c_root;
import lib3c.overlay.widget.service.lib3c_overlay_widget_service;

/**
 * Periodic update of the overlay widget: each run shows the current values of its items on the
 * main thread. Mode 1 (started at once): pushes the battery state to the icon pack notifications.
 */
public final class UpdateTask extends java.util.TimerTask {
    // Text and icon view ids of the twelve slots, in the order of the service's items
    public static final int[] TEXT_IDS = new int[12];
    public static final int[] ICON_IDS = new int[12];

    static {
        for (int i = 0; i < 12; i++) {
            TEXT_IDS[i] = View.generateViewId();
            ICON_IDS[i] = View.generateViewId();
        }
    }

    public final lib3c_overlay_widget_service service;
    public final int mode;

    public UpdateTask(lib3c_overlay_widget_service service) {
        this.service = service;
        this.mode = 0;
    }

    public UpdateTask(int mode) {
        this.service = null;
        this.mode = mode;
        new Thread(this).start();
    }

    @Override
    public void run() {
        if (mode == 1) {
            PackageStore.update(lib3c_root.getAppContext());
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                bindAll(service);
            }
        });
    }

    /**
     * Shows every item in its slot: the top row, the bottom row in dual row mode, then the
     * second and third lines when they hold any item.
     */
    public static void bindAll(lib3c_overlay_widget_service s) {
        if (s.widgetView == null) return;
        IconTheme[] items = {s.topLeftItem, s.topCenterItem, s.topRightItem,
                s.bottomLeftItem, s.bottomCenterItem, s.bottomRightItem,
                s.line2LeftItem, s.line2CenterItem, s.line2RightItem,
                s.line3LeftItem, s.line3CenterItem, s.line3RightItem};
        // The last row shown has no bottom margin, the last item of a row no right margin
        int lastRow = s.thirdLineView != null ? 3 : s.secondLineView != null ? 2 : s.dualRow ? 1 : 0;
        for (int i = 0; i < 12; i++) {
            if (s.widgetView.findViewById(TEXT_IDS[i]) == null) continue;
            // Blank items keep their space between filled ones
            s.bindItem(TEXT_IDS[i], ICON_IDS[i], items[i], true, true, i / 3 == lastRow, i % 3 == 2);
        }
    }
}
