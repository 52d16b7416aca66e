package lib3c.indicators.widgets;

import android.content.Context;
import android.util.AttributeSet;

import app.core.IconTheme;
import app.core.IntComparator;
import app.core.OverlayLine;
import app.core.OverlayDatabase;
import app.core.ProfileCache;

/**
 * Loads every stored overlay line once, when the view is created, and stacks the ones for its side
 * as ccc71_overlay_system_line children. The runtime type picks the side: the top subclass takes
 * primaryPosition 1 and stacks downward in stored order, the bottom subclass takes primaryPosition
 * 2 and stacks upward walking the list backwards. A plain instance adds no lines. Each line first
 * gets a widget from IconTheme.create, all sharing one ProfileCache. getTotalHeight adds padding
 * and thickness for the same side, which gives the space the stack takes.
 */
public class ccc71_overlay_system extends ccc71_overlay {
    /**
     * 0 when unset, the shared primaryPosition when every line uses the same one, and 3 when
     * positions are mixed.
     */
    public int sideCode = 0;
    public int bottomOffset;
    public boolean uniformSide = false;
    public static final IntComparator DEFAULT_ORDER = new IntComparator(2);
    public OverlayLine[] lines;

    public ccc71_overlay_system(Context context) {
        super(context);
    }

    @SuppressWarnings("unused")
    public ccc71_overlay_system(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void init(Context context) {
        super.init(context);

        OverlayDatabase store = new OverlayDatabase(context);
        lines = store.getLines();
        store.close();

        int size = lines.length;
        // With no stored lines, lines is left as an empty array, no child is added and
        // getTotalHeight returns 0.
        if (size == 0) return;

        // Determine the uniqueness of the side in our list
        if (!uniformSide && lines.length != 0) {
            for (OverlayLine m : lines) {
                // Positions 1, 1, 2 give sideCode 1 after the first two lines, then 3 at the
                // third, where the loop stops.
                if (sideCode == 0) {
                    // Default case
                    sideCode = m.primaryPosition;
                } else if (sideCode != m.primaryPosition) {
                    // Mixed case
                    uniformSide = true;
                    sideCode = 3;
                    break;
                }
            }
            uniformSide = true;
        }

        // Initialize
        ProfileCache profileCache = new ProfileCache(DEFAULT_ORDER);

        for (OverlayLine line : lines) {
            // Every line gets a widget, including lines that belong to the other side.
            line.widget = IconTheme.create(line.dataId, context, profileCache);
        }

        // Add each line
        size = lines.length;
        if (this instanceof ccc71_overlay_system_top) {
            int _s = 0;
            for (OverlayLine m : lines) {
                if (m.primaryPosition != 1) continue;
                ccc71_overlay_system_line tv = new ccc71_overlay_system_line(context, m);
                LayoutParams prams = new LayoutParams(LayoutParams.MATCH_PARENT, m.thickness);
                prams.addRule(ALIGN_PARENT_TOP, -1);
                // Each line sits below the ones above it plus its own padding: lines with padding
                // 2 and thickness 4, then padding 1 and thickness 3, get top margins 2 and 7.
                prams.setMargins(0, _s + m.padding, 0, 0);
                addView(tv, prams);
                _s = _s + m.padding + m.thickness;
            }
        } else if (this instanceof ccc71_overlay_system_bottom) {
            // Walking backwards puts the last stored line nearest the bottom edge.
            for (int i = size - 1; i >= 0; i--) {
                OverlayLine m = lines[i];
                if (m.primaryPosition != 2) continue;
                ccc71_overlay_system_line tv = new ccc71_overlay_system_line(context, m);
                LayoutParams prams = new LayoutParams(LayoutParams.MATCH_PARENT, m.thickness);
                prams.addRule(ALIGN_PARENT_BOTTOM, -1);
                prams.setMargins(0, 0, 0, bottomOffset + m.padding);
                addView(tv, prams);
                // The running offset is kept in the field, not in a local variable.
                bottomOffset = bottomOffset + m.padding + m.thickness;
            }
        }
    }

    /**
     * Matches the margins built in init: the two-line top example above gives 2+4+1+3 = 10.
     */
    public final int getTotalHeight() {
        int _s = 0;
        for (OverlayLine m : lines) {
            if (this instanceof ccc71_overlay_system_top) {
                if (m.primaryPosition == 1) // Top lines only
                    _s = _s + m.padding + m.thickness;
            } else if (this instanceof ccc71_overlay_system_bottom) {
                if (m.primaryPosition == 2) // Bottom lines only
                    _s = _s + m.padding + m.thickness;
            }
        }
        return _s;
    }
}
