package lib3c.battery;

import androidx.annotation.Keep;

/**
 * The device-wide part of a battery dump: the battery state and the times (ms) and discharges
 * (mAh) since the last charge.
 */
@Keep
public class dumpsys_stats$BatteryInfo {
    public int level;
    public String status;
    public String health;
    public String plugged;
    public int voltage;
    public int temperature;
    public long timeOnBatteryMs;
    public long timeOnBatteryScreenOffMs;
    public long totalRunTimeMs;
    public long upRunTimeMs;
    public long chargeTimeRemainingMs;
    public double dischargeMah;
    public double screenOffDischargeMah;
    /** The screen-on discharge. */
    public double lightDischargeMah;
    public double deepDozeDischargeMah;
}
