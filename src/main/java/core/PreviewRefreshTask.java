package core;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import app.core.AsyncTaskBase;

import lib3c.widgets.lib3c_widgets_server;
import lib3c.widgets.prefs.lib3c_widgets_preview;

/**
 * Rebuilds the preview of the widget being edited: the widget's views are made again from its
 * settings in the background, then shown in the preview, which takes no clicks.
 */
public final class PreviewRefreshTask extends AsyncTaskBase<Void, Void, RemoteViews> {
    public final lib3c_widgets_preview preview;
    public final Context context;
    public final int widgetId;

    public PreviewRefreshTask(lib3c_widgets_preview preview, Context context) {
        this.preview = preview;
        this.context = context;
        this.widgetId = preview.widgetId;
    }

    public void launch() {
        execute();
    }

    @Override
    public RemoteViews doInBackground(Void[] params) {
        lib3c_widgets_server server = new lib3c_widgets_server(context.getApplicationContext());
        server.refreshWidget(widgetId);
        return server.getWidgetViews(widgetId);
    }

    @Override
    public void onPostExecute(RemoteViews views) {
        // The preview may show another widget by now
        if (views == null || preview.widgetId != widgetId) return;
        try {
            preview.container.removeAllViews();
            // made as the launcher makes widgets: the screen's own inflater makes views no remote view may set
            View view = views.apply(context.getApplicationContext(), preview.container);
            lib3c_widgets_preview.disableFocusAndClicks(view);
            preview.container.addView(view);
        } catch (Exception e) {
            Log.e("3c.widgets", "Failed to show preview of widget " + widgetId, e);
        }
    }
}
