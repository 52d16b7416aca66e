/*
 * Turns touch events on a graph view into horizontal panning and two-finger zooming. It drives a
 * GraphHost and, when the host has an event listener, a BatteryGraphFragment. Touch-down records
 * the start x. Each move then either shifts the graph by the x step or scales it by the ratio of
 * finger spans. Up or cancel clears the zooming and moved flags. The last x and the last span live
 * in the static touchState, which every instance shares, while zooming, moved and scrollDistance
 * belong to each instance.
 */
package app.core;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import ccc71.bmw.R;

import java.util.ArrayList;
import java.util.Date;

import lib3c.app.battery.widgets.ccc71_graph_view;
import lib3c.app.battery.widgets.ccc71_history_view;

public final class GraphZoomTouchListener {
	public static final ItemCallback touchState;
	public boolean zooming;
	public boolean moved;
	public int scrollDistance;
	public int touchSlop;

	static {
		touchState = new ItemCallback();
	}

	public GraphZoomTouchListener(Context context) {
		zooming = false;
		moved = false;
		// The slop is five times the display density, so at density 2.0 it is 10 px.
		touchSlop =
			(int) ((context.getResources().getDisplayMetrics().density * ((float) 5)));
	}

	public boolean onTouch(View view, MotionEvent event, GraphHost graphHost) {
		boolean result = false;
		float pointerX = 1.0F;
		int action = event.getAction();
		ItemCallback pos = touchState;
		switch (action) {
			case MotionEvent.ACTION_UP:
				// Returns true only after a pan beyond the slop, a zoom or a pointer lift, so a
				// plain tap is not consumed here.
				if (moved || zooming) {
					moved = false;
					view.cancelLongPress();
					zooming = false;
					return true;
				} else {
					return false;
				}
			case MotionEvent.ACTION_MOVE:
				if (zooming) {
					float pointerChange;
					// The factor is the new span over the previous one: spans of 200 then 240 give
					// 1.2, and 240 becomes the new base. Unless lastSpan is nonzero and exactly
					// two pointers are down, the factor stays 1.0 and zoomBy is still called with
					// it.
					if (pos.lastSpan != 0 && event.getPointerCount() == 2) {
						pointerChange = event.getX(1) - event.getX(0);
						pointerX = (pointerChange / (float) pos.lastSpan);
						pos.lastSpan = (int) (event.getX(1) - event.getX(0));
					}
					// A zero factor, from two pointers at the same x, skips the zoom.
					if (pointerX != 0.0F) {
						graphHost.zoomBy(pointerX);
						moved = true;
						if (graphHost.getOnEvent() != null) {
							OnEventListener listener = graphHost.getOnEvent();
							float factor = graphHost.getZoomFactor();
							BatteryGraphFragment fragment =
								(BatteryGraphFragment) listener;
							PrefsStore store = DisplayUtil.getPrefs();
							PrefsEditor editor = new PrefsEditor(store);
							// The new zoom factor is saved under graphZoom. A nonzero
							// graphSinceView setting is reset to 0 in both the fragment and
							// storage before the length label is refreshed.
							editor.putFloat("graphZoom", factor);
							DisplayUtil.commit(editor);
							if (DisplayUtil.getPrefs().getInt("graphSinceView", 0) != 0) {
								fragment.sinceView = 0;
								BatteryUiUtils.saveGraphSinceView(0);
							}
							fragment.updateGraphLengthLabel();
						}
					}
					result = true;
					return result;
				} else {
					// The step is measured from the previous x, and lastX moves on each event, so
					// each move shifts the graph only by its own step.
					int diffX = (int) (event.getX() - (float)pos.lastX);
					pos.lastX = (int) event.getX();
					if (diffX != 0) {
						float scrollDelta = diffX;
						graphHost.shiftBy(scrollDelta);
						scrollDistance += diffX;
						// scrollDistance is the signed sum since touch-down, so wobbling back and
						// forth within the slop does not count as a drag.
						if (scrollDistance > touchSlop || scrollDistance < -touchSlop) {
							view.cancelLongPress();
							moved = true;
						}
						if (graphHost.getOnEvent() == null) {
							return true;
						}
						OnEventListener listener = graphHost.getOnEvent();
						graphHost.getShift();
						BatteryGraphFragment fragment = (BatteryGraphFragment) listener;
						if (view instanceof ccc71_graph_view) {
							ccc71_graph_view graphView = (ccc71_graph_view) view;
							ccc71_history_view historyView = (ccc71_history_view) fragment.rootView.findViewById(R.id.bmw_history_text);
							Date[] range = graphView.getDateRange();
							historyView.setViewLimits(range);
							// The fragment's history list is used first, then the cached history.
							// With no list, or fewer than two entries, the pan ends here.
							ArrayList data = fragment.historyData;
							if (data == null) {
								data = BatteryHistoryStore.cachedHistory;
							}
							if (data == null) {
								result = true;
								return result;
							}
							int size = data.size();
							result = true;
							if (size <= 1) {
								return result;
							}
							HistoryEntry first = (HistoryEntry) data.get(0);
							HistoryEntry last = (HistoryEntry) ListUtils.getFromEnd(data, 1);
							if (first == null || last == null) {
								return result;
							}
							Date[] bounds = {first.date, last.date};
							Date left = range[0];
							Date dataStart = bounds[0];
							boolean leftTrue = left.after(dataStart);
							float scrollDelta2 = scrollDelta;
							// At the left end, where the visible start is not after the first
							// entry's date, a positive step calls onDuration with that date. At
							// the right end a negative step calls onPosition with the last date.
							// At most one of them fires per event.
							if (!leftTrue && scrollDelta > 0.0F) {
								fragment.onDuration(dataStart.getTime());
								return result;
							}
							Date right = range[1];
							Date dataEnd = bounds[1];
							boolean rightTrue = right.before(dataEnd);
							scrollDelta = scrollDelta2;
							if (!rightTrue && scrollDelta < 0.0F) {
								fragment.onPosition(dataEnd.getTime());
								return result;
							}
							return result;
						}
					}
					return true;
				}
			case MotionEvent.ACTION_CANCEL:
				view.cancelLongPress();
				zooming = false;
				moved = false;
				return true;
			case MotionEvent.ACTION_DOWN:
				// Touch-down resets the drag sum and stores the start x, but returns false so the
				// event stays unconsumed.
				scrollDistance = 0;
				pos.lastX = (int) event.getX();
				return false;
			case MotionEvent.ACTION_POINTER_DOWN:
			case 261:
				// A second pointer starts zooming with the current span as the base, and cancels
				// the long press so the pinch is not read as one.
				pos.lastSpan = (int) (event.getX(1) - event.getX(0));
				zooming = true;
				view.cancelLongPress();
				return true;
			case MotionEvent.ACTION_POINTER_UP:
			case 262:
				// A lifted pointer marks the gesture as moved, so the next up event is still
				// consumed and resets both flags.
				moved = true;
				return false;
			default:
				return false;
		}
	}

	public GraphZoomTouchListener() {}
}
