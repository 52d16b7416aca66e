/*
 * Sizes the 2x1 graph to 360x72 density-scaled pixels, doubled on large screens, before
 * super.initWidgetState runs; density 3.0 gives 1080x216.
 */
package ccc71.at.widgets;

import android.content.Context;

import app.core.PowerUtil;
import app.core.ProfileCache;

@SuppressWarnings("ALL")
public class at_widget_graph_5x1 extends at_widget_graph_2x1 {
	@Override
	public final void initWidgetState(Context context, ProfileCache s)  {
		float factor = context.getResources().getDisplayMetrics().density;
		if (PowerUtil.isLargeScreen(context))
			factor *= 2.0f;
		graphWidth = (int) (360 * factor + 0.5f);
		graphHeight = (int) (72 * factor + 0.5f);
		super.initWidgetState(context, s);
	}
	
}
