/*
 * Gallery view that lists the installed widget ids and tells a listener when the user selects a
 * different one. It reads the shared static lib3c_widget_base.widgetIds list directly, so clearing
 * or rebuilding that list elsewhere changes what the gallery sees. setWidgetId selects a widget
 * from code without firing the listener, while onItemSelected reports only real changes.
 */
package lib3c.widgets.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

import app.core.CommunityShareTask;
import core.SelectionHelper;
import core.WidgetChangeListener;

import java.util.ArrayList;

import lib3c.widgets.lib3c_widget_base;

@SuppressLint("InlinedApi")
@SuppressWarnings("unused")
public class lib3c_widgets_gallery extends Gallery implements AdapterView.OnItemSelectedListener {
    public final Context context;
    public WidgetChangeListener changeListener;
    public final ArrayList<Integer> widgetIds = new ArrayList<>();
    /**
     * The same list object as lib3c_widget_base.widgetIds, not a copy; in edit mode it is an empty
     * list.
     */
    public final ArrayList<Integer> widgets;
    public final SelectionHelper selectionHelper = new SelectionHelper(this);
    /**
     * Id of the selected widget. It is compared against the list to find the position and to skip
     * repeated selections.
     */
    public int widgetId;

    public lib3c_widgets_gallery(Context context) {
        this(context, null);
    }

    public lib3c_widgets_gallery(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public lib3c_widgets_gallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
        this.widgetIds.clear();

        // The layout editor gets an empty list, so no widget code runs there.
        if (isInEditMode()) {
            // No widgets in edit mode
            this.widgets = new ArrayList<>();
        } else {
            // Ensure that we've initialized the widget list
            lib3c_widget_base.ensureInitialized(context);

            int widgetCount = lib3c_widget_base.widgetIds.size();
            this.widgets = lib3c_widget_base.widgetIds;
            new CommunityShareTask(this, widgetCount, context, 3).launchSerial();
        }

    }


    /**
     * Returns the widget id at the selected item id, or 0 if the lookup throws. That happens, for
     * example, when nothing is selected or the list is empty.
     */
    public int getCurrentWidget() {
        int ret = 0;

        try {
            ret = widgets.get((int)getSelectedItemId());
        }
        catch (Exception e) {
        }

        return ret;
    }

    /**
     * Linear search for widgetId in the list. It returns 0 when the id is absent, the same as when
     * it is first.
     */
    public int getSelectedIndex() {
        int position = 0;
        for (int i=0; i<widgets.size(); i++) {
            if (widgets.get(i) == widgetId) {
                position = i;
                break;
            }
        }
        return position;
    }

    public int getWidgetCount() {
        return widgets.size();
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Ignore repeated selection of the same widget
        if (widgetId == getCurrentWidget()) return;
        widgetId = getCurrentWidget();

        if (changeListener != null) {
            changeListener.onWidgetChanged(getCurrentWidget());
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> arg0) {

    }

    /**
     * An id of -1 is ignored. Any other id is stored even when it is not in the list, and then the
     * gallery scrolls to its position if that differs from the current one.
     */
    public void setCurrentWidget(int id) {
        if (id == -1) return;
        widgetId = id;
        int size = widgets.size();
        if (size == 0) return;
        for (int i=0; i<size; i++) {
            if (widgets.get(i) == widgetId) {
                if (getSelectedItemPosition() != i) {
                    setSelection(i, true);
                }
                break;
            }
        }
    }

    public void setOnWidgetChangeListener(WidgetChangeListener listener) {
        changeListener = listener;
    }

    public void setWidgetId(int id) {
        if (widgetId == id) return;
        widgetId = id;

        // Detach the listener so that selecting from code doesn't trigger it
        setOnItemSelectedListener(null);
        setCurrentWidget(widgetId);
        setOnItemSelectedListener(this);
    }

}
