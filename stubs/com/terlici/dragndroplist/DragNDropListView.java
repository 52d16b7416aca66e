package com.terlici.dragndroplist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.core.DragNDropListener;

/**
 * Stand-in for the drag-and-drop list view library (not on Maven Central): a plain list that
 * shows its adapter's rows. Rows cannot be dragged, so the drop listener is kept but never told.
 */
public class DragNDropListView extends ListView {
    public DragNDropListener dropListener;

    public DragNDropListView(Context context) {
        super(context);
    }

    public DragNDropListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragNDropListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnItemDragNDropListener(DragNDropListener listener) {
        this.dropListener = listener;
    }

    public void setDragNDropAdapter(ListAdapter adapter) {
        setAdapter(adapter);
    }
}
