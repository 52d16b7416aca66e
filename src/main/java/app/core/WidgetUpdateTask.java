package app.core;

import android.content.Context;
import android.util.Log;

import ccc71.at.widgets.at_widget_graph_2x1;

import java.util.ArrayList;
import java.util.List;

import lib3c.service.screen.lib3c_screen_receiver;
import lib3c.widgets.lib3c_widget_base;

/**
 * Loads every widget's state, refreshes the shared data cache once, then renders the widgets
 * matching widgetFilter.
 */
public final class WidgetUpdateTask extends BackgroundTask2 {
    public final Context context;
    public final int[] widgetIds;
    public final boolean animate;
    public final boolean fullUpdate;
    public final Class widgetFilter;
    public final boolean onlyEnabled;


    public WidgetUpdateTask(Context context, Class widgetFilter, boolean animate, boolean fullUpdate, boolean onlyEnabled, int[] widgetIds) {
        this.widgetIds = widgetIds;
        this.context = context;
        this.animate = animate;
        this.fullUpdate = fullUpdate;
        this.widgetFilter = widgetFilter;
        this.onlyEnabled = onlyEnabled;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        List<Integer> ids = new ArrayList<>();
        // A null widgetIds means every registered id. The shared list is copied, so N stays fixed
        // while the loops run.
        if (widgetIds != null) {
            for (int i : widgetIds) {
                ids.add(i);
            }
        } else {
            ids = new ArrayList<>(lib3c_widget_base.widgetIds);
        }
        int N = ids.size();
        // cache widget env. data
        for (int i = 0; i < N; ++i) {
            try {
                if (ids.get(i) != null) {
                    lib3c_widget_base.loadWidgetState(context, ids.get(i));
                } else {
                    // Removes by the same index in the shared list, which matches ids only when
                    // ids was copied from it.
                    lib3c_widget_base.widgetIds.remove(i);
                }
            } catch (Exception e) {
                Log.e("3c.widgets", "Failed to initialize widget " + ids.get(i), e);
                // A widget whose state fails to load drops its cached state, so the other widgets
                // still load.
                lib3c_widget_base.widgetStates.remove(ids.get(i));
            }
        }
        // Runs once, after all states load and before any render.
        for (BatteryStatsHelper helper : lib3c_widget_base.dataCache.map.values()) helper.refresh(context);
        // update widgets
        for (int i = 0; i < N; ++i) {
            // first get the state of the widget profile
            ProfileCache widgetState = lib3c_widget_base.loadWidgetState(context, ids.get(i));
            // No widget data means the id is skipped.
            if (widgetState.widget == null) {
                Log.e("3c.widgets", "Can't update widget " + ids.get(i) + " - no widget data");
                continue;
            }
            if (widgetFilter == null) {
                // update all widgets ?
                // ... except toggles
                String className = widgetState.widget.getClass().getSimpleName();
                // A null filter updates all widgets except the toggles, and also skips disabled
                // ones when onlyEnabled is set.
                if (className.endsWith("at_widget_toggle_1x1") ||
                        className.endsWith("at_widget_toggle_4x1")||
                        className.endsWith("at_widget_toggle_1x4")) {
                    continue;
                }
                // ... except disabled widgets when asked to
                if (onlyEnabled && !widgetState.enabled) {
                    continue;
                }
                // everything is fine, do the update
                renderWidget(widgetState, -1);
            } else if (widgetFilter == WidgetGraph.class) {
                // Graphs need a refresh ?
                // do we have some
                if (widgetState.graphs != null) {
                    // got some any way, do the update
                    renderWidget(widgetState, -1);
                }
            } else if (widgetFilter.isInstance(null)) {
                renderWidget(widgetState, -1);
            } else if (widgetState.graphs != null) {
                // Maybe one of those toggle graph widget
                synchronized (widgetState.graphs) {
                    // The graphs list is locked while scanning. Each matching graph index is
                    // passed as the toggle to render.
                    int cN = widgetState.graphs.size();
                    for (int j = 0; j < cN; ++j) {
                        if (widgetFilter.isInstance(widgetState.graphs.get(j))) {
                            // we got one
                            renderWidget(widgetState, j);
                        }
                    }
                }
            }
        }
        return null;
    }


    @Override
    public final void onPostExecute(Object results) {
        // Clears the pending-update flag after the task ends.
        lib3c_widget_base.needsUpdate = false;
    }

    /**
     * i of -1 renders the whole widget, otherwise that graph index. With the screen off, only
     * at_widget_graph_2x1 renders. Every Throwable is logged and reported, never rethrown.
     */
    public final void renderWidget(ProfileCache widgetData, int i) {
        try {
            // when the screen is off, only graph widgets are updated
            if (!lib3c_screen_receiver.screenOn) {
                if (widgetData.widget instanceof at_widget_graph_2x1) {
                    try {
                        widgetData.widget.renderWidget(widgetData, context, animate, fullUpdate, i);
                    } catch (Throwable e) {
                        Log.e("3c.widgets", "Failed to render widget " + widgetData.widgetId + " type " + widgetData.widget.getClass().getSimpleName() + " toggle " + i, e);
                        PermissionHelper.logException(e, true);
                    }
                }
                return;
            }
            widgetData.widget.renderWidget(widgetData, context, animate, fullUpdate, i);
        } catch (Throwable e) {
            Log.e("3c.widgets", "Failed to render widget " + widgetData.widgetId + " type " + widgetData.widget.getClass().getSimpleName() + " toggle " + i, e);
            PermissionHelper.logException(e, true);
        }
    }
}
