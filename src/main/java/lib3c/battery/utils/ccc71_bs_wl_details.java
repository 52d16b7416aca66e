package lib3c.battery.utils;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import app.core.MultiParcelCreator;

/**
 * One line of an app's battery use: a wakelock, a process, a sensor or a radio, with its time
 * (ms), count (wakes, starts) and power (mAh).
 */
public class ccc71_bs_wl_details implements Parcelable, Serializable {
    public static final Parcelable.Creator<ccc71_bs_wl_details> CREATOR = new MultiParcelCreator(11);

    public boolean isWakelock;
    public String name;
    public long time;
    public int count;
    public double power;

    public ccc71_bs_wl_details(boolean isWakelock, String name, long time, int count, double power) {
        this.isWakelock = isWakelock;
        this.name = name;
        this.time = time;
        this.count = count;
        this.power = power;
    }

    public ccc71_bs_wl_details(Parcel in) {
        isWakelock = in.readByte() != 0;
        name = in.readString();
        time = in.readLong();
        count = in.readInt();
        power = in.readDouble();
    }

    /** Adds another line of the same name. */
    public void add(ccc71_bs_wl_details other) {
        time += other.time;
        count += other.count;
        power += other.power;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeByte((byte) (isWakelock ? 1 : 0));
        out.writeString(name);
        out.writeLong(time);
        out.writeInt(count);
        out.writeDouble(power);
    }
}
