package app.core;

import android.content.Context;

import java.util.ArrayList;

import lib3c.db.SearchHistoryDatabase;
import lib3c.widgets.lib3c_widget_base;

/**
 * Widgets whose settings changed (a new refresh rate, a loaded configuration) are queued, then
 * redrawn together. With the widgets database, their ids also leave its deleted_widgets table, as
 * they are in use.
 */
public final class BatchWidgetUpdater extends SearchHistoryDatabase {
    public final boolean withDatabase;
    public final ArrayList<Integer> widgetIds = new ArrayList<>();

    public BatchWidgetUpdater(Context context) {
        super(context, (SqlSource) null);
        this.withDatabase = false;
    }

    public BatchWidgetUpdater(Context context, SqlSource widgetsDb) {
        super(context, widgetsDb);
        this.withDatabase = true;
    }

    public void add(int widgetId) {
        if (!widgetIds.contains(widgetId)) widgetIds.add(widgetId);
    }

    public void addWidget(int widgetId) {
        add(widgetId);
    }

    /**
     * A widget took the settings of another (previousId, the id its saved configuration was made
     * with); graph names which of its graphs, null for its only one. It is redrawn with the next
     * update.
     */
    public void updateWidget(int widgetId, String graph, int previousId) {
        add(widgetId);
    }

    public void update() {
        flush();
    }

    /** Redraws the queued widgets and empties the queue. */
    public void flush() {
        if (widgetIds.isEmpty()) return;
        int[] ids = new int[widgetIds.size()];
        for (int i = 0; i < ids.length; i++) ids[i] = widgetIds.get(i);
        widgetIds.clear();
        if (withDatabase) {
            for (int id : ids) {
                getDatabase().delete("deleted_widgets", "id = ?", new String[]{String.valueOf(id)});
            }
            close();
        }
        lib3c_widget_base.updateWidgets(context, null, false, false, false, ids);
    }
}
