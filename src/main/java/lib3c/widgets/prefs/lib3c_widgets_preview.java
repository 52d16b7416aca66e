/*
 * Container that shows a live preview of one widget inside a fixed-height vertical inner layout.
 * Setting a widget id starts a PreviewRefreshTask, and -1 means no widget, so no refresh is
 * started.
 */
package lib3c.widgets.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import core.PreviewRefreshTask;

@SuppressLint("InlinedApi")
public class lib3c_widgets_preview extends LinearLayout {
    public int widgetId = -1;
    public final LinearLayout container;

    public lib3c_widgets_preview(Context context) {
        this(context, null);
    }

    public lib3c_widgets_preview(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Create parent view to place widget into
        container = new LinearLayout(context);
        // A height of 90 dp in pixels; at density 2.0 that is 180 px.
        int size = (int) (getContext().getResources().getDisplayMetrics().density * 90.0f);
        LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, size);
        params2.gravity = Gravity.CENTER;
        params2.weight = 1.0f;
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container, params2);

    }

    /**
     * Walks the view tree recursively, so no child of the preview can take focus or clicks.
     */
    public static void disableFocusAndClicks(View view) {
        view.setFocusable(false);
        view.setClickable(false);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int count = group.getChildCount();
            for (int i = 0; i < count; i++) {
                disableFocusAndClicks(group.getChildAt(i));
            }
        }
    }

    public final void refreshPreview() {
        // With no widget id there is nothing to render.
        if (widgetId == -1) {
            return;
        }

        new PreviewRefreshTask(this, getContext()).launch();
    }

    @Override
    public final void finalize() throws Throwable {
        super.finalize();
        widgetId = -1;
    }

    public void setWidgetId(int id) {
        // Setting the same id again does not start a new refresh.
        if (widgetId == id) return;
        widgetId = id;

        refreshPreview();
    }
}
