/*
 * Static accessors over the shared preference store returned by Prefs.getPrefs(). Readers look up
 * keys, mostly named by string resources, and substitute a default when a key is absent. Writers
 * build a SettingsWriter (or cast Prefs.getEditor() to one), set one or more keys and commit
 * through Prefs.apply. Charge limiter and mA override entries are stored as "Name=argument"
 * strings and resolved to classes by reflection. The last battery estimate is also cached in a
 * static field alongside its stored string form.
 */
package app.battery;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class BatterySettings {
    /**
     * In-memory copy of the last estimate, set by setDataEstimation and by loadEstimation when
     * stored data exists; the no-data path of loadEstimation leaves it unchanged.
     */
    public static BatteryEstimate lastEstimation;

    /**
     * Graph modes are stored as index strings into this enum; its length of six bounds the
     * wrap-around in cycleGraph1Mode and cycleGraph2Mode.
     */
    public enum GraphMode {
        Percent, Consumption, Temperature, Voltage, ConsumptionW, PercentHour;
    }

    /**
     * Each marker sub-flag needs both the master markers switch and its own key, which defaults to
     * false.
     */
    public static boolean isAutoMarkersEnabled(Context context) {
        return isMarkersEnabled(context)
                && Prefs.getPrefs().getBoolean(context.getString(R.string.PREFSKEY_MARKERS_AUTO), false);
    }

    public static boolean isBatteryMarkersEnabled(Context context) {
        return isMarkersEnabled(context)
                && Prefs.getPrefs().getBoolean(context.getString(R.string.PREFSKEY_MARKERS_BAT), false);
    }

    public static boolean isKernelMarkersEnabled(Context context) {
        return isMarkersEnabled(context)
                && Prefs.getPrefs().getBoolean(context.getString(R.string.PREFSKEY_MARKERS_KERNEL), false);
    }

    public static boolean isPlugMarkersEnabled(Context context) {
        return isMarkersEnabled(context)
                && Prefs.getPrefs().getBoolean(context.getString(R.string.PREFSKEY_MARKERS_PLUG), false);
    }

    public static boolean isRomMarkersEnabled(Context context) {
        return isMarkersEnabled(context)
                && Prefs.getPrefs().getBoolean(context.getString(R.string.PREFSKEY_MARKERS_ROM), false);
    }

    /**
     * The master switch defaults to true, so the sub-flags alone decide until the user turns it
     * off.
     */
    public static boolean isMarkersEnabled(Context context) {
        return Prefs.getPrefs().getBoolean(context.getString(R.string.PREFSKEY_MARKERS), true);
    }

    public static boolean isHideDrain(Context context) {
        return Prefs.getPrefs().getBoolean(context.getString(R.string.PREFSKEY_HIDE_DRAIN), false);
    }

    public static boolean isHideTemp(Context context) {
        return Prefs.getPrefs().getBoolean(context.getString(R.string.PREFSKEY_HIDE_TEMP), false);
    }

    public static boolean isHideVolt(Context context) {
        return Prefs.getPrefs().getBoolean(context.getString(R.string.PREFSKEY_HIDE_VOLT), false);
    }

    public static boolean isHideDrainW(Context context) {
        return Prefs.getPrefs().getBoolean(context.getString(R.string.PREFSKEY_HIDE_DRAINW), false);
    }

    public static boolean isHidePhour( Context context) {
        return Prefs.getPrefs().getBoolean(context.getString(R.string.PREFSKEY_HIDE_PHOUR), false);
    }

    public static boolean isPercentMv(Context context) {
        return Prefs.getPrefs().getBoolean(context.getString(R.string.PREFSKEY_PERCENTMV), false);
    }

    /**
     * Index 0 reads "graph1AS" with default false; any other index reads "graph2AS" with default
     * true, matching setGraphAutoScale.
     */
    public static boolean isGraphAutoScale(int graph) {
        if (graph == 0)
            return Prefs.getPrefs().getBoolean("graph1AS", false);
        else
            return Prefs.getPrefs().getBoolean("graph2AS", true);
    }

    public static boolean isPreferMa() {
        // Any exception while reading the flag, such as a value stored under another type, yields
        // false.
        try {
            return Prefs.getPrefs().getBoolean("prefer_ma", false);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isResetOnBoot(Context context) {
        return Prefs.getPrefs().getBoolean(context.getString(R.string.PREFSKEY_RESET_BOOT), false);
    }

    public static boolean isHistoryFull() {
        // The key is spelled "historyFul" here and in setHistoryFull; both must keep the same
        // spelling or the setting is lost.
        return Prefs.getPrefs().getBoolean("historyFul", true);
    }

    public static boolean isGraphThemeColor() {
        return Prefs.getPrefs().getBoolean("graphThemeColor", true);
    }

    public static boolean hasCapacityValue(Context context) {
        // Prefs.getCapacity returns -1 when no capacity is known.
        return Prefs.getCapacity(context) != -1;
    }

    /**
     * Returns {min, max} from a "min|max" string, for example "3400|4200" gives [3400, 4200]; a
     * non-numeric part throws NumberFormatException.
     */
    public static int[] getMvRange(Context context) {
        int[] result = new int[2];

        String range = Prefs.getPrefs().getString(context.getString(R.string
                .PREFSKEY_MV_RANGE), "0|0");
        String[] splitRange = StringUtils2.split(range, '|');
        // Any count of parts other than two leaves both entries at 0, which triggers the fallback
        // below.
        if (splitRange.length == 2) {
            result[0] = Integer.parseInt(splitRange[0]);
            result[1] = Integer.parseInt(splitRange[1]);
        }
        // The "0|0" default, or an explicit zero range, falls back to the stored DATA_MIN_MV and
        // DATA_MAX_MV values, each defaulting to 0.
        if (result[0] == 0 && result[1] == 0) {
            result[0] = getMinMv(context);
            result[1] = getMaxMv(context);

        }
        return result;
    }

    public static int getMinMv(Context context) {
        return Prefs.getPrefs().getInt(context.getString(R.string.DATA_MIN_MV), 0);
    }

    public static int getMaxMv(Context context) {
        return Prefs.getPrefs().getInt(context.getString(R.string.DATA_MAX_MV), 0);
    }

    public static int getGraph1Mode(Context context, boolean charging) {
        // While charging, ".special" is appended to the key so charging and non-charging modes are
        // stored apart; a non-numeric stored value throws.
        return Integer.parseInt(Prefs.getPrefs().getString(context.getString(R.string.PREFSKEY_SHOW_GRAPH1) + (
                charging ? ".special" : ""), "0"));
    }

    public static int getGraph2Mode(Context context, boolean charging) {
        return Integer.parseInt(Prefs.getPrefs().getString(context.getString(R.string.PREFSKEY_SHOW_GRAPH2) + (
                charging ? ".special" : ""), "5"));
    }

    /**
     * Returns 30 both when the key is absent and when its value does not parse.
     */
    public static int getBatteryDays( Context context) {
        try {
            return Integer.parseInt(Prefs.getPrefs().getString(
                    context.getString(R.string.PREFSKEY_BATTERY_DAYS), "30"));
        } catch (Exception e) {
            return 30;
        }
    }

    public static int getEstimatesDrain(Context context) {
        int e = Integer.parseInt(Prefs.getPrefs().getString(context.getString(R.string
                .PREFSKEY_ESTIMATES_DRAIN), "-1"));
        // -1 means the drain key is unset; the boolean discharge key is then used instead, with
        // true giving 1 and false giving 0.
        if (e == -1) {
            return Prefs.getPrefs().getBoolean(context.getString(R.string
                    .PREFSKEY_ESTIMATES_DISCHARGE), false) ? 1 : 0;
        }
        return e;
    }

    /**
     * An absent key parses its default "-1" and returns -1; only an unparsable stored value
     * returns 0. getAcChargerVolt follows the same rule.
     */
    public static int getAcCharger(Context context) {
        String charger = Prefs.getPrefs().getString(context.getString(R.string
                .PREFSKEY_AC_CHARGER), "-1");
        try {
            return Integer.parseInt(charger);
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getAcChargerVolt(Context context) {
        String charger = Prefs.getPrefs().getString(context.getString(R.string
                .PREFSKEY_AC_CHARGER_VOLT), "-1");
        try {
            return Integer.parseInt(charger);
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getGraphSinceView() {
        return Prefs.getPrefs().getInt("graphSinceView", 0);
    }

    /**
     * Splits "Name=argument" at the first '=', so "A=b=c" gives name "A" and argument "b=c", then
     * resolves the name to a class in a fixed package.
     */
    public static ChargerProfile parseChargeLimiter(String entry) {
        ChargerProfile result = new ChargerProfile();

        int p = entry.indexOf('=');
        String name;
        if (p != -1) {
            name = entry.substring(0, p);
        } else {
            name = entry;
        }
        // With no '=' the argument is null, and because p is then -1 the method returns null
        // below.
        result.argument = (p != -1 ? entry.substring(p + 1) : null);

        // A leading '=' (p == 0) or the name "0" also yields null; "0=" therefore means no
        // limiter.
        if (p > 0 && !name.equals("0")) {
            result.name = name;
            try {
                result.limiterClass = Class.forName("lib3c.app.battery_monitor.charge_limiters." + result.name);
                return result;
            } catch (ClassNotFoundException ex) {
                Log.e("app.bm", "Invalid charge limiter: " + name);
                return null;
            }
        }

        return null;
    }

    /**
     * Builds one profile per resource entry, pairing labels and values by index up to the shorter
     * array, and keeps only limiters that report support, in resource order.
     */
    public static ChargerProfile[] getChargeLimiters( Context context) {
        Resources resources = context.getResources();
        String[] labels = resources.getStringArray(R.array.settings_charge_methods);
        String[] values = resources.getStringArray(R.array.settings_charge_methods_values);

        List<ChargerProfile> limiters = new ArrayList<>();
        int numLims = Math.min(values.length, labels.length);
        for (int i = 0; i < numLims; ++i) {
            ChargerProfile cl = BatterySettings.parseChargeLimiter(values[i]);
            if (cl != null && cl.limiterClass != null) {
                try {
                    // The limiter class must have a public constructor taking one String; it
                    // receives the parsed argument, which may be null.
                    Constructor<?> constructor = cl.limiterClass.getConstructor(String.class);
                    cl.limiter = (ChargeLimiter) constructor.newInstance(cl.argument);
                    if (cl.limiter.isSupported()) {
                        cl.label = labels[i];
                        cl.value = values[i];
                        limiters.add(cl);
                    }
                } catch (Exception e) {
                    Log.e("app.bm", "Cannot create limiter for " + cl.name);
                }
            }
        }

        return limiters.toArray(new ChargerProfile[0]);
    }

    /**
     * The default "0=" makes parseMaOverride return null, so null means no override is configured.
     */
    public static MaOverride getMaOverride(Context context) {
        return parseMaOverride(Prefs.getPrefs().getString(
                context.getString(R.string.PREFSKEY_MA_OVERRIDE),"0="));
    }

    /**
     * Same parsing rules as parseChargeLimiter: first '=' splits, an empty name or "0" gives null,
     * and an unknown class name is logged and gives null.
     */
    public static MaOverride parseMaOverride(String entry) {
        MaOverride result = new MaOverride();

        int p = entry.indexOf('=');
        String name;
        if (p != -1) {
            name = entry.substring(0, p);
        } else {
            name = entry;
        }
        result.argument = (p != -1 ? entry.substring(p + 1) : null);

        if (p > 0 && !name.equals("0")) {
            result.name = name;
            try {
                result.readerClass = Class.forName("ccc71.at.receivers.phone.mA_readers." + result.name);
                return result;
            } catch (ClassNotFoundException ex) {
                Log.e("app.bm", "Invalid mA override: " + name);
                return null;
            }
        }

        return null;
    }

    /**
     * Returns 0 when monitoring is unsupported; otherwise the stored preference is an index into
     * the table below.
     */
    public static int getMaMonitoringInterval(Context context) {
        if (!Prefs.isMaMonitoringSupported(context)) {
            return 0;
        }

        // Example: index 11 holds 10, which is positive and below 60, so 60 is returned; index 1
        // holds -60 and is returned unchanged.
        int[] times = new int[]{0, -60, 60, 600, 120, 300, 1800, 3600, 180, 240, 30, 10, 5, -30,
                -15, -10, -5};
        try {
            int pos = Integer.parseInt(Prefs.getPrefs().getString(context.getString(R.string
                    .PREFSKEY_MA_MONITORING), "0"));
            // Positive intervals below 60 are raised to 60.
            if (times[pos] > 0) {
                return (times[pos] < 60 ? 60 : times[pos]);
            }
            return times[pos];
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * With no stored estimate, a fresh one comes from BatteryStats.updateSample, called with level
     * before mv; otherwise the stored string is parsed and cached.
     */
    public static BatteryEstimate loadEstimation(Context context, int mv, int level) {
        String data = Prefs.getPrefs().getString(context.getString(R.string.DATA_ESTIMATION), null, true);
        if (data == null) {
            return BatteryStats.updateSample(context, null, level, mv);
        }
        lastEstimation = new BatteryEstimate(data);
        return lastEstimation;
    }

    /**
     * Advances to the next mode, wraps past the last index to 0, stores the result under the
     * charging-dependent key and returns it.
     */
    public static int cycleGraph1Mode(Context context, boolean charging) {
        int show = (Integer.parseInt(Prefs.getPrefs().getString(context.getString(R.string
                .PREFSKEY_SHOW_GRAPH1) + (charging ? ".special" : ""), "0")) + 1);
        // Example: a stored 5 becomes 6, which wraps to 0.
        if (show >= GraphMode.values().length) {
            show = 0;
        }
        // The checks run in ascending order so several hidden modes in a row are skipped in one
        // call; if drain and temperature are hidden, 1 moves on to 3. A hidden mode 5 wraps to 0,
        // and mode 0 is never skipped.
        if (show == 1 && isHideDrain(context)) show ++;
        if (show == 2 && isHideTemp(context)) show ++;
        if (show == 3 && isHideVolt(context)) show ++;
        if (show == 4 && isHideDrainW(context)) show ++;
        if (show == 5 && isHidePhour(context)) show = 0;
        SettingsWriter writer = new SettingsWriter(Prefs.getPrefs());
        writer.setString(context.getString(R.string.PREFSKEY_SHOW_GRAPH1) + (charging ? ".special" : ""), "" + show);
        Prefs.apply(writer);
        return show;
    }

    /**
     * Same cycle as cycleGraph1Mode on the second graph key; its default of 5 means the first
     * cycle lands on 0.
     */
    public static int cycleGraph2Mode(Context context, boolean charging) {
        int show = (Integer.parseInt(Prefs.getPrefs().getString(context.getString(R.string
                .PREFSKEY_SHOW_GRAPH2) + (charging ? ".special" : ""), "5")) + 1);
        if (show >= GraphMode.values().length) {
            show = 0;
        }
        if (show == 1 && isHideDrain(context)) show ++;
        if (show == 2 && isHideTemp(context)) show ++;
        if (show == 3 && isHideVolt(context)) show ++;
        if (show == 4 && isHideDrainW(context)) show ++;
        if (show == 5 && isHidePhour(context)) show = 0;
        SettingsWriter writer = new SettingsWriter(Prefs.getPrefs());
        writer.setString(context.getString(R.string.PREFSKEY_SHOW_GRAPH2) + (charging ? ".special" : ""), "" + show);
        Prefs.apply(writer);
        return show;
    }

    public static void setAcCharger(Context context, int current) {
        SettingsWriter writer = new SettingsWriter(Prefs.getPrefs());
        writer.setString(context.getString(R.string.PREFSKEY_AC_CHARGER), "" + current);
        Prefs.apply(writer);
    }

    public static void setAcChargerVolt(Context context, int volt) {
        SettingsWriter writer = new SettingsWriter(Prefs.getPrefs());
        writer.setString(context.getString(R.string.PREFSKEY_AC_CHARGER_VOLT), "" + volt);
        Prefs.apply(writer);
    }

    public static void setPercentMv(Context context, boolean value) {
        SettingsWriter writer = new SettingsWriter(Prefs.getPrefs());
        writer.putBoolean(context.getString(R.string.PREFSKEY_PERCENTMV), value);
        Prefs.apply(writer);
    }

    public static void setOverrideCapacity(Context context, int capacity) {
        // Relies on Prefs.getEditor() returning a SettingsWriter; any other editor type fails the
        // cast with ClassCastException.
        SharedPreferences.Editor editor = Prefs.getEditor();
        ((SettingsWriter) editor)
                .setString(context.getString(R.string.PREFSKEY_OVERRIDECAPACITY), "" + capacity);
        Prefs.apply(editor);
        // A BatterySettingsUpdater is built only after the new value is applied; the instance is
        // not kept, so its work happens in its constructor.
        new BatterySettingsUpdater(context);
    }

    /**
     * Clears the override by writing "0" and stores the given value as the plain capacity, in one
     * commit.
     */
    public static void resetCapacityOverride(Context context, int current) {
        SharedPreferences.Editor editor = Prefs.getEditor();
        SettingsWriter prefs = (SettingsWriter) editor;
        prefs.setString(context.getString(R.string.PREFSKEY_OVERRIDECAPACITY), "0");
        prefs.setString(context.getString(R.string.PREFSKEY_CAPACITY), "" + current);
        Prefs.apply(editor);
        new BatterySettingsUpdater(context);
    }

    public static void setGraphZoom(Context context, float value) {
        SettingsWriter writer = new SettingsWriter(Prefs.getPrefs());
        writer.putFloat(context.getString(R.string.PREFSKEY_GRAPH_ZOOM), value);
        Prefs.apply(writer);
    }

    public static void setPreferMa(boolean value) {
        SettingsWriter writer = new SettingsWriter(Prefs.getPrefs());
        writer.putBoolean("prefer_ma", value);
        Prefs.apply(writer);
    }

    public static void setHistoryFull(boolean value) {
        SettingsWriter writer = new SettingsWriter(Prefs.getPrefs());
        writer.putBoolean("historyFul", value);
        Prefs.apply(writer);
    }

    public static void setGraphThemeColor(boolean value) {
        SettingsWriter writer = new SettingsWriter(Prefs.getPrefs());
        writer.putBoolean("graphThemeColor", value);
        Prefs.apply(writer);
    }

    public static void setLastKernel(String value) {
        SettingsWriter writer = new SettingsWriter(Prefs.getPrefs());
        writer.setString("lastKernel", value);
        Prefs.apply(writer);
    }

    public static void setLastRom(String value) {
        SettingsWriter writer = new SettingsWriter(Prefs.getPrefs());
        writer.setString("lastROM", value);
        Prefs.apply(writer);
    }

    public static void setGraphSinceView(int value) {
        // Writes with a plain putInt so getGraphSinceView, which reads with getInt, finds an int
        // under the same key.
        SharedPreferences.Editor e = Prefs.getEditor();
        e.putInt("graphSinceView", value);
        Prefs.apply(e);
    }

    /**
     * Index 0 writes "graph1AS" and any other index "graph2AS", mirroring isGraphAutoScale.
     */
    public static void setGraphAutoScale(int graph, boolean value) {
        SettingsWriter pe = new SettingsWriter(Prefs.getPrefs());
        if (graph == 0)
            pe.putBoolean("graph1AS", value);
        else
            pe.putBoolean("graph2AS", value);
        Prefs.apply(pe);
    }

    /**
     * The cache is updated before saving; the stored form is estimateData.toString(), which
     * loadEstimation parses back through the BatteryEstimate(String) constructor, so the two must
     * stay in step.
     */
    public static void setDataEstimation(Context context, BatteryEstimate estimateData) {
        lastEstimation = estimateData;
        SettingsWriter writer = new SettingsWriter(Prefs.getPrefs());
        writer.setString(context.getString(R.string.DATA_ESTIMATION), estimateData.toString());
        Prefs.apply(writer);
    }
}
