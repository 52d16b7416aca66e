/*
 * Horizontal scroll view that keeps a drag only while it can still scroll in that direction. It
 * records the last touch point on each move and sets a lock flag. That flag tells onTouchEvent to
 * refuse moves, which lets a parent take the gesture.
 */
package ccc71.utils.android;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class HorizontalScrollView extends android.widget.HorizontalScrollView {
	public interface OnScrollListener {
	}

	float lastY;
	float lastX;
	boolean scrollLocked=false;

	public HorizontalScrollView(final Context context) {
		this(context, null);
	}

	public HorizontalScrollView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
	
	private OnScrollListener scrollListener;
	
	public void setOnScrollViewListener(final OnScrollListener listener) {
		this.scrollListener = listener;
	}

	@Override
	public boolean onTouchEvent(final MotionEvent ev) {
		final int action = (ev.getAction() & MotionEvent.ACTION_MASK);
		Log.d("android_tuner","HSV scroll touch: " + String.format("0x%08x", action));
		if (action == MotionEvent.ACTION_DOWN)
			return super.onTouchEvent(ev);
		// Moves scroll only when nothing has locked the gesture and the first child is wider than
		// the view.
		if (!scrollLocked && getChildAt(0).getWidth() > getWidth())
			return super.onTouchEvent(ev);
		else
			return false; //don't scroll
	}
	
	@Override
	public boolean onInterceptTouchEvent(final MotionEvent ev) {
		final int action = (ev.getAction() & MotionEvent.ACTION_MASK);
		// A new gesture clears the lock and sets the starting point for the move deltas.
		if (action == MotionEvent.ACTION_DOWN) {
			lastX = ev.getX();
			lastY=ev.getY();
			scrollLocked=false;
		} else if (action == MotionEvent.ACTION_MOVE) {
			float pos_delta_x = ev.getX() - lastX;
			float pos_delta_y = ev.getY() - lastY;
			lastX=ev.getX();
			lastY=ev.getY();
			// Only moves that are mostly horizontal are judged, and vertical ones are left to the
			// default handling.
			if (Math.abs(pos_delta_x) > Math.abs(pos_delta_y) && pos_delta_x != 0) {
				int child_width = this.getChildAt(0).getWidth();
				int hsv_width = this.getWidth();
				if (child_width <= hsv_width) {
					scrollLocked=true;
					return false;
				} else {
					int curr_pos = this.getScrollX();
					// For example, with a width of 400, a child of 1000 and scrollX 600, the view
					// shows the right end. A leftward drag then locks, so the parent can handle
					// it.
					if ((pos_delta_x < 0 && hsv_width + curr_pos >= child_width)
							|| (pos_delta_x > 0 && curr_pos <= 0)) { //done scrolling
						scrollLocked=true;
						return false;
					} else {
						// The view can still scroll this way, so it stops the parent from
						// intercepting the rest of the gesture.
						getParent().requestDisallowInterceptTouchEvent(true);
						scrollLocked=false;
					}
				}
			}
		}

		return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	protected void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}
}
