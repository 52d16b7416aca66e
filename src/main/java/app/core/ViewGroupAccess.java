package app.core;

import android.view.View;

/**
 * What a bounds check needs from a layout: its start and end, its children and their edges.
 */
public interface ViewGroupAccess {
    int getParentStart();

    int getParentEnd();

    View getChildAt(int index);

    int getChildStart(View child);

    int getChildEnd(View child);
}
