/*
 * Keeps one battery profile as public fields, its trigger conditions and the settings it applies,
 * and writes them into a Parcel one by one; reading back is left to the shared MultiParcelCreator
 * behind CREATOR, so the write sequence is the format both sides depend on.
 */
package lib3c.services.data;

import android.os.Parcel;
import android.os.Parcelable;

import app.core.MultiParcelCreator;

/**
 * A battery profile: the conditions that trigger it and the settings it applies.
 */
public class lib3c_battery_profile_row implements Parcelable {
    public int id;
    public String name;
    public int level;
    public int levelMode;
    public int temperature;
    public int temperatureMode;
    public int screen;
    public int plugged;
    public int wifi;
    public int data;
    public int bluetooth;
    public int gps;
    public int sync;
    public int brightness;
    public long startTime;
    public long endTime;
    public long lastApplied;
    public int cpuMin;
    public int cpuMax;
    public int timeout;
    public int volume;
    public int priority;
    public boolean active;

    /**
     * Android looks this field up by name when rebuilding a row from a Parcel, so it has to stay
     * public, static and named CREATOR.
     */
    public static final Parcelable.Creator<lib3c_battery_profile_row> CREATOR = new MultiParcelCreator(14);

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // Same order and widths as MultiParcelCreator reads them.
        out.writeInt(id);
        // A null name is allowed here, as writeString records null.
        out.writeString(name);
        out.writeInt(level);
        out.writeInt(levelMode);
        out.writeInt(temperature);
        out.writeInt(temperatureMode);
        out.writeInt(screen);
        out.writeInt(plugged);
        out.writeInt(wifi);
        out.writeInt(data);
        out.writeInt(bluetooth);
        out.writeInt(gps);
        out.writeInt(sync);
        out.writeInt(brightness);
        // The three times go as longs, wider than the ints around them; reading any of them with
        // another width would shift every later field.
        out.writeLong(startTime);
        out.writeLong(endTime);
        out.writeLong(lastApplied);
        out.writeInt(cpuMin);
        out.writeInt(cpuMax);
        out.writeInt(timeout);
        out.writeInt(volume);
        out.writeInt(priority);
        // active goes as a byte, 1 for true and 0 for false.
        out.writeByte(active ? (byte) 1 : 0);
    }
}
