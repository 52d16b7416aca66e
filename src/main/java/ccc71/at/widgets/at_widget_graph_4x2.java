/*
 * Sizes the 2x1 graph 288 wide and twice the rounded 72-unit height, doubled on large screens;
 * density 1.5 gives 432x216, before super.initWidgetState.
 */
package ccc71.at.widgets;

import android.content.Context;

import app.core.PowerUtil;
import app.core.ProfileCache;

@SuppressWarnings("ALL")
public class at_widget_graph_4x2 extends at_widget_graph_2x1 {
	@Override
	public final void initWidgetState(Context context, ProfileCache s)  {
		float factor = context.getResources().getDisplayMetrics().density;
		if (PowerUtil.isLargeScreen(context))
			factor *= 2.0f;
		graphWidth = (int) (288 * factor + 0.5f);
		graphHeight = 2*(int) (72 * factor + 0.5f);
		super.initWidgetState(context, s);
	}
	
}
