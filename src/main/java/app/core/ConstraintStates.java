package app.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;

/**
 * This parses a state's size range and the layout to use within it
 */
public final class ConstraintStates {
    public int layoutId = -1; // The layout ID to be applied if active.
    public float minWidth = Float.NaN;
    public float minHeight = Float.NaN;
    public float maxWidth = Float.NaN;
    public float maxHeight = Float.NaN;

    public ConstraintStates(Context context, XmlResourceParser parser) {
        AttributeSet attrs = Xml.asAttributeSet(parser);
        TypedArray a = context.obtainStyledAttributes(attrs, ConstraintStyleable.STATE_VARIANT);
        final int indexCount = a.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int attr = a.getIndex(i);
            if (attr == 0) {
                layoutId = a.getResourceId(attr, layoutId);
                String type = context.getResources().getResourceTypeName(layoutId);
                String name = context.getResources().getResourceName(layoutId);
                if ("layout".equals(type)) {
                } else {
                }
            } else if (attr == 1) {
                maxHeight = a.getDimension(attr, maxHeight);
            } else if (attr == 2) {
                minHeight = a.getDimension(attr, minHeight);
            } else if (attr == 3) {
                maxWidth = a.getDimension(attr, maxWidth);
            } else if (attr == 4) {
                minWidth = a.getDimension(attr, minWidth);
            } else {
                Log.v("ConstraintLayoutStates", "Unknown tag");
            }
        }
        a.recycle();
    }

    /**
     * Does the current width and height fit in the constraints
     *
     * @param width  -- the current width
     * @param height -- the current height
     * @return true of width and height fit in constraints
     */
    public boolean isInRange(float width, float height) {
        if (!Float.isNaN(minWidth) && width < minWidth) {
            return false;
        }
        if (!Float.isNaN(minHeight) && height < minHeight) {
            return false;
        }
        if (!Float.isNaN(maxWidth) && width > maxWidth) {
            return false;
        }
        if (!Float.isNaN(maxHeight) && height > maxHeight) {
            return false;
        }
        return true;
    }
}
