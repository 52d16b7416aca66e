/*
 * Single touch listener whose kind picks the behaviour applied to its target. Both cases return
 * false, which leaves the event unconsumed so the view's normal touch handling still runs.
 */
package app.core;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.appcompat.widget.ListPopupWindow;

import lib3c.notifications.activities.lib3c_notification_packs;

public final class TouchDispatcher implements View.OnTouchListener {
    public final int kind;
    public final Object target;

    public TouchDispatcher(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (this.kind) {
            case 0:
                ListPopupWindow listPopupWindow = (ListPopupWindow) this.target;
                DropDownRunnable dropDownRunnable = listPopupWindow.s;
                Handler handler = listPopupWindow.x;
                PopupWindow popupWindow = listPopupWindow.C;
                int action = motionEvent.getAction();
                int x = (int) motionEvent.getX();
                int y = (int) motionEvent.getY();
                // Action 0 is ACTION_DOWN and 1 is ACTION_UP. A down inside the bounds of the
                // showing popup schedules the drop-down runnable after 250 ms, and an up removes
                // it. The runnable therefore fires only if the press lasts 250 ms, and other
                // actions leave it scheduled.
                if (action == 0 && popupWindow != null && popupWindow.isShowing() && x >= 0 && x < popupWindow.getWidth() && y >= 0 && y < popupWindow.getHeight()) {
                    handler.postDelayed(dropDownRunnable, 250);
                } else if (action == 1) {
                    handler.removeCallbacks(dropDownRunnable);
                }
                return false;
            default:
                lib3c_notification_packs packs = (lib3c_notification_packs) this.target;
                View view2 = packs.selectedView;
                // The previously selected view's background is reset to 0 unless it is the view
                // just touched. The touched view then receives the highlight color and is
                // remembered as the selection.
                if (view2 != null && view2 != view) {
                    view2.setBackgroundColor(0);
                }
                packs.selectedView = view;
                view.setBackgroundColor(1090519039);
                return false;
        }
    }
}
