package app.core;

import android.util.Log;

/**
 * A marker of the markers table and the statistics of the history that follows it, split by
 * charge/discharge and screen off/on: rates in %/h x100, currents in mA, times in seconds. addEntry
 * takes the history entries one by one between resetStats and finishStats. The colors of the
 * marker types are kept in the "MarkerColors" setting.
 */
public class BatteryRecord {
    // markers table
    public int id;
    public long position;
    public int color;
    public int type;
    public int chgOff, chgOn, disOff, disOn;
    public int chgMaOff, chgMaOn, disMaOff, disMaOn;
    public int percentStart, percentEnd;
    public int voltStart, voltEnd;
    public long chgOffTime, chgOnTime, disOffTime, disOnTime;
    public long totalTime;

    // display flags
    public int flags;
    // the id again, under the name the history list reads it by (the view id of the marker's rows)
    public int endDate;
    public int minVoltage, maxVoltage;
    public int primaryRate, secondaryRate;
    public int averageCharge, averageChargeAlt, averageDischarge, averageDischargeAlt;

    // running sums between resetStats and finishStats
    private HistoryEntry last;
    private long chgOffPercent, chgOnPercent, disOffPercent, disOnPercent;
    private long chgOffMa, chgOnMa, disOffMa, disOnMa;
    private long chgOffMa2, chgOnMa2, disOffMa2, disOnMa2;

    public String name;
    public int minLevel;
    public int maxLevel;

    public static int[] markerColors = null;

    /**
     * Load the colors for list markers
     *
     * @return the stored colors
     */
    public static int[] loadMarkerColors() {
        // Loaded once and then cached for the process, fallback included.
        if (markerColors == null) {
            // get colors from prefs
            String chararr = DisplayUtil.getPrefs().getString("MarkerColors", "", false);
            // setMarkerColor writes each color after an '=', so the part before the first '=' is
            // skipped.
            String colors[] = chararr.split("=");
            // Fewer than 8 parts means fewer than 7 colors. In that case the theme's 7 built-in
            // colors are used.
            if (colors.length >= 8) {
                markerColors = new int[colors.length - 1];
                for (int i = 1; i < colors.length; ++i) {
                    markerColors[i - 1] = Integer.parseInt(colors[i]);
                }
            } else {
                Log.w("3c.app.bm", new StringBuilder("Color markers corrupted (").append(colors.length).append(") =").append(chararr).toString());
                if (DisplayUtil.isLightTheme()) {
                    markerColors = new int[] { -7829368, -7829368, -582959296, -7829368, -580206742, -574657942, -580228417 };
                } else {
                    markerColors = new int[] { -7829368, -7829368, -578748544, -7829368, -575995990, -570447190, -576017665 };
                }
            }
        }
        return markerColors;
    }

    /**
     * Save a marker color
     *
     * @param index 0-based index of the color
     * @param color The new color
     */
    public static void setMarkerColor(int index, int color) {
        // Makes sure the array exists. The index must lie within its length.
        loadMarkerColors();
        markerColors[index] = color;
        // The whole list is rebuilt in the '='-prefixed form that loadMarkerColors parses.
        StringBuilder builder = new StringBuilder();
        for (int color2 : markerColors) {
            builder.append("=");
            builder.append(color2);
        }
        // save it to prefs
        PrefsEditor edit = DisplayUtil.getEditor();
        String value = builder.toString();
        edit.putString("MarkerColors", value);
        DisplayUtil.savePrefs(edit);
    }

    /** Drops the cached colors so that the next read takes the setting again. */
    public static void refreshAll() {
        markerColors = null;
    }

    public void resetStats() {
        last = null;
        chgOff = chgOn = disOff = disOn = 0;
        chgMaOff = chgMaOn = disMaOff = disMaOn = 0;
        chgOffTime = chgOnTime = disOffTime = disOnTime = 0;
        chgOffPercent = chgOnPercent = disOffPercent = disOnPercent = 0;
        chgOffMa = chgOnMa = disOffMa = disOnMa = 0;
        chgOffMa2 = chgOnMa2 = disOffMa2 = disOnMa2 = 0;
        percentStart = percentEnd = voltStart = voltEnd = 0;
        minLevel = minVoltage = Integer.MAX_VALUE;
        maxLevel = maxVoltage = 0;
        totalTime = 0;
    }

    /**
     * Adds the time from the previous entry to this one to the phase (charging, screen) of the
     * previous entry. A restart or reboot breaks the span unless keepRestarts is set.
     */
    public void addEntry(HistoryEntry entry, boolean keepRestarts) {
        if (last == null) {
            percentStart = entry.percent;
            voltStart = entry.voltage;
            if (minLevel == 0 && maxLevel == 0) minLevel = minVoltage = Integer.MAX_VALUE;
        } else if (keepRestarts || entry.restart == 0) {
            // A marker starts from the last row before it (the battery's state when it was set),
            // but its time only from its own position.
            long span = (entry.date.getTime() - Math.max(last.date.getTime(), position)) / 1000;
            int change = entry.percent - last.percent;
            if (last.charging) {
                if (last.screenOn) { chgOnTime += span; chgOnPercent += change; chgOnMa += last.current * span; chgOnMa2 += last.current2 * span; }
                else { chgOffTime += span; chgOffPercent += change; chgOffMa += last.current * span; chgOffMa2 += last.current2 * span; }
            } else {
                if (last.screenOn) { disOnTime += span; disOnPercent += change; disOnMa += last.current * span; disOnMa2 += last.current2 * span; }
                else { disOffTime += span; disOffPercent += change; disOffMa += last.current * span; disOffMa2 += last.current2 * span; }
            }
        }
        if (entry.percent < minLevel) minLevel = entry.percent;
        if (entry.percent > maxLevel) maxLevel = entry.percent;
        if (entry.voltage != 0 && entry.voltage < minVoltage) minVoltage = entry.voltage;
        if (entry.voltage > maxVoltage) maxVoltage = entry.voltage;
        percentEnd = entry.percent;
        voltEnd = entry.voltage;
        last = entry;
    }

    public void add(HistoryEntry entry, boolean keepRestarts) {
        addEntry(entry, keepRestarts);
    }

    /** Turns the sums into rates (%/h x100) and average currents. */
    public void finishStats() {
        chgOff = rate(chgOffPercent, chgOffTime);
        chgOn = rate(chgOnPercent, chgOnTime);
        disOff = rate(disOffPercent, disOffTime);
        disOn = rate(disOnPercent, disOnTime);
        chgMaOff = average(chgOffMa, chgOffTime);
        chgMaOn = average(chgOnMa, chgOnTime);
        disMaOff = average(disOffMa, disOffTime);
        disMaOn = average(disOnMa, disOnTime);
        totalTime = chgOffTime + chgOnTime + disOffTime + disOnTime;
        if (minLevel == Integer.MAX_VALUE) minLevel = 0;
        if (minVoltage == Integer.MAX_VALUE) minVoltage = 0;
        // the discharge rates with the screen off (standby) and on, as the estimates read them
        primaryRate = disOff;
        secondaryRate = disOn;
        averageCharge = average(chgOffMa + chgOnMa, chgOffTime + chgOnTime);
        averageChargeAlt = rate(chgOffPercent + chgOnPercent, chgOffTime + chgOnTime);
        averageDischarge = average(disOffMa + disOnMa, disOffTime + disOnTime);
        averageDischargeAlt = rate(disOffPercent + disOnPercent, disOffTime + disOnTime);
        last = null;
    }

    public void finish() {
        finishStats();
    }

    private static int rate(long percent, long seconds) {
        return seconds == 0 ? 0 : (int) (percent * 360000L / seconds);
    }

    private static int average(long maSeconds, long seconds) {
        return seconds == 0 ? 0 : (int) (maSeconds / seconds);
    }
}
