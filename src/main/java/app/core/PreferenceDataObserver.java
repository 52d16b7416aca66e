/*
 * Observable over RecyclerHolder entries that pushes preference adapter changes to each holder's
 * RecyclerView. notifyChanged flags a full change and requests layout when the adapter update
 * queue holds nothing pending. notifyPreferenceRangeChanged adds one update of type 4 to that
 * queue. Only when it becomes the first pending update does it schedule processing, either by
 * posting the view's traversal runnable on animation or by setting a flag and requesting layout.
 * Both notifiers walk the observers from last to first.
 */
package app.core;

import android.database.Observable;

import androidx.preference.Preference;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.WeakHashMap;

public final class PreferenceDataObserver extends Observable<RecyclerHolder> {
	
	public PreferenceDataObserver() {
		
	}

	public boolean hasObservers()
	{
		return !mObservers.isEmpty();
	}

	
	public void notifyChanged()
	{
		for (int i = mObservers.size() - 1; i >= 0; i--) {
			RecyclerHolder holder = mObservers.get(i);
			RecyclerView holderRv = holder.recyclerView;
			holderRv.g(null);

			holderRv.d0.e = true;
			holderRv.R(true);
			// Layout is requested only when no updates are queued.
			if (!holderRv.d.hasPendingUpdates()) {
				holderRv.requestLayout();
			}
		}
	}

	public void notifyPreferenceRangeChanged(int positionStart, int itemCount, Preference parent)
	{
		for (int i = mObservers.size() - 1; i >= 0; i--) {
			RecyclerHolder holder = mObservers.get(i);
			RecyclerView holderRv = holder.recyclerView;
			holderRv.g(null);
			AdapterUpdateQueue update = holderRv.d;
			ArrayList mPendingUpdates = (ArrayList) update.pendingUpdates;
			// Ranges with fewer than one item queue nothing for this observer and schedule
			// nothing.
			if (itemCount < 1) {
				continue;
			}
			// 4 marks an item update
			mPendingUpdates.add(update.obtainUpdate(parent, 4, positionStart, itemCount));
			update.updateTypes |= 4;
			// With more than one pending update, scheduling has already been done by the first, so
			// later ones just join the list.
			if (mPendingUpdates.size() != 1) {
				continue;
			}

			holder.getClass();
			int result[] = RecyclerView.u0;
			RecyclerView rv = holder.recyclerView;
			// With both view flags set the traversal runnable is posted for the next animation
			// frame; otherwise the view sets its y flag and asks for layout directly.
			if (rv.r && rv.q) {
				LayoutUpdateRunnable mTraversalRunnable = rv.h;
				WeakHashMap cache = InsetsHelper.cache;
				rv.postOnAnimation(mTraversalRunnable);
			} else {
				rv.y = true;
				rv.requestLayout();
			}
		}
	}
}
