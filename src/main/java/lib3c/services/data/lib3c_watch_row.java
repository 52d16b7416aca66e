/*
 * Parcelable record of one battery watch row, read back through MultiParcelCreator.
 */
package lib3c.services.data;

import android.os.Parcel;
import android.os.Parcelable;

import app.core.MultiParcelCreator;

import java.util.ArrayList;

public class lib3c_watch_row implements Parcelable {
    public long timestamp;
    public int batteryLevel;
    public boolean acPowered;
    public boolean charging;
    public boolean screenOn;
    public long uptime;

    public ArrayList samples;

    public static final Parcelable.Creator<lib3c_watch_row> CREATOR = new MultiParcelCreator(19);

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // Write order is timestamp, level, charging, uptime, screenOn, acPowered, samples, which
        // differs from the field order; the reading side must use exactly this sequence.
        out.writeLong(timestamp);
        out.writeInt(batteryLevel);
        out.writeByte(charging ? (byte) 1 : 0);
        out.writeLong(uptime);
        out.writeByte(screenOn ? (byte) 1 : 0);
        out.writeByte(acPowered ? (byte) 1 : 0);
        // samples is written with writeTypedList, so its elements must be Parcelable.
        out.writeTypedList(samples);
    }
}
