package app.core;

import java.util.Date;

/**
 * One row of the battery_history table (timestamp, percent, voltage, temperature, current, plugged,
 * screen, percent2, current2, restart), with the rates BatteryHistoryStore works out on load.
 * The same class carries the text rows of the history list.
 * Readers name some columns in more than one way; those names are set from the column at load.
 */
public class HistoryEntry {
    // columns
    public Date date;
    public int percent;
    public int voltage;
    public float temperature;
    public int current;
    public byte state;
    public boolean screenOn;
    public int percent2;
    public int current2;
    public int restart;

    // worked out by BatteryHistoryStore: %/h x100 and mV/h
    public int rate;
    public int slope;
    public int percentHour2;
    public int maHour2;
    // the same rates in %/h, for the text files (support request, export)
    public float rateHour;
    public float secondaryRateHour;
    public float extraRate;

    // the same columns under the names the readers use
    public Date time;
    public Date timestamp;
    public int level;
    public int batteryLevel;
    public int batteryPercent;
    public int level2;
    public int secondaryLevel;
    public int extraLevel;
    public int drain;
    public int ma;
    public int currentMa;
    public int drain2;
    public int secondaryCurrentMa;
    public int extraCurrent;
    public int mv;
    public int voltageMv;
    public float temp;
    public int plugged;
    public int plugType;
    public byte status;
    public boolean enabled;
    public boolean charging;
    public boolean restarted;
    public boolean rebooted;
    public boolean boot;
    public boolean shutdown;
    public int x;
    public int y;
    public float scale;
    public int extra;

    // graph and list state
    public boolean flagged;
    public boolean resumed;
    public int ratio;
    public int ratio2;
    public int batteryId;
    public int amount;
    public boolean showTop;
    public boolean topActive;
    public boolean bottomActive;

    // text rows: a marker's rows carry its id, which the list gives the row as its view id
    public int endDate;
    public String text;

    public HistoryEntry(long timestamp, int percent, int voltage, float temperature, int current, byte state,
                        boolean screenOn, int percent2, int current2, int restart) {
        this.date = this.time = this.timestamp = new Date(timestamp);
        this.percent = this.level = this.batteryLevel = this.batteryPercent = percent;
        this.voltage = this.mv = this.voltageMv = this.y = voltage;
        this.temperature = this.temp = this.scale = temperature;
        this.current = this.drain = this.ma = this.currentMa = this.x = current;
        this.state = this.status = state;
        this.plugged = this.plugType = state;
        this.charging = state != 0;
        this.screenOn = this.enabled = screenOn;
        this.percent2 = this.level2 = this.secondaryLevel = this.extraLevel = this.extra = percent2;
        this.current2 = this.drain2 = this.secondaryCurrentMa = this.extraCurrent = current2;
        this.restart = restart;
        // a positive restart marks a reboot, a negative one the count of monitor restarts
        this.rebooted = this.boot = restart > 0;
        this.restarted = this.shutdown = restart < 0;
        this.flagged = restart != 0;
        this.resumed = restart < 0;
        // ratio: the current per 10000 of the design capacity, for estimated readers
        this.ratio = current;
        this.ratio2 = current2;
    }

    public HistoryEntry(Date begin, int markerId) {
        this.date = this.time = this.timestamp = begin;
        this.endDate = markerId;
    }
}
