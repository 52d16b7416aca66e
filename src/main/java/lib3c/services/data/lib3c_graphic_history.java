/*
 * Parcelable list of integer points. writeToParcel writes each entry of points, which must be an
 * int[] of at least two elements, as two consecutive ints, and CREATOR rebuilds instances through
 * MultiParcelCreator.
 */
package lib3c.services.data;

import android.os.Parcel;
import android.os.Parcelable;

import app.core.MultiParcelCreator;

import java.util.ArrayList;

public class lib3c_graphic_history implements Parcelable {
    public ArrayList points;

    public static final Parcelable.Creator<lib3c_graphic_history> CREATOR = new MultiParcelCreator(17);

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        for (Object point : points) {
            int[] pt = (int[]) point;
            out.writeInt(pt[0]);
            out.writeInt(pt[1]);
        }
    }
}
