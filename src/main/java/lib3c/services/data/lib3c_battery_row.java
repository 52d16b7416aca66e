/*
 * Carries one battery reading as public fields and writes them to a Parcel in a fixed sequence
 * that MultiParcelCreator, the CREATOR, reads back, so adding, dropping or reordering a field
 * changes both sides.
 */
package lib3c.services.data;

import android.os.Parcel;
import android.os.Parcelable;

import app.core.MultiParcelCreator;

/**
 * One battery reading passed between the service and its clients.
 */
public class lib3c_battery_row implements Parcelable {
    public long time;
    public int level;
    public int voltage;
    public int temperature;
    public int current;
    public int plugged;
    public int status;
    public byte health;
    public boolean charging;
    public boolean screenOn;
    public boolean estimated;
    public int levelAlt;
    public int currentAlt;
    public boolean powerSave;

    public static final Parcelable.Creator<lib3c_battery_row> CREATOR = new MultiParcelCreator(15);

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // Same order and widths as MultiParcelCreator reads them.
        out.writeLong(time);
        out.writeInt(level);
        out.writeInt(voltage);
        out.writeInt(temperature);
        out.writeInt(current);
        out.writeInt(plugged);
        out.writeInt(status);
        // health is already a byte and is written unchanged; the flags that follow, and powerSave
        // at the end, each go as a 1 or 0 byte.
        out.writeByte(health);
        out.writeByte(charging ? (byte) 1 : 0);
        out.writeByte(screenOn ? (byte) 1 : 0);
        out.writeByte(estimated ? (byte) 1 : 0);
        out.writeInt(levelAlt);
        out.writeInt(currentAlt);
        out.writeByte(powerSave ? (byte) 1 : 0);
    }
}
