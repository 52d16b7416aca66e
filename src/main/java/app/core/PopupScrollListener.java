/*
 * Scroll listener for a ListPopupWindow's list. When a touch scroll starts, it cancels the popup's
 * pending ResizePopupRunnable and runs it at once. onScroll does nothing.
 */
package app.core;

import android.widget.AbsListView;
import android.widget.PopupWindow;

import androidx.appcompat.widget.ListPopupWindow;

public final class PopupScrollListener implements AbsListView.OnScrollListener {
    public final ListPopupWindow popup;

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        ListPopupWindow popup = this.popup;
        ResizePopupRunnable resizeRunnable = popup.q;
        PopupWindow window = popup.y;
        // Scroll state 1 is AbsListView.SCROLL_STATE_TOUCH_SCROLL; idle and fling states are
        // ignored.
        if(scrollState == 1) {
            // Mode 2 is PopupWindow.INPUT_METHOD_NOT_NEEDED; in that mode, or when the window has
            // no content view yet, no resize is done.
            if(window.getInputMethodMode() == 2) {
                return;
            }

            if(window.getContentView() == null) {
                return;
            }
            else {
                popup.u.removeCallbacks(resizeRunnable);
                resizeRunnable.run();
            }
        }
    }

    public PopupScrollListener(ListPopupWindow popup) {
        super();
        this.popup = popup;
    }
}
