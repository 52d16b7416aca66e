/*
 * Runs a follow-up action when an animation ends, picked by the mode given at construction. Modes
 * 0 and 1 treat the target as a SwipeRefreshLayout, and every other mode hides it as a
 * LinearLayout. Start and repeat events are ignored.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class AnimationCallback implements Animation.AnimationListener {
	private final ViewGroup target;
	/**
	 * Values 0 and 1 need a SwipeRefreshLayout target and any other value needs a LinearLayout, or
	 * the cast in onAnimationEnd throws ClassCastException.
	 */
	private final int mode;

	public AnimationCallback(ViewGroup target, int mode) {
		this.mode = mode;
		this.target = target;
	}

	@Override
	public void onAnimationEnd(Animation params) {
		switch (mode) {
			case 0:
				SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) target;
				if (swipeRefreshLayout.c_3) {
					// 255 is the top of the 0–255 alpha range, so it is fully opaque before
					// start().
					swipeRefreshLayout.B.setAlpha(255);
					swipeRefreshLayout.B.start();
					if (swipeRefreshLayout.H) {
						ValueListener coff = swipeRefreshLayout.b;
						if (coff != null) {
							// Assumes the listener is a WrapperListener; any other ValueListener
							// implementation would throw ClassCastException here.
							RouteTarget boff = ((WrapperListener)coff).target;
							// Hands the wrapped target its own pendingItem, re-sending the value
							// it already holds.
							boff.dispatch(boff.pendingItem);
						}
					}
					swipeRefreshLayout.n = swipeRefreshLayout.u.getTop();
				} else {
					swipeRefreshLayout.l();
				}
				break;
			case 1:
				SwipeRefreshLayout swipeRefreshLayout2 = (SwipeRefreshLayout) target;
				if (!swipeRefreshLayout2.s) {
					swipeRefreshLayout2.p(null);
				}
				break;
			default:
				((LinearLayout) target).setVisibility(View.GONE);
				break;
		}
	}

	@Override
	public void onAnimationRepeat(Animation params) {
	}

	@Override
	public void onAnimationStart(Animation params) {
	}
}
