package app.core;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

import lib3c.indicators.lib3c_indicators_service;
import lib3c.indicators.prefs.lib3c_line_overlay;
import lib3c.widgets.lib3c_widget_base;
import lib3c.widgets.prefs.lib3c_widget_base_prefs;

/**
 * Background work of two settings screens.
 * Line overlay editor: counts the lines, then, when a first line is added or more lines are
 * unlocked (multi_line_overlay), lets the user pick the data of a new line and stores it.
 * Widget settings, when left: stores the widget state, then redraws the widgets that changed.
 */
public final class NewLineTask extends AsyncTaskBase<Void, Void, Void> {
    // Color, thickness and styles of a new line: solid, at the top, from the left
    public static final int NEW_LINE_COLOR = 0xAA3335E0;
    public static final int NEW_LINE_THICKNESS = 10;

    public final Object target;
    public int count;

    public NewLineTask(Object target) {
        this.target = target;
    }

    @Override
    public Void doInBackground(Void[] params) {
        if (target instanceof lib3c_line_overlay) {
            OverlayDatabase db = new OverlayDatabase(((lib3c_line_overlay) target).getApplicationContext());
            count = db.count();
            db.close();
        } else {
            ((lib3c_widget_base_prefs) target).persistWidgetState();
        }
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        if (target instanceof lib3c_line_overlay) {
            final lib3c_line_overlay activity = (lib3c_line_overlay) target;
            if (activity.isFinishing()) return;
            // More than one line needs multi_line_overlay: without it the purchase prompt opens
            if (count >= 1 && !PrefsGate.check(activity, PrefsHolder.getInstance().getMultiOverlays())) {
                return;
            }
            final WidgetInfo[] widgets = WidgetManager.createDataInterface().getAvailableWidgets();
            String[] names = new String[widgets.length];
            for (int i = 0; i < widgets.length; i++) {
                names[i] = activity.getString(widgets[i].nameRes);
            }
            new AlertDialog.Builder(activity)
                    .setItems(names, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            addLine(activity, widgets[which].id, count);
                        }
                    })
                    .show();
        } else {
            Context context = ((lib3c_widget_base_prefs) target).context;
            ArrayList<Integer> changed = lib3c_widget_base_prefs.changedWidgetIds;
            if (context != null && changed.size() != 0) {
                int[] ids = new int[changed.size()];
                for (int i = 0; i < ids.length; i++) ids[i] = changed.get(i);
                changed.clear();
                lib3c_widget_base.needsUpdate = true;
                lib3c_widget_base.updateWidgets(context, null, false, false, false, ids);
            }
        }
    }

    // Stores a new line showing dataId after the existing ones, then reloads the list and overlay
    public static void addLine(final lib3c_line_overlay activity, int dataId, int priority) {
        final OverlayLine line = new OverlayLine();
        line.dataId = dataId;
        line.priority = priority;
        line.color = NEW_LINE_COLOR;
        line.thickness = NEW_LINE_THICKNESS;
        line.primaryStyle = 1;
        line.primaryPosition = 1;
        line.secondaryPosition = 1;
        line.secondaryStyle = 1;
        new Thread(new Runnable() {
            @Override
            public void run() {
                OverlayDatabase db = new OverlayDatabase(activity.getApplicationContext());
                db.saveLine(line);
                db.close();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.reloadLines();
                        lib3c_indicators_service.refreshOverlay(activity.getApplicationContext());
                    }
                });
            }
        }).start();
    }
}
