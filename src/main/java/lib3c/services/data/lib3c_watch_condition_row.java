package lib3c.services.data;

import android.os.Parcel;
import android.os.Parcelable;

import app.core.MultiParcelCreator;

/**
 * One condition of a watch: what is watched and the value it is compared with.
 */
public class lib3c_watch_condition_row implements Parcelable {
    public int condition;
    public int value;

    public static final Parcelable.Creator<lib3c_watch_condition_row> CREATOR = new MultiParcelCreator(18);

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // Same order and widths as MultiParcelCreator reads them.
        out.writeInt(condition);
        out.writeInt(value);
    }
}
