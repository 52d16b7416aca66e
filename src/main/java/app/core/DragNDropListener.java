package app.core;

/**
 * Told when a row of a drag-and-drop list is dropped at another position.
 */
public interface DragNDropListener {
    void onItemDragNDrop(int start, long id, int end);
}
