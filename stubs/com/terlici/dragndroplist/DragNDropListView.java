package com.terlici.dragndroplist;

// SKELETON
public class DragNDropListView {
    public Object getAdapter() {
        return null;
    }
    public void setOnItemDragNDropListener(lib3c_line_overlay p0) {
    }
}
