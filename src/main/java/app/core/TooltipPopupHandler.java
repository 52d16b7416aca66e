/*
 * Registers itself as the anchor's long-click and hover listener and shows a text tooltip in a
 * PopupWindow below the anchor. Hovering puts the handler in the static pending slot, which
 * schedules a show after the long-press timeout; a long click shows at once. show hides the
 * previously active handler first, so the two static slots hold at most one pending and one active
 * handler across all anchors. hide clears whichever slot holds this handler, dismisses the popup
 * and cancels the timed hide.
 */
package app.core;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Shows a view's tooltip before Android 8: on a long click, or after the pointer rests on the
 * view. One tooltip is shown at a time (active); pending is the one about to show on hover.
 */
public final class TooltipPopupHandler implements View.OnLongClickListener, View.OnHoverListener,
        View.OnAttachStateChangeListener {
    public static TooltipPopupHandler pending;
    public static TooltipPopupHandler active;

    public final View anchor;
    private final CharSequence text;
    /**
     * Hover-triggered shows pass false, which picks the longer auto-hide delay.
     */
    private final Runnable showTask = () -> show(false);
    private final Runnable hideTask = this::hide;
    private PopupWindow popup;

    public TooltipPopupHandler(View anchor, CharSequence text) {
        this.anchor = anchor;
        this.text = text;
        // Building a handler replaces any long-click and hover listeners the anchor had.
        anchor.setOnLongClickListener(this);
        anchor.setOnHoverListener(this);
    }

    /** Makes handler the one to show after the hover delay, cancelling the one before. */
    public static void setPending(TooltipPopupHandler handler) {
        // Cancels the earlier handler's delayed show, so only the newest hover target can appear.
        if (pending != null) {
            pending.anchor.removeCallbacks(pending.showTask);
        }
        pending = handler;
        if (handler != null) {
            handler.anchor.postDelayed(handler.showTask, ViewConfiguration.getLongPressTimeout());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        show(true);
        return true;
    }

    @Override
    public boolean onHover(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_HOVER_MOVE) {
            // Skipped while this handler is already pending or shown, so continued movement does
            // not restart the delay; a disabled anchor gets no tooltip.
            if (active != this && pending != this && anchor.isEnabled()) {
                setPending(this);
            }
        } else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
            hide();
        }
        // Returning false leaves the hover event to the view's other handling.
        return false;
    }

    private void show(boolean fromTouch) {
        // A delayed show can fire after the anchor has left its window; then nothing is shown.
        if (!anchor.isAttachedToWindow()) {
            return;
        }
        // Cancels this handler's own delayed show, so a long click during the hover delay does not
        // show the tooltip twice.
        if (pending == this) {
            setPending(null);
        }
        if (active != null) {
            active.hide();
        }
        active = this;
        TextView view = new TextView(anchor.getContext());
        view.setText(text);
        view.setTextColor(0xffffffff);
        view.setBackgroundColor(0xe6616161);
        // 8 dp of side padding and half that top and bottom; at density 2 this is 16 px and 8 px.
        int padding = Math.round(8 * anchor.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding / 2, padding, padding / 2);
        popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.showAsDropDown(anchor);
        // Lets a detach of the anchor hide the tooltip; hide removes this listener again.
        anchor.addOnAttachStateChangeListener(this);
        // Drops a hide still queued from an earlier show so the new delay starts fresh.
        anchor.removeCallbacks(hideTask);
        // a tooltip from a long click goes after 2.5 s, one from hovering after 15 s
        anchor.postDelayed(hideTask, fromTouch ? 2500L : 15000L);
    }

    public void hide() {
        // The popup and listener are only touched when this handler is active; for a merely
        // pending handler, a hover exit just cancels the scheduled show.
        if (active == this) {
            active = null;
            if (popup != null) {
                popup.dismiss();
                popup = null;
            }
            anchor.removeOnAttachStateChangeListener(this);
        }
        if (pending == this) {
            setPending(null);
        }
        anchor.removeCallbacks(hideTask);
    }

    @Override
    public void onViewAttachedToWindow(View v) {
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        hide();
    }
}
