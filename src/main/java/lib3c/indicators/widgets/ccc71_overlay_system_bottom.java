package lib3c.indicators.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Bottom variant of ccc71_overlay_system: its type alone makes init stack the primaryPosition 2
 * lines upward from the bottom edge, and makes getTotalHeight count only those lines.
 */
public class ccc71_overlay_system_bottom extends ccc71_overlay_system {
    @SuppressWarnings("unused")
    public ccc71_overlay_system_bottom(Context context) {
        super(context);
    }

    @SuppressWarnings("unused")
    public ccc71_overlay_system_bottom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
