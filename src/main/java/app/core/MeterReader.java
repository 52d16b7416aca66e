package app.core;

import android.os.BatteryManager;

import java.io.File;
import java.io.IOException;

import ccc71.at.receivers.phone.at_mA_receiver;
import lib3c.lib3c_root;

/**
 * Base of the current readers: read() takes one reading of the battery current (from the file
 * at path, or from a BatteryManager property when path is not a file) into at_mA_receiver. The
 * flags tell how the values are to be taken; readers override those that differ.
 */
public abstract class MeterReader {
    /** The file read, or the name of the property read. */
    public final String path;
    /** The id the reader was chosen under: its path. */
    public final String id;
    private boolean working;

    public MeterReader(String path) {
        this.path = path;
        this.id = path;
    }

    public abstract void read() throws IOException;

    /** Takes a reading and notes whether the reader works. */
    public void update() throws IOException {
        // A property the device does not give is no reading: 0, as the readers' callers take it.
        if ((path == null || !path.startsWith("/")) && !isAvailable()) {
            at_mA_receiver.batteryCurrent = 0;
            working = false;
            return;
        }
        try {
            read();
            working = true;
        } catch (IOException | RuntimeException e) {
            working = false;
            throw e;
        }
    }

    public boolean isWorking() {
        return working;
    }

    /**
     * A file reader can read its file (as root when it needs root); a property reader needs the
     * device to give the current: BatteryManager answers Integer.MIN_VALUE for one it does not.
     */
    public boolean isAvailable() {
        if (path == null || !path.startsWith("/")) {
            BatteryManager bm = isEstimated() ? null : ListHelper.getBatteryManager();
            return bm == null || bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW) != Integer.MIN_VALUE
                    || bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_AVERAGE) != Integer.MIN_VALUE;
        }
        File file = new File(path);
        return file.canRead() || (needsRoot() && lib3c_root.rooted && file.exists());
    }

    /** Values are worked out from the level rather than read from the battery. */
    public boolean isEstimated() {
        return false;
    }

    public boolean isMeasured() {
        return !isEstimated();
    }

    /** Values add up over time (a charge counter) rather than being a current. */
    public boolean isCumulative() {
        return false;
    }

    /** Values are relative to the full current of the battery. */
    public boolean isRelative() {
        return true;
    }

    /** Values come from the battery itself, not from the charger. */
    public boolean isDirect() {
        return true;
    }

    /** The reader fixes the sign of the values itself. */
    public boolean isAutoSign() {
        return false;
    }

    public boolean isReversed() {
        return false;
    }

    /** Values carry their sign: discharging negative, charging positive. */
    public boolean isSigned() {
        return isAutoSign() || isReversed();
    }

    public boolean supportsCurrent() {
        return true;
    }

    public boolean needsRoot() {
        return true;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + path + ")";
    }
}
