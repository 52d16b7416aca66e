package lib3c.indicators.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * No behaviour of its own; both constructors only delegate to ccc71_overlay_system.
 */
public class ccc71_overlay_system_top extends ccc71_overlay_system {
    /**
     * Constructor
	 *
	 * @param context Context of the overlay top
	 */
	public ccc71_overlay_system_top(Context context) {
		super(context);
	}
    /**
     * Constructor
	 *
	 * @param context Context of the overlay top
	 * @param attrs Set of attributes for the overlay top
	 */
	@SuppressWarnings("unused")
	public ccc71_overlay_system_top(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
}
