package app.core;

import java.math.BigDecimal;
import java.util.ArrayList;

import ccc71.at.data.conditions.at_condition_battery_mA_high;
import ccc71.at.data.conditions.at_condition_battery_mA_low;
import ccc71.at.data.conditions.at_condition_battery_mV_high;
import ccc71.at.data.conditions.at_condition_battery_mV_low;
import ccc71.at.data.conditions.at_condition_battery_percent_high;
import ccc71.at.data.conditions.at_condition_battery_percent_low;
import ccc71.at.data.conditions.at_condition_battery_plug;
import ccc71.at.data.conditions.at_condition_battery_temperature_high;
import ccc71.at.data.conditions.at_condition_battery_temperature_low;
import lib3c.service.watcher.data.conditions.lib3c_condition;
import lib3c.service.watcher.data.conditions.lib3c_condition_int;
import lib3c.service.watcher.data.conditions.multi.lib3c_and_conditions;
import lib3c.service.watcher.data.conditions.multi.lib3c_multi_conditions;
import lib3c.services.data.lib3c_watch_condition_row;

/**
 * Text and number helpers: JSON string escaping, decimal parsing, lenient message formatting,
 * bit interleaving for binary-field squaring, routing of uncaught coroutine exceptions, and a
 * watch's conditions as the remote service's rows.
 */
public final class NumberParser {
    /** s with quotes, backslashes and control characters escaped for a JSON string. */
    public static String escapeJson(String s) {
        StringBuilder out = new StringBuilder(s.length() + 8);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': out.append("\\\""); break;
                case '\\': out.append("\\\\"); break;
                case '\n': out.append("\\n"); break;
                case '\r': out.append("\\r"); break;
                case '\t': out.append("\\t"); break;
                default:
                    if (c < 0x20) {
                        out.append(String.format("\\u%04x", (int) c));
                    } else {
                        out.append(c);
                    }
            }
        }
        return out.toString();
    }

    public static Number parseDecimal(String value) {
        return new BigDecimal(value);
    }

    /**
     * Fills each %s of template with the next argument; arguments left over are appended in
     * square brackets.
     */
    public static String lenientFormat(String template, Object... args) {
        StringBuilder out = new StringBuilder(template.length() + 16 * args.length);
        int start = 0;
        int i = 0;
        while (i < args.length) {
            int at = template.indexOf("%s", start);
            if (at == -1) {
                break;
            }
            out.append(template, start, at).append(args[i++]);
            start = at + 2;
        }
        out.append(template, start, template.length());
        if (i < args.length) {
            out.append(" [").append(args[i++]);
            while (i < args.length) {
                out.append(", ").append(args[i++]);
            }
            out.append(']');
        }
        return out.toString();
    }

    /**
     * Spreads the bits of the first count words of x over twice as many words of z (bit k goes to
     * bit 2k): the square of x in a binary field before reduction.
     */
    public static void interleave(int count, long[] x, long[] z) {
        for (int i = 0; i < count; i++) {
            z[2 * i] = expand32((int) x[i]);
            z[2 * i + 1] = expand32((int) (x[i] >>> 32));
        }
    }

    private static long expand32(int bits) {
        long result = 0;
        for (int k = 0; k < 32; k++) {
            if ((bits & (1 << k)) != 0) {
                result |= 1L << (2 * k);
            }
        }
        return result;
    }

    /** An exception a coroutine did not catch goes to the context's handlers. */
    public static void handleException(ContextElement context, Throwable exception) {
        RequestSigner.handleUncaughtCoroutineException(context, exception);
    }

    /** The condition kinds by the number the watch editor gives them (array_conditions_no_app_idx); 8 is the app condition. */
    private static final Class[] CONDITION_TYPES = {at_condition_battery_percent_high.class, at_condition_battery_percent_low.class,
            at_condition_battery_mV_high.class, at_condition_battery_mV_low.class, at_condition_battery_mA_high.class,
            at_condition_battery_mA_low.class, at_condition_battery_temperature_high.class, at_condition_battery_plug.class, null,
            at_condition_battery_temperature_low.class};

    /** Adds a row (kind, value) for each value condition of condition, the parts of a multi-condition in turn. */
    public static void toRows(ArrayList rows, lib3c_condition condition) {
        if (condition instanceof lib3c_multi_conditions) {
            lib3c_condition[] parts = ((lib3c_multi_conditions) condition).conditions;
            if (parts != null) {
                for (lib3c_condition part : parts) toRows(rows, part);
            }
            return;
        }
        if (!(condition instanceof lib3c_condition_int)) return;
        for (int i = 0; i < CONDITION_TYPES.length; i++) {
            if (CONDITION_TYPES[i] == condition.getClass()) {
                lib3c_watch_condition_row row = new lib3c_watch_condition_row();
                row.condition = i;
                row.value = ((lib3c_condition_int) condition).data;
                rows.add(row);
                return;
            }
        }
    }

    /** The condition the rows describe: null for none, one condition, or all of them joined with "and". */
    public static lib3c_condition fromRows(ArrayList rows) {
        ArrayList<lib3c_condition> conditions = new ArrayList<>();
        if (rows != null) {
            for (Object o : rows) {
                lib3c_watch_condition_row row = (lib3c_watch_condition_row) o;
                if (row.condition < 0 || row.condition >= CONDITION_TYPES.length || CONDITION_TYPES[row.condition] == null) continue;
                try {
                    lib3c_condition_int condition = (lib3c_condition_int) CONDITION_TYPES[row.condition].newInstance();
                    condition.data = row.value;
                    conditions.add(condition);
                } catch (Exception e) {
                    // a kind that cannot be made is left out
                }
            }
        }
        if (conditions.size() == 0) return null;
        if (conditions.size() == 1) return conditions.get(0);
        lib3c_multi_conditions and = new lib3c_and_conditions();
        and.conditions = conditions.toArray(new lib3c_condition[0]);
        return and;
    }
}
