package lib3c.battery.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

import app.core.MultiParcelCreator;
import app.core.UidInfo;

/**
 * The battery use of one app (by uid) or of a part of the device (idle, calls, cell standby:
 * negative uids) over a stats period: times (ms), counts, power, and its detail lines.
 */
public class ccc71_bs_wl implements Parcelable, Serializable {
    public static final Parcelable.Creator<ccc71_bs_wl> CREATOR = new MultiParcelCreator(10);

    public int uid;
    public String name;
    public long wakeTime;
    public long userTime;
    public long systemTime;
    public long wakelockTime;
    public int wakeCount;
    public int startCount;
    /** Power (mAs) while active and while idle, and the CPU's and the rest's shares of it. */
    public double activePower;
    public double idlePower;
    public double cpuPower;
    public double otherPower;
    /** Share (x100) of the battery used while discharging and charging, and the counts behind them. */
    public double primaryShare;
    public double secondaryShare;
    public int primaryCount;
    public int secondaryCount;
    public int otherCount;
    // saved with the stats references (StatusItem, lib3c_apps_stats); the uid's names are looked up again
    public transient UidInfo packageDetails;
    public ArrayList<ccc71_bs_wl_details> details = new ArrayList<>();

    public ccc71_bs_wl() {
    }

    public ccc71_bs_wl(int uid, String name, long wakeTime, long userTime, int wakeCount, int startCount) {
        this.uid = uid;
        this.name = name;
        this.wakeTime = wakeTime;
        this.userTime = userTime;
        this.wakeCount = wakeCount;
        this.startCount = startCount;
    }

    public ccc71_bs_wl(Parcel in) {
        uid = in.readInt();
        name = in.readString();
        wakeTime = in.readLong();
        userTime = in.readLong();
        systemTime = in.readLong();
        wakelockTime = in.readLong();
        wakeCount = in.readInt();
        startCount = in.readInt();
        activePower = in.readDouble();
        idlePower = in.readDouble();
        cpuPower = in.readDouble();
        otherPower = in.readDouble();
        primaryShare = in.readDouble();
        secondaryShare = in.readDouble();
        primaryCount = in.readInt();
        secondaryCount = in.readInt();
        otherCount = in.readInt();
        in.readTypedList(details, ccc71_bs_wl_details.CREATOR);
    }

    public void setWakeTime(long wakeTime) {
        this.wakeTime = wakeTime;
    }

    /** Adds the use of another entry of the same app; detail lines of the same name add up. */
    public void merge(ccc71_bs_wl other) {
        wakeTime += other.wakeTime;
        userTime += other.userTime;
        systemTime += other.systemTime;
        wakelockTime += other.wakelockTime;
        wakeCount += other.wakeCount;
        startCount += other.startCount;
        activePower += other.activePower;
        idlePower += other.idlePower;
        cpuPower += other.cpuPower;
        otherPower += other.otherPower;
        primaryShare += other.primaryShare;
        secondaryShare += other.secondaryShare;
        primaryCount += other.primaryCount;
        secondaryCount += other.secondaryCount;
        otherCount += other.otherCount;
        for (ccc71_bs_wl_details line : other.details) {
            ccc71_bs_wl_details same = null;
            for (ccc71_bs_wl_details mine : details) {
                if (mine.isWakelock == line.isWakelock && mine.name != null && mine.name.equals(line.name)) same = mine;
            }
            if (same != null) same.add(line);
            else details.add(line);
        }
    }

    /** The package name of the uid (its first package), kept in packageDetails; null for none. */
    public String resolveName(Context context) {
        String[] packages = uid > 0 ? context.getPackageManager().getPackagesForUid(uid) : null;
        if (packages == null || packages.length == 0) return name;
        packageDetails = new UidInfo(uid, getLabel(context), packages[0]);
        return packages[0];
    }

    /** The app's label, or the uid's name given by the system. */
    public String getLabel(Context context) {
        PackageManager pm = context.getPackageManager();
        String[] packages = uid > 0 ? pm.getPackagesForUid(uid) : null;
        if (packages != null && packages.length != 0) {
            try {
                ApplicationInfo app = pm.getApplicationInfo(packages[0], 0);
                return String.valueOf(pm.getApplicationLabel(app));
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        String system = uid > 0 ? pm.getNameForUid(uid) : null;
        return system != null ? system : name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(uid);
        out.writeString(name);
        out.writeLong(wakeTime);
        out.writeLong(userTime);
        out.writeLong(systemTime);
        out.writeLong(wakelockTime);
        out.writeInt(wakeCount);
        out.writeInt(startCount);
        out.writeDouble(activePower);
        out.writeDouble(idlePower);
        out.writeDouble(cpuPower);
        out.writeDouble(otherPower);
        out.writeDouble(primaryShare);
        out.writeDouble(secondaryShare);
        out.writeInt(primaryCount);
        out.writeInt(secondaryCount);
        out.writeInt(otherCount);
        out.writeTypedList(details);
    }
}
