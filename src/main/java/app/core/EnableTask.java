/*
 * Shows the overlay widget in two steps that share the items array. doInBackground copies the
 * overlay settings into the service's fields and fills all twelve item slots, putting a blank item
 * where no item is set or one can't be made. onPostExecute then hands the slots to the service and
 * builds up to four rows. It adds the layout as an overlay window and, if that works, registers
 * for screen changes and starts the update timer while the screen is on.
 */
package app.core;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;

import ccc71.bmw.R;

import lib3c.overlay.widget.service.lib3c_overlay_widget_service;
import lib3c.service.screen.lib3c_screen_receiver;
import lib3c.ui.widgets.lib3c_bordered_image;
import lib3c.ui.widgets.lib3c_bordered_text;

/**
 * Shows the overlay widget: reads its settings and makes its items in the background, then
 * builds its rows of icon and text pairs, adds it over the other apps and starts the updates.
 */
public final class EnableTask extends AsyncTaskBase<Void, Void, Void> {
    public static final int[] ITEM_KEYS = {
            R.string.PREFSKEY_OVERLAY_WIDGET_TOP_LEFT, R.string.PREFSKEY_OVERLAY_WIDGET_TOP_CENTER, R.string.PREFSKEY_OVERLAY_WIDGET_TOP_RIGHT,
            R.string.PREFSKEY_OVERLAY_WIDGET_BOTTOM_LEFT, R.string.PREFSKEY_OVERLAY_WIDGET_BOTTOM_CENTER, R.string.PREFSKEY_OVERLAY_WIDGET_BOTTOM_RIGHT,
            R.string.PREFSKEY_OVERLAY_WIDGET_LINE2_LEFT, R.string.PREFSKEY_OVERLAY_WIDGET_LINE2_CENTER, R.string.PREFSKEY_OVERLAY_WIDGET_LINE2_RIGHT,
            R.string.PREFSKEY_OVERLAY_WIDGET_LINE3_LEFT, R.string.PREFSKEY_OVERLAY_WIDGET_LINE3_CENTER, R.string.PREFSKEY_OVERLAY_WIDGET_LINE3_RIGHT};

    public final lib3c_overlay_widget_service service;
    /**
     * Filled by doInBackground and read by onPostExecute, hasItems and buildRow; after
     * doInBackground no slot is null, since an empty slot holds a BlankItem.
     */
    public final IconTheme[] items = new IconTheme[12];

    public EnableTask(lib3c_overlay_widget_service service) {
        this.service = service;
    }

    @Override
    public Void doInBackground(Void[] params) {
        lib3c_overlay_widget_service s = service;
        PrefsStore prefs = DisplayUtil.getPrefs();
        s.showIcons = prefs.getBoolean(s.getString(R.string.PREFSKEY_OVERLAY_WIDGET_SHOW_ICONS), false);
        // Icons are drawn only in compact mode, which showing icons turns on
        s.compactMode = s.showIcons;
        s.dualRow = prefs.getBoolean(s.getString(R.string.PREFSKEY_OVERLAY_WIDGET_DUAL_ROW), false);
        s.topAligned = prefs.getBoolean(s.getString(R.string.PREFSKEY_OVERLAY_WIDGET_TOP), true);
        s.fullScreen = prefs.getBoolean(s.getString(R.string.PREFSKEY_OVERLAY_WIDGET_FULLSCREEN), false);
        try {
            // A non-numeric value such as "abc" falls back to 5 seconds; "0" or "-3" parse and are
            // then raised to 1 below.
            s.updateInterval = Integer.parseInt(prefs.getString(s.getString(R.string.PREFSKEY_OVERLAY_WIDGET_REFRESH_RATE), "5", false));
        } catch (NumberFormatException e) {
            s.updateInterval = 5;
        }
        // The timer needs a period of at least a second
        if (s.updateInterval < 1) s.updateInterval = 1;
        s.updateEnabled = true;
        s.textSize = OverlayPrefsHelper.getFontSize(s);
        s.textColor = OverlayPrefsHelper.getTextColor(s);
        s.outlineColor = OverlayPrefsHelper.getOutlineColor(s);
        // leftMargin and topMargin become the window's x and y offsets in onPostExecute.
        s.leftMargin = prefs.getInt(s.getString(R.string.PREFSKEY_OVERLAY_WIDGET_HPOSITION), 0);
        s.topMargin = prefs.getInt(s.getString(R.string.PREFSKEY_OVERLAY_WIDGET_VPOSITION), 0);
        s.rightMargin = prefs.getInt(s.getString(R.string.PREFSKEY_OVERLAY_WIDGET_SPACE), 0);
        s.bottomMargin = prefs.getInt(s.getString(R.string.PREFSKEY_OVERLAY_WIDGET_VERTICAL_SPACE), 0);

        // Only the top left slot has a default item
        ProfileCache cache = new ProfileCache(s.comparator);
        for (int i = 0; i < 12; i++) {
            // Slot 0 falls back to the default item's string resource and the other slots pass 0;
            // an id of -1 leaves the slot blank.
            int id = OverlayPrefsHelper.getWidgetItem(s, ITEM_KEYS[i], i == 0 ? R.string.prefs_widget_top_left_default : 0);
            IconTheme item = id == -1 ? null : IconTheme.create(id, s, cache);
            // A null from IconTheme.create also becomes a BlankItem, so an item that can't be made
            // still leaves a filled slot.
            items[i] = item != null ? item : new BlankItem(s, cache);
        }
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        lib3c_overlay_widget_service s = service;
        s.removeWidgetView();
        s.topLeftItem = items[0];
        s.topCenterItem = items[1];
        s.topRightItem = items[2];
        s.bottomLeftItem = items[3];
        s.bottomCenterItem = items[4];
        s.bottomRightItem = items[5];
        s.line2LeftItem = items[6];
        s.line2CenterItem = items[7];
        s.line2RightItem = items[8];
        s.line3LeftItem = items[9];
        s.line3CenterItem = items[10];
        s.line3RightItem = items[11];

        Context context = ThemeHelper.getThemedContext(s);
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        // Row 0 holds slots 0 to 2 and is always added; row 1 (slots 3 to 5) is added only in dual
        // row mode.
        view.addView(buildRow(context, 0));
        if (s.dualRow) view.addView(buildRow(context, 1));
        s.secondLineView = hasItems(6) ? buildRow(context, 2) : null;
        if (s.secondLineView != null) view.addView(s.secondLineView);
        s.thirdLineView = hasItems(9) ? buildRow(context, 3) : null;
        if (s.thirdLineView != null) view.addView(s.thirdLineView);
        s.widgetView = view;
        // Runs only once widgetView and all twelve slot fields are set.
        UpdateTask.bindAll(s);

        // The window takes no focus and no touches, so input goes to the app beneath; full screen
        // mode also lets it extend past the screen's bounds.
        int flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        if (s.fullScreen) flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        // Android 8 (API 26) and later use the application overlay type; older releases use the
        // system overlay type.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                flags, PixelFormat.TRANSLUCENT);
        // The window is anchored to the top or bottom at the start edge, and x and y offset it
        // from there by the stored margins.
        params.gravity = (s.topAligned ? Gravity.TOP : Gravity.BOTTOM) | Gravity.START;
        params.x = s.leftMargin;
        params.y = s.topMargin;
        // If addView throws, the catch leaves the service with no widget and returns before the
        // listener and the timer.
        try {
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(view, params);
            s.widgetShown = true;
        } catch (Exception e) {
            // Without the permission to draw over other apps nothing is shown
            Log.e("3c.overlay", "Failed to show overlay widget", e);
            s.widgetView = null;
            s.widgetShown = false;
            return;
        }
        // Reached only after the window was added; the timer starts here only if the screen is on.
        lib3c_screen_receiver.addListener(s, s);
        if (lib3c_screen_receiver.screenOn) {
            s.startUpdateTimer();
        }
    }

    public boolean hasItems(int first) {
        for (int i = first; i < first + 3; i++) {
            if (!(items[i] instanceof BlankItem)) return true;
        }
        return false;
    }

    // One row of three icon and text pairs
    public LinearLayout buildRow(Context context, int row) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // Row r uses slots 3r to 3r+2, so row 2 covers 6 to 8; each slot gets an icon and then a
        // text, with the ids UpdateTask keeps for that slot.
        for (int i = row * 3; i < row * 3 + 3; i++) {
            lib3c_bordered_image icon = new lib3c_bordered_image(context);
            icon.setId(UpdateTask.ICON_IDS[i]);
            // The icon starts with zero width and height.
            layout.addView(icon, new LinearLayout.LayoutParams(0, 0));
            lib3c_bordered_text text = new lib3c_bordered_text(context);
            text.setId(UpdateTask.TEXT_IDS[i]);
            layout.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        return layout;
    }
}
