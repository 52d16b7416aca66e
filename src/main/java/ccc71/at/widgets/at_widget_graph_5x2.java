/*
 * Sizes the graph 360 wide and twice the rounded 72-unit height, doubled on large screens; density
 * 1.33 gives 479 wide and 2×96=192 high.
 */
package ccc71.at.widgets;

import android.content.Context;

import app.core.PowerUtil;
import app.core.ProfileCache;

@SuppressWarnings("ALL")
public class at_widget_graph_5x2 extends at_widget_graph_2x1 {
	@Override
	public final void initWidgetState(Context context, ProfileCache s)  {
		float factor = context.getResources().getDisplayMetrics().density;
		if (PowerUtil.isLargeScreen(context))
			factor *= 2.0f;
		graphWidth = (int) (360 * factor + 0.5f);
		graphHeight = 2*(int) (72 * factor + 0.5f);
		super.initWidgetState(context, s);
	}
	
}
