/*
 * Builds battery drain and charge statistics from BatteryRecords fed in time order through
 * addSample, then turns the sums into average rates in computeAverages. Two StateStats, one for
 * unplugged and one for charging samples, hold a span start, the latest record and float sums. Alt
 * sums add each record's rate times the seconds since the previous record; level-based sums add
 * level changes between span starts. The expected order is reset, then addSample per record, then
 * computeAverages once, since that last step rewrites the totals it divides by.
 */
package app.battery;

import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;

public class UsageTimeAccumulator {

    public static enum EventType {
        UNKNOWN, BATTERY_CHANGED, PLUG_CHANGED, PROFILE_CHANGED, ROM_CHANGED, KERNEL_CHANGED, BOOT
    }

    /**
     * Seconds behind the Alt sums, split by the screen and plug flags of the previous record.
     */
    public long onTime;
    public long offTime;
    public long onChargeTime;
    public long offChargeTime;

    /**
     * Seconds kept out of the Alt sums, after a full plugged battery or while a non-negative
     * unplugged rate is ignored; computeAverages adds them into the totals.
     */
    public long onTimeExtra;
    public long offTimeExtra;
    public long onChargeTimeExtra;
    public long chargeTimeExtra;

    /**
     * Seconds of spans that ended with a restart of the span start, plus the unused tail that
     * computeAverages adds.
     */
    public long mismatchTime;

    /**
     * Seconds behind the level-based sums; computeAverages replaces them with Alt seconds plus
     * extra seconds after computing the rates.
     */
    public long offTotalTime;
    public long onTotalTime;
    public long chargeTotalTime;
    public long onChargeTotalTime;

    /**
     * Add sample from record
     */
    public void addSample(BatteryRecord record, boolean isCharging) {
        // first sample?
        StateStats ls;
        // A plug state seen for the first time gets its StateStats, and the shared level and
        // temperature extremes restart with sentinels, so the first record sets both bounds.
        if ((!isCharging && unpluggedStats == null)
                || (isCharging && pluggedStats == null)) {
            if (isCharging) {
                ls = new StateStats();
                pluggedStats = ls;
            } else {
                ls = new StateStats();
                unpluggedStats = ls;
            }
            maxLevel = 0;
            minLevel = Integer.MAX_VALUE;
            maxTemp = Integer.MIN_VALUE;
            minTemp = Integer.MAX_VALUE;
        } else {
            if (isCharging)
                ls = pluggedStats;
            else
                ls = unpluggedStats;
        }
        // Charging samples are ranged by chargeLevel, all others by level.
        if (isCharging) {
            if (maxLevel < record.chargeLevel)
                maxLevel = record.chargeLevel;
            if (minLevel > record.chargeLevel)
                minLevel = record.chargeLevel;
        } else {
            if (maxLevel < record.level)
                maxLevel = record.level;
            if (minLevel > record.level)
                minLevel = record.level;
        }
        if (maxTemp < record.temperature)
            maxTemp = record.temperature;
        if (minTemp > record.temperature)
            minTemp = record.temperature;
        // remember the latest record
        ls.endRecord = record;
        int record_rate;
        if (isCharging)
            record_rate = record.chargeRate;
        else
            record_rate = record.rate;

        // Add global plug / unplug timing for alternative rate
        if (!record.ignored && lastRecord != null) {
            // Whole seconds since the previous record, whatever its plug state; the interval is
            // classified by the previous record's screen and plug flags. Ignored records add
            // nothing here but still become lastRecord.
            long interval_seconds = (record.date.getTime() - lastRecord.date.getTime()) / 1000;
            // Time after a full plugged sample, or unplugged with a non-negative rate while
            // ignoreNegativeRates holds, goes only to the Extra counters and not into the rate
            // sums.
            if (wasFullyCharged || (ignoreNegativeRates && lastRecord.plugged == 0 && record_rate >= 0)) {
                if (lastRecord.screenOn) {
                    if (lastRecord.plugged == 0)
                        onTimeExtra += interval_seconds;
                    else
                        onChargeTimeExtra += interval_seconds;
                } else {
                    if (lastRecord.plugged == 0)
                        offTimeExtra += interval_seconds;
                    else
                        chargeTimeExtra += interval_seconds;
                }
            } else {
                if (lastRecord.screenOn) {
                    if (lastRecord.plugged == 0) {
                        // Rate times seconds, so dividing by the seconds later gives a
                        // time-weighted mean: -300 for 60 s and -500 for 60 s sum to -48000, and
                        // -48000 / 120 = -400.
                        ls.onLossAlt += (float) record_rate * interval_seconds;
                        onTime += interval_seconds;
                    } else {
                        // skip a full battery that draws no current
                        if ((record.level != 100) || (record_rate != 0)) {
                            ls.onGainAlt += (float) record_rate * interval_seconds;
                            onChargeTime += interval_seconds;
                        }
                    }
                } else {
                    if (lastRecord.plugged == 0) {
                        ls.offLossAlt += (float) record_rate * interval_seconds;
                        offTime += interval_seconds;
                    } else {
                        // skip a full battery that draws no current
                        if ((record.level != 100) || (record_rate != 0)) {
                            ls.offGainAlt += (float) record_rate * interval_seconds;
                            offChargeTime += interval_seconds;
                        }
                    }
                }
            }
        }
        lastRecord = record;
        // A plugged sample at level 100 turns the next interval into extra time.
        wasFullyCharged = record.plugged != 0 && record.level == 100;

        // The level-based part compares against this plug state's span start; an ignored record
        // falls to the else branch and becomes the new start.
        if (ls.startRecord != null && !record.ignored) {
            // record is different
            long interval_seconds = (record.date.getTime() - ls.startRecord.date.getTime()) / 1000;
            int delta_level;
            if (isCharging)
                delta_level = record.chargeLevel - ls.startRecord.chargeLevel;
            else
                delta_level = record.level - ls.startRecord.level;
            // Level difference in hundredths: 85 to 84 gives -100.
            delta_level *= 100;
            // Counts only when the level moved and the screen state matches the span start.
            if (delta_level != 0 && ls.startRecord.screenOn == record.screenOn) {
                // The first level change after a restart only sets the marked flag and moves the
                // start to this record. Spans are summed from the next change on, so each summed
                // span starts at a sample where the level just changed.
                if ((isCharging && pluggedMarked) || (!isCharging && unpluggedMarked)) {
                    if (isCharging)
                        delta_level = record.chargeLevel - ls.startRecord.chargeLevel;
                    else
                        delta_level = record.level - ls.startRecord.level;
                    delta_level *= 100;
                    // lastRecord is already the current record here. An unplugged rise or flat
                    // level clears the flag and returns without moving the start.
                    if (ignoreNegativeRates && lastRecord.plugged == 0 && delta_level >= 0) {
                        Log.w("3c.app.bm", Strings.builder("%/h cannot be positive when unplugged, ignore state and mark not same @ ")
                                .append(ValueFormatter.formatDate(ls.startRecord.date)).toString());
                        if (isCharging)
                            pluggedMarked = false;
                        else
                            unpluggedMarked = false;
                        return;
                    }
                    if (interval_seconds > 0) {
                        if (ls.startRecord.screenOn) {
                            if (ls.startRecord.plugged == 0) {
                                // Level hundredths times 3600, so dividing by seconds gives
                                // hundredths of a percent per hour: -100 over 1800 s sums to
                                // -360000, and -360000 / 1800 = -200, which is -2 % per hour.
                                ls.onLoss += delta_level * 3600f;
                                onTotalTime += interval_seconds;
                            } else {
                                ls.onGain += delta_level * 3600f;
                                onChargeTotalTime += interval_seconds;
                            }
                        } else {
                            if (ls.startRecord.plugged == 0) {
                                ls.offLoss += delta_level * 3600f;
                                offTotalTime += interval_seconds;
                            } else {
                                ls.offGain += delta_level * 3600f;
                                chargeTotalTime += interval_seconds;
                            }
                        }
                    }
                    else Log.w("3c.app.bm", Strings.builder("Timing cannot be negative: ")
                            .append(ValueFormatter.formatDate(ls.startRecord.date)).append(" = ").append(interval_seconds).toString());
                } else {
                    if (isCharging)
                        delta_level = record.chargeLevel - ls.startRecord.chargeLevel;
                    else
                        delta_level = record.level - ls.startRecord.level;
                    delta_level *= 100;
                    if (ignoreNegativeRates && lastRecord.plugged == 0 && delta_level >= 0) {
                        Log.w("3c.app.bm", Strings.builder("%/h cannot be positive when unplugged, ignore state and mark not same @ ")
                                .append(ValueFormatter.formatDate(ls.startRecord.date)).toString());
                        if (isCharging)
                            pluggedMarked = false;
                        else
                            unpluggedMarked = false;
                        return;
                    }
                    if (isCharging)
                        pluggedMarked = true;
                    else
                        unpluggedMarked = true;
                }
                // Each span closed by a level change also counts in mismatchTime, and the current
                // record opens the next span.
                mismatchTime += interval_seconds;
                ls.startRecord = record;
            } else if (ls.startRecord.screenOn != record.screenOn) {
                // A screen toggle drops the span into mismatchTime, restarts at this record and
                // clears the flag, so the next level change only marks again.
                mismatchTime += interval_seconds;
                ls.startRecord = record;
                // reset mark charge-discharge
                if (isCharging)
                    pluggedMarked = false;
                else
                    unpluggedMarked = false;
            }
        } else {
            // With no span start yet, or with an ignored record, the span restarts here and the
            // flag is cleared.
            ls.startRecord = record;
            // reset mark charge-discharge
            if (isCharging)
                pluggedMarked = false;
            else
                unpluggedMarked = false;
        }
    }

    /**
     * Reset all variables
     */
    public void reset() {
        // lastRecord and wasFullyCharged are kept. The extremes are zeroed, but they restart with
        // sentinels on the next first sample, because both StateStats become null.
        offRateMax = 0;
        onRateMax = 0;
        offRateMin = 0;
        onRateMin = 0;
        offRateAlt = 0;
        onRateAlt = 0;
        offRateNormal = 0;
        onRateNormal = 0;
        // timings
        offTotalTime = 0;
        onTotalTime = 0;
        chargeTotalTime = 0;
        onChargeTotalTime = 0;
        offTime = 0;
        onTime = 0;
        offChargeTime = 0;
        onChargeTime = 0;
        mismatchTime = 0;
        offTimeExtra = 0;
        onTimeExtra = 0;
        chargeTimeExtra = 0;
        onChargeTimeExtra = 0;
        unpluggedMarked = false;
        pluggedMarked = false;
        minLevel = 0;
        maxLevel = 0;
        minTemp = 0;
        maxTemp = 0;
        unpluggedStats = null;
        pluggedStats = null;
    }

    /**
     * compute the averages
     */
    public void computeAverages() {
        // compute timings
        StateStats ls;
        // A single StateStats feeds every rate: the unplugged one when present, otherwise the
        // charging one.
        if (unpluggedStats != null)
            ls = unpluggedStats;
        else
            ls = pluggedStats;
        // stop at last
        if (ls != null) {
            // The tail after the last span start counts in mismatchTime; clearing endRecord stops
            // a second call from adding it again.
            if (ls.endRecord != ls.startRecord && ls.endRecord != null && ls.startRecord != null) {
                long interval_seconds = (ls.endRecord.date.getTime() - ls.startRecord.date.getTime()) / 1000;
                mismatchTime += interval_seconds;
                ls.endRecord = null;
            }
        }
        // compute averages
        if (offTotalTime != 0 && ls != null && ls.offLoss < 0f)
            offRateMin = (int) (ls.offLoss / offTotalTime);
        else
            offRateMin = 0;
        // Each rate is a sum divided by its seconds and truncated to int. Zero seconds or missing
        // stats give 0, and the two level-based loss rates also need a negative sum.
        if (offTime != 0 && ls != null)
            offRateNormal = (int) (ls.offLossAlt / offTime);
        else
            offRateNormal = 0;
        if (chargeTotalTime != 0 && ls != null)
            offRateMax = (int) (ls.offGain / chargeTotalTime);
        else
            offRateMax = 0;
        if (offChargeTime != 0 && ls != null)
            offRateAlt = (int) (ls.offGainAlt / offChargeTime);
        else
            offRateAlt = 0;
        if (onTotalTime != 0 && ls != null && ls.onLoss < 0f)
            onRateMin = (int) (ls.onLoss / onTotalTime);
        else
            onRateMin = 0;
        if (onTime != 0 && ls != null)
            onRateNormal = (int) (ls.onLossAlt / onTime);
        else
            onRateNormal = 0;
        if (onChargeTotalTime != 0 && ls != null)
            onRateMax = (int) (ls.onGain / onChargeTotalTime);
        else
            onRateMax = 0;
        if (onChargeTime != 0 && ls != null)
            onRateAlt = (int) (ls.onGainAlt / onChargeTime);
        else
            onRateAlt = 0;

        // fixup max total timings
        offTotalTime = offTime + offTimeExtra;
        // Totals are rewritten only after the rates have used them; a second call would divide the
        // level-based sums by these Alt-plus-extra seconds.
        onTotalTime = onTime + onTimeExtra;
        chargeTotalTime = offChargeTime + chargeTimeExtra;
        onChargeTotalTime = onChargeTime + onChargeTimeExtra;
    }


    /**
     * Rate accumulators for one plug state
     */
    public class StateStats {
        /**
         * Start of the current span, and the latest record added for this state.
         */
        public BatteryRecord startRecord;
        public BatteryRecord endRecord;

        /**
         * Level-based sums: the level change in hundredths times 3600, added once per span.
         */
        public float offLoss;
        public float offGain;
        public float onLoss;
        public float onGain;

        /**
         * Rate times seconds, added once per record interval.
         */
        public float offLossAlt;
        public float offGainAlt;
        public float onLossAlt;
        public float onGainAlt;
    }

    public StateStats unpluggedStats;
    public StateStats pluggedStats;

    public int startLevel;
    public int endLevel;
    
    public String name;
    public int offRateMin;
    public int offRateMax;
    public int onRateMin;
    public int onRateMax;
    public int offRateNormal;
    public int onRateNormal;
    public int offRateAlt;
    public int onRateAlt;
    public int cycleCount;
    public long elapsedTime;
    public int minLevel;
    public int maxLevel;
    public int minTemp;
    public int maxTemp;
    /**
     * Set once the first level change after a span restart has been seen.
     */
    public boolean unpluggedMarked = false;
    public boolean pluggedMarked = false;

    /**
     * Previous record given to addSample, used to time and classify the next interval.
     */
    public BatteryRecord lastRecord;
    public boolean wasFullyCharged;
    /**
     * When true, non-negative unplugged rates and unplugged level rises are kept out of the sums.
     */
    public boolean ignoreNegativeRates = true;
    
    /**
     * Parsed colors, null until loadMarkerColors runs; setMarkerColor changes them in place.
     */
    public static int[] markerColors = null;

    /**
     * Load the colors for list markers
     *
     * @return the stored colors
     */
    public static int[] loadMarkerColors() {
        if (markerColors == null) {
            // get colors from prefs
            String chararr = Preferences.get().getString("MarkerColors", "", false);
            // The preference holds "=c1=c2...", so element 0 is the text before the first '=' and
            // the loop starts at 1. Fewer than eight elements falls back to seven theme-dependent
            // defaults.
            String colors[] = StringUtils.split(chararr, '=');
            if (colors.length >= 8) {
                markerColors = new int[colors.length - 1];
                for (int i = 1; i < colors.length; ++i) {
                    markerColors[i - 1] = Integer.parseInt(colors[i]);
                }
            } else {
                Log.w("3c.app.bm", Strings.builder("Color markers corrupted (").append(colors.length).append(") =").append(chararr).toString());
                if (Preferences.isLightTheme()) {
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
        // Loading first makes sure the array exists, and index must lie inside it. The array is
        // written back with "=" before each value, so [1, 2] becomes "=1=2", the format that
        // loadMarkerColors reads.
        loadMarkerColors();
        markerColors[index] = color;
        StringBuilder builder = new StringBuilder();
        for (int color2 : markerColors) {
            builder.append("=");
            builder.append(color2);
        }
        // save it to prefs
        SharedPreferences.Editor editor = Preferences.edit();
        String value = builder.toString();
        ((PreferencesEditor) editor).setString("MarkerColors", value);
        Preferences.save(editor);
    }

    @NonNull
    @Override
    public String toString() {
        final StringBuilder builder = Strings.builder("Marker ");
        builder.append(name);
        builder.append(" (");
        builder.append(startLevel);
        builder.append(" - ");
        builder.append(endLevel);
        builder.append(") - ");
        // The duration adds all four totals, so it shows the rewritten values once computeAverages
        // has run.
        builder.append(ValueFormatter.formatDuration(offTotalTime + onTotalTime + chargeTotalTime + onChargeTotalTime));
        builder.append(" - ");
        Strings.append(mismatchTime, builder, " / mA OFF ");
        builder.append(offRateNormal);
        builder.append(" - ");
        builder.append(offRateAlt);
        builder.append(" - ON ");
        builder.append(onRateNormal);
        builder.append(" - ");
        builder.append(onRateAlt);
        builder.append(" - OFF ");
        builder.append(ValueFormatter.formatCurrent(offRateMin));
        builder.append(" - ");
        builder.append(ValueFormatter.formatCurrent(offRateMax));
        builder.append(" - ON ");
        builder.append(ValueFormatter.formatCurrent(onRateMin));
        builder.append(" - ");
        builder.append(ValueFormatter.formatCurrent(onRateMax));

        return builder.toString();
    }


}
