/*
 * Loads the saved line configurations from LineDatabase in the background, resolves each to a
 * registered widget and its display text, then rebuilds the overlay screen's drag-and-drop list.
 * doInBackground fills the lines and lineMaps fields, and onPostExecute reads them to build the
 * new adapter, so it must run afterwards.
 */
package app.battery;

import android.os.Bundle;

import com.terlici.dragndroplist.DragNDropListView;

import java.util.ArrayList;
import java.util.HashMap;

import lib3c.indicators.prefs.at_line_overlay;

public class LineOverlayLoader extends BackgroundTask {
    public final at_line_overlay overlay;
    public LineConfig[]          lines;
    public ArrayList<HashMap<String, String>> lineMaps = new ArrayList<HashMap<String, String>>();

    public LineOverlayLoader(at_line_overlay _overlay) {
        super(10);
        overlay = _overlay;
    }

    @Override
    public Object doInBackground(Object[] params) {
        LineDatabase db = new LineDatabase(overlay.getApplicationContext());
        lines = db.loadLines();
        // The database is closed straight after loading because the loop below only uses the
        // returned array.
        db.close();

        for (LineConfig line : lines) {
            // Null entries in the loaded array are skipped and get no map entry.
            if (line == null) {
                continue;
            }

            // Look up the widget shown on this line
            ListItem widget = WidgetRegistry.getWidgetById(line.widgetId);
            // Lines whose widgetId matches no registered widget are skipped too.
            if (widget == null) {
                continue;
            }

            // Get widget text
            widget.title = overlay.getString(widget.priority);

            // Pass the line's widget text to the array adapter
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("NAME", widget.title);
            lineMaps.add(map);
        }

        return null;
    }

    @Override
    public void onPostExecute(Object result) {
        DragNDropListView dd = (DragNDropListView) overlay.findViewById(ViewIds2.lv_overlay_lines);
        Bundle state = ViewUtils.saveState(dd);
        // Allow for adapter with existing expansion states
        lib3c.indicators.prefs.OverlayLineAdapter oldAdapter = (lib3c.indicators.prefs.OverlayLineAdapter) dd.getAdapter();
        // Passes on the previous adapter's expandedLines so expanded rows stay expanded; on a
        // first load there is no adapter yet, and null is passed.
        lib3c.indicators.prefs.OverlayLineAdapter adapter = new lib3c.indicators.prefs.OverlayLineAdapter(overlay, this.lines, this.lineMaps,
                LayoutIds3.at_line_overlay_item, new String[] { "NAME" },
                new int[] { ViewIds2.name }, ViewIds2.move_bar,
                oldAdapter != null ? oldAdapter.expandedLines : null);
        dd.setDragNDropAdapter(adapter);
        ViewUtils.restoreState(dd, state);
    }
}
