/*
 * Draws an overlay line whose color and dash pattern come from an OverlayLine descriptor and whose
 * color, when the descriptor color is 0, follows the widget percent through colorForPercent.
 * buildViews applies a fixed descriptor color once at build time, and updateLine then refreshes
 * the color and percent on each call. When the descriptor has an alternate style, updateLine
 * switches between the primary look and a secondary look depending on lib3c_root.getRootState.
 * Secondary style 5 adds dashed child views to emptyView, and also to secondEmptyView, that slide
 * across the line and are reused on later calls.
 */
package lib3c.indicators.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import app.core.BatteryTempWidget;
import app.core.ThemeHelper;
import app.core.OverlayLine;
import app.core.IconTheme;

import lib3c.lib3c_root;

@SuppressLint("ViewConstructor")
public class ccc71_overlay_system_line extends ccc71_overlay_line {
	/**
	 * Each dash array is passed to setDashedColor for one style code: dashWide for 3, dashEqual
	 * for 2 and dashNarrow for 4.
	 */
	public static final float[] dashWide = new float[] {10, 5, 10, 5};
	public static final float[] dashEqual = new float[] {5, 5, 5, 5};
	public static final float[] dashNarrow = new float[] {10, 5, 5, 5};
    /**
     * Five ARGB colors indexed 0 to 4 by colorForPercent, so index 0 is used for the lowest
     * percent band and index 4 for the highest, or the reverse for BatteryTempWidget.
     */
    public static final int[] colors = new int[] { 0xffff6060, 0xffff8840, 0xffffff60, 0xff60ff60, 0xff50d3ff };

    /**
     * Constructor for regular instances
	 *
	 * @param context Context of the overlay line
	 */
	@SuppressWarnings("unused")
	public ccc71_overlay_system_line(final Context context) {
		super(context);
	}

    /**
     * Constructor used when inflating from XML
	 *
	 * @param context Context of the overlay line
	 * @param attrs Set of attributes for the overlay line
	 */
	@SuppressWarnings("unused")
	public ccc71_overlay_system_line(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Constructor for an overlay described by a descriptor
	 *
	 * @param context Context of the overlay line
	 * @param data Overlay line descriptor
	 */
	public ccc71_overlay_system_line(final Context context, final OverlayLine data) {
		// overlayInfo must be assigned before buildViews runs, since buildViews skips all coloring
		// while overlayInfo is null.
		super(context, 0);
		percent = 0;
		overlayInfo = data;
		this.setFocusable(false);
		this.setClickable(false);
		buildViews(context);
	}

	@Override
	public final void buildViews(Context context) {
		super.buildViews(context);
		context = ThemeHelper.wrapContext(context);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		Display display = wm.getDefaultDisplay();
		display.getMetrics(displayMetrics);

		if (overlayInfo != null) {
			// A color of 0 means no fixed color, so nothing is set here and updateLine picks a
			// percent-based color on each refresh instead.
			if (overlayInfo.color != 0) {
				if (overlayInfo.primaryStyle == 3) { // dashed
					setDashedColor(overlayInfo.color, ccc71_overlay_system_line.dashWide);
				}
				else if (overlayInfo.primaryStyle == 2) { // dotted
					setDashedColor(overlayInfo.color, ccc71_overlay_system_line.dashEqual);
				}
				else if (overlayInfo.primaryStyle == 4) { // dash-dot
					setDashedColor(overlayInfo.color, ccc71_overlay_system_line.dashNarrow);
				}
				else setColor(overlayInfo.color);
			}
		}
	}

	@Override
    public final void updateLine() {
		// overlayInfo must be non-null here because it is dereferenced without a check, while a
		// null widget just gives a percent of 0.
		int percent = overlayInfo.widget != null ? overlayInfo.widget.getPercent() : 0;

		if (overlayInfo.color == 0) {
			if (overlayInfo.primaryStyle == 3) { // dashed
				setDashedColor(colorForPercent(percent), ccc71_overlay_system_line.dashWide);
			}
			else if (overlayInfo.primaryStyle == 2) { // dotted
				setDashedColor(colorForPercent(percent), ccc71_overlay_system_line.dashEqual);
			}
			else if (overlayInfo.primaryStyle == 4) { // dash-dot
				setDashedColor(colorForPercent(percent), ccc71_overlay_system_line.dashNarrow);
			}
			else setColor(colorForPercent(percent));
		}

		IconTheme widget = overlayInfo.widget;
		if (widget == null) {
			Log.w("3c.indicators", "No Widget Data for overlay " + this);
			setPercent(0);
		}
		else {
			// set line percentage
			setPercent(percent);
		}

		if (overlayInfo.hasAltStyle()) {
	    	// The return value picks the look: 0 restores the primary color and removes the
	    	// animation, and any other value applies the secondary style.
	    	int root = lib3c_root.getRootState(this.getContext(), -1);
			if (root == 0) {
				if (overlayInfo.color != 0) {
					if (overlayInfo.primaryStyle == 3) { // dashed
						setDashedColor(overlayInfo.color, ccc71_overlay_system_line.dashWide);
					}
					else if (overlayInfo.primaryStyle == 2) { // dotted
						setDashedColor(overlayInfo.color, ccc71_overlay_system_line.dashEqual);
					}
					else if (overlayInfo.primaryStyle == 4) { // dash-dot
						setDashedColor(overlayInfo.color, ccc71_overlay_system_line.dashNarrow);
					}
					else setColor(overlayInfo.color);
				}

				// remove any running animated views
				if (this.emptyView.getChildCount() != 0) {
					// Animations are cleared from every child before the views are removed, and
					// secondEmptyView is only cleared when emptyView had children.
					for (int i = 0; i < this.emptyView.getChildCount(); i++) {
						View tmp = this.emptyView.getChildAt(i);
						if (tmp != null) tmp.setAnimation(null);
					}
					if (this.secondEmptyView != null) {
						for (int i = 0; i < this.secondEmptyView.getChildCount(); i++) {
							View tmp = this.secondEmptyView.getChildAt(i);
							if (tmp != null) tmp.setAnimation(null);
						}
						this.secondEmptyView.removeAllViews();
					}

					this.emptyView.removeAllViews();
				}
			}
			else {
				// color2 overrides color for the secondary look, but only when the descriptor has
				// a fixed color; when color is 0 the percent-based color is used even if color2 is
				// set.
				int color;
				if (overlayInfo.color2 != 0)
					color = overlayInfo.color2;
				else
					color = overlayInfo.color;

				if (overlayInfo.secondaryStyle == 1)
					setColor(overlayInfo.color != 0 ? color : colorForPercent(percent));

				if (overlayInfo.secondaryStyle == 3) // dashed
					setDashedColor(overlayInfo.color != 0 ? color : colorForPercent(percent), ccc71_overlay_system_line.dashWide);
				else if (overlayInfo.secondaryStyle == 2) // dotted
					setDashedColor(overlayInfo.color != 0 ? color : colorForPercent(percent), ccc71_overlay_system_line.dashEqual);
				else if (overlayInfo.secondaryStyle == 4) // dash-dot
					setDashedColor(overlayInfo.color != 0 ? color : colorForPercent(percent), ccc71_overlay_system_line.dashNarrow);

				// animated style
				if (overlayInfo.secondaryStyle == 5) {
					// Children are created only on the first call, when emptyView is empty, so
					// later calls reuse the running animation instead of stacking new views. The
					// dashed view is thickness pixels wide and fills the parent's height, and it
					// slides across the parent's full width every 2000 ms, repeating forever.
					// primaryPosition 1 moves it from offset 1 to 0, and any other value moves it
					// from 0 to 1.
					if (this.emptyView.getChildCount() == 0) {
						// create and start animation
						TranslateAnimation aLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, (overlayInfo.primaryPosition == 1 ? 1 : 0), Animation.RELATIVE_TO_PARENT, (overlayInfo.primaryPosition == 1 ? 0 : 1), Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
						aLeft.setDuration(2000);
						aLeft.setRepeatCount(TranslateAnimation.INFINITE);

						ccc71_dashed_view dashView = new ccc71_dashed_view(this.getContext());
						if (overlayInfo.color2 != 0)
							dashView.setColor(overlayInfo.color2);
						else
							dashView.setColor(colorForPercent(this.percent));

						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(overlayInfo.thickness, LinearLayout.LayoutParams.MATCH_PARENT);
						emptyView.addView(dashView, lp);
						emptyView.setVisibility(View.VISIBLE);
						dashView.startAnimation(aLeft);

						// Position 2 adds a second dashed view in secondEmptyView that always
						// moves from offset 1 to 0, so the two views run in opposite directions
						// unless the first also ran from 1 to 0.
						if (overlayInfo.primaryPosition == 2) {
							aLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
							aLeft.setDuration(2000);
							aLeft.setRepeatCount(TranslateAnimation.INFINITE);

							dashView = new ccc71_dashed_view(this.getContext());
							if (overlayInfo.color2 != 0)
								dashView.setColor(overlayInfo.color2);
							else
								dashView.setColor(colorForPercent(this.percent));

							lp = new LinearLayout.LayoutParams(overlayInfo.thickness, LinearLayout.LayoutParams.MATCH_PARENT);
							secondEmptyView.addView(dashView, lp);
							secondEmptyView.setVisibility(View.VISIBLE);
							dashView.startAnimation(aLeft);
						}
					}
					else if (overlayInfo.color2 == 0) {
						// On later calls without color2, the existing dashed views are recolored
						// from the percent field rather than from the local percent.
						ccc71_dashed_view dashView = (ccc71_dashed_view) emptyView.getChildAt(0);

						if (dashView != null)
							dashView.setColor(colorForPercent(this.percent));

						if (overlayInfo.primaryPosition == 2) {
							dashView = (ccc71_dashed_view) secondEmptyView.getChildAt(0);

							if (dashView != null)
								dashView.setColor(colorForPercent(this.percent));
						}
					}
				}
			}
		}
	}

    /**
     * Maps a 0 to 100 percent to one of the five colors by integer division, with the scale
     * reversed for BatteryTempWidget. For example, 60 gives 4*60/100 = 2, 100 gives 4, and 24
     * gives 0. For a BatteryTempWidget, 30 becomes 70, which gives 2. Values outside 0 to 100 are
     * clamped, so 130 gives 5 and then 4, while -30 gives -1 and then 0.
     */
    public final int colorForPercent(int usable) {
    	IconTheme widget = overlayInfo.widget;

    	// reverse the scale for this widget type
    	if (widget instanceof BatteryTempWidget)
    		usable = 100 - usable;
		usable = 4 * usable / 100;
    	if (usable > 4) usable = 4;
    	else if (usable < 0) usable = 0;
    	return (ccc71_overlay_system_line.colors[usable]);
    }
}
