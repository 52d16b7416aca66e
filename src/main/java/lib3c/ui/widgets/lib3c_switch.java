/*
 * Plain SwitchCompat subclass offering the two constructors used from code and from layout
 * inflation, with no behaviour of its own.
 */
package lib3c.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * On/off switch; reports changes to its CompoundButton.OnCheckedChangeListener.
 */
public class lib3c_switch extends SwitchCompat {

    public lib3c_switch(Context context) {
        super(context);
    }

    public lib3c_switch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
