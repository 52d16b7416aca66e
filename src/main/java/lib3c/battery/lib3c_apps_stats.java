/*
 * Carries one app's battery stats between activities and the app as a Parcelable. writeToParcel
 * and readFromParcel share a fixed field order, and the byte array constructor rebuilds an object
 * from marshalled parcel bytes. getAdjustedDischarge rescales discharge and per-state power from
 * the screen power profile once, using scale to mark whether that has happened.
 */
package lib3c.battery;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import app.core.MultiParcelCreator;
import app.core.PowerProfile;
import app.core.StatusItem;

import java.io.Serializable;
import java.util.ArrayList;

import lib3c.battery.utils.ccc71_bs_wl;

/**
 * Application stat class with which to send apps stat objects between
 * activities and app.
 */
@SuppressWarnings("WeakerAccess")
public class lib3c_apps_stats implements Parcelable, Serializable {
    public static final Creator<lib3c_apps_stats> CREATOR = new MultiParcelCreator(13);

    public int                  uid;
    public double               cpuTime;
    public double               discharge;
    public double               screenDischarge;
    public double               wifiDischarge;
    public double               mobileDischarge;
    public long                 batteryTime;
    public long                 screenOffTime;
    public long                 screenOffUptime;
    public long                 deepDozeTime;
    public long                 totalTime;
    public long                 runTime;
    public long                 wifiRx;
    public long                 wifiTx;
    public long                 mobileRx;
    public long                 mobileTx;
    public double               capacity;
    @SuppressWarnings("rawtypes")
    public ArrayList 			packageStats = new ArrayList<StatusItem>();
    public ccc71_bs_wl          wakelockStats = new ccc71_bs_wl(0, "", 0, 0, 0, 0);
    /**
     * One entry per screen brightness state; getAdjustedDischarge and writeToParcel index five
     * entries, so both arrays must hold at least five.
     */
    public long[]               stateTimes = new long[5];
    public double[]             statePower = new double[5];

    /**
     * 1.0 means not yet adjusted. It is not written to the parcel, so an object read from a parcel
     * starts at 1.0 again.
     */
    public double  scale = 1.0;

    /**
     * Get discharge provided screen brightness
     *
     * @return adjusted discharge based on screen brightness and screen time
     */
    public final double getAdjustedDischarge(@NonNull Context context) {
        if (this.scale == 1.0) {
            PowerProfile profile = new PowerProfile(context);
            double min = profile.getAveragePower("screen.on");
            double max = min + profile.getAveragePower("screen.full");
            // The five states step up from the screen.on power by a fifth of screen.full each. For
            // example, screen.on 100 and screen.full 200 give 100, 140, 180, 220 and 260, so the
            // top state stays below max.
            double delta = (max - min) / 5.0;

            double computed = 0.0;
            for (int i = 0; i < 5; i++) {
                // Each state adds its power times its time divided by 3600, e.g. 140 with a time
                // of 1800 adds 70.
                computed += (min + (double)i * delta) * (double)this.stateTimes[i] / 3600.0;
            }

            // Scale is the computed screen figure divided by discharge as a fraction of capacity
            // times 1000. Discharge and every state power are multiplied by it, and any result
            // other than 1.0 stops later calls from scaling again.
            this.scale = (computed) / (this.discharge / (this.capacity * 1000.0));
            for (int i = 0; i < 5; i++) {
                this.statePower[i] *= this.scale;
            }
            this.discharge *= this.scale;
        }
        return this.discharge;
    }

    /**
     * Empty constructor
     */
    public lib3c_apps_stats() {
    }

    /**
     * Constructor with parcel
     *
     * @param in the input parcel
     */
    public lib3c_apps_stats(@NonNull Parcel in) {
        readFromParcel(in);
    }

    /**
     * Constructor with raw data
     *
     * @param raw the data to convert to object
     */
    public lib3c_apps_stats(@NonNull byte[] raw) {
        Parcel parcel = Parcel.obtain();
        try {
            // Unmarshalling leaves the position at the end, so it is reset to 0 before reading;
            // the parcel is recycled even when reading throws.
            parcel.unmarshall(raw, 0, raw.length);
            parcel.setDataPosition(0);
            readFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
	}

    /**
     * Read parcel data
     * Note: fields must be read from parcel in same order as they are written
     *
     * @param in the parcel with the values to read
     */
    public final void readFromParcel(@NonNull Parcel in) {
        // read basic data
        this.wakelockStats = new ccc71_bs_wl(in);
        this.capacity = in.readDouble();
        this.cpuTime = in.readDouble();
        this.discharge = in.readDouble();
        this.screenDischarge = in.readDouble();
        this.wifiDischarge = in.readDouble();
        this.mobileDischarge = in.readDouble();
        this.batteryTime = in.readLong();
        this.screenOffTime = in.readLong();
        this.screenOffUptime = in.readLong();
        this.deepDozeTime = in.readLong();
        this.totalTime = in.readLong();
        this.runTime = in.readLong();
        this.uid = in.readInt();

        // read state times and discharges
        int states = in.readInt();
        // Each state is stored as a time followed by its power; the arrays take the stored count.
        this.statePower = new double[states];
        this.stateTimes = new long[states];
        for (int i = 0; i < states; i++) {
            this.stateTimes[i] = in.readLong();
            this.statePower[i] = in.readDouble();
        }

        // read package stats
        int statusCount = in.readInt();
        this.packageStats = new ArrayList<>(statusCount);
        for (int i = 0; i < statusCount; i++) {
            // Each package entry is a name, a code and a wake lock stats block, in the order
            // writeToParcel writes them.
            StatusItem stat = new StatusItem();
            stat.name = in.readString();
            stat.code = in.readInt();
            stat.stats = new ccc71_bs_wl(in);
            this.packageStats.add(stat);
        }

        // read network data
        if (in.dataAvail() > 0) {
            this.mobileRx = in.readLong();
            this.mobileTx = in.readLong();
            this.wifiRx = in.readLong();
            this.wifiTx = in.readLong();
        }
    }

    /*
     * (non-Javadoc)
     * @see android.os.Parcelable#describeContents()
     */
    @Override
    public final int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /*
     * (non-Javadoc)
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public final void writeToParcel(@NonNull Parcel out, int flags) {
        // write basic data
        this.wakelockStats.writeToParcel(out, flags);
        out.writeDouble(this.capacity);
        out.writeDouble(this.cpuTime);
        out.writeDouble(this.discharge);
        out.writeDouble(this.screenDischarge);
        out.writeDouble(this.wifiDischarge);
        out.writeDouble(this.mobileDischarge);
        out.writeLong(this.batteryTime);
        out.writeLong(this.screenOffTime);
        out.writeLong(this.screenOffUptime);
        out.writeLong(this.deepDozeTime);
        out.writeLong(this.totalTime);
        out.writeLong(this.runTime);
        out.writeInt(this.uid);

        // write state times
        out.writeInt(5);
        for (int i = 0; i < 5; i++){
            out.writeLong(this.stateTimes[i]);
            out.writeDouble(this.statePower[i]);
        }

        // write package stats
        out.writeInt(this.packageStats.size());
        // Every entry must be a StatusItem with non-null stats, since each is cast and its stats
        // written without checks.
        for (Object stat : this.packageStats) {
            StatusItem item = (StatusItem) stat;
            out.writeString(item.name);
            out.writeInt(item.code);
            item.stats.writeToParcel(out, flags);
        }

        // Network
        out.writeLong(this.mobileRx);
        out.writeLong(this.mobileTx);
        out.writeLong(this.wifiRx);
        out.writeLong(this.wifiTx);
    }
}
