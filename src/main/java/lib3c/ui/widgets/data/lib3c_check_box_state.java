/*
 * Saved view state for a check box that adds an indeterminate flag on top of the base view state.
 * The state is written after the superclass fields, and CREATOR is the static creator that Android
 * looks up on any Parcelable.
 */
package lib3c.ui.widgets.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import app.core.MultiParcelCreator;

public class lib3c_check_box_state extends View.BaseSavedState {

    public boolean indeterminate;
    public static final Parcelable.Creator<lib3c_check_box_state>
            CREATOR = new MultiParcelCreator(16);

    public lib3c_check_box_state(Parcel in) {
        super(in);
    }

    public lib3c_check_box_state(Parcelable superState) {
        super(superState);
    }

    @Override
    public final String toString() {
        return "IndetermSavedState.SavedState{"
                + Integer.toHexString(System.identityHashCode(this))
                + " indeterminate=" + indeterminate + "}";
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // The flag is written as 1 for true and 0 for false, after the superclass fields, so a
        // reader must take it in that same order.
        out.writeInt(indeterminate ? 1:0);
    }
}
