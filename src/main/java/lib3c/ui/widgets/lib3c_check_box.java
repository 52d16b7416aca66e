/*
 * A check box with an optional third, indeterminate state shown at half opacity. The state exists
 * only while allowIndeterminate is set, any setChecked call clears it, and it is carried through
 * saved instance state.
 */
package lib3c.ui.widgets;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import lib3c.ui.widgets.data.lib3c_check_box_state;

/**
 * The app's check box. Where allowed it also has a third, indeterminate state (shown dimmed),
 * which a click or a new checked state leaves; the state is kept over a configuration change.
 */
public class lib3c_check_box extends AppCompatCheckBox {
    public boolean indeterminate;
    public boolean allowIndeterminate;

    public lib3c_check_box(Context context) {
        super(context);
    }

    public lib3c_check_box(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAllowIndeterminate(boolean allow) {
        allowIndeterminate = allow;
        if (!allow) {
            setIndeterminate(false);
        }
    }

    public void setIndeterminate(boolean indeterminate) {
        // Requests are dropped while the third state is not allowed.
        this.indeterminate = indeterminate && allowIndeterminate;
        setAlpha(this.indeterminate ? 0.5f : 1.0f);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // Clearing after the super call also covers clicks, which toggle through setChecked.
        setIndeterminate(false);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        lib3c_check_box_state state = new lib3c_check_box_state(super.onSaveInstanceState());
        state.indeterminate = indeterminate;
        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // State saved by another class goes straight to the superclass.
        if (!(state instanceof lib3c_check_box_state)) {
            super.onRestoreInstanceState(state);
            return;
        }
        lib3c_check_box_state saved = (lib3c_check_box_state) state;
        super.onRestoreInstanceState(saved.getSuperState());
        // Set after the superclass restore, whose setChecked call would otherwise clear it; it is
        // dropped if the third state is not allowed now.
        setIndeterminate(saved.indeterminate);
    }
}
