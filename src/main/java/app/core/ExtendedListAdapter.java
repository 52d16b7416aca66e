/*
 * Interface joining Android's ListAdapter with DragNDropListener without adding methods.
 */
package app.core;

import android.widget.ListAdapter;

public interface ExtendedListAdapter extends ListAdapter, DragNDropListener {
}
