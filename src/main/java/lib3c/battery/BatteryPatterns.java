/*
 * Precompiled regular expressions for the text of battery and battery stats dumps, plus helpers
 * that pull values out of matches. matchDouble passes a first group to a setter as a double.
 * parseDurationMs turns duration text, such as the groups captured by the time patterns, into
 * milliseconds.
 */
package lib3c.battery;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class BatteryPatterns {
    /**
     * Matches a line that ends in a uid and a colon. Group 1 holds the digits of a u0a form, e.g.
     * "u0a123:" gives 123; group 2 holds "0" or a four-digit id such as "1000".
     */
    public static final Pattern uidLinePattern = Pattern.compile("(?:u0a(\\d+)|(0|[1-9][0-9]{3})):\\s*$");
    public static final Pattern procPattern = Pattern.compile("Proc (.*):$");

    /**
     * Groups 1 and 2 capture the user and kernel duration lists, e.g. "CPU: 1s 200ms usr + 50ms
     * krn" gives "1s 200ms " and "50ms ".
     */
    public static final Pattern cpuUsagePattern = Pattern.compile("CPU:\\s+((?:\\d+(?:ms|s|m|h|d)\\s*)+)usr\\s*\\+\\s*((?:\\d+(?:ms|s|m|h|d)\\s*)+)krn");

    public static final Pattern batteryTimePattern = Pattern.compile("Time on battery: (.+?) realtime (.+?) uptime");
    public static final Pattern screenOffTimePattern = Pattern.compile("Time on battery screen off: (.+?) realtime (.+?) uptime");
    public static final Pattern totalRunTimePattern = Pattern.compile("Total run time: (.+?) realtime, (.+?) uptime");
    public static final Pattern chargeTimeRemainingPattern = Pattern.compile("Charge time remaining: (.+)");

    public static final Pattern dischargePattern = Pattern.compile("Discharge: ([\\d.,]+) mAh");
    public static final Pattern screenOffDischargePattern = Pattern.compile("Screen off discharge: ([\\d.,]+) mAh");
    public static final Pattern screenOnDischargePattern = Pattern.compile("Screen on discharge: ([\\d.,]+) mAh");
    public static final Pattern deepDozeDischargePattern = Pattern.compile("Device deep doze discharge: ([\\d.,]+) mAh");

    // "PID " + pid + " wake time: +" + optional minutes, seconds and milliseconds
    public static final Pattern wakeTimePattern = Pattern.compile("PID\\s+(\\d+)\\s+wake time:\\s*\\+(?:(\\d+)m(?!s))?(?:(\\d+)s)?(?:(\\d+)ms)?");

    // Optional "Kernel", "Wake lock", optional uid, name, minutes, seconds, milliseconds, "(count times)", optional max/actual, "realtime"
    public static final Pattern wakelockPattern = Pattern.compile("^\\s*(Kernel\\s+)?Wake lock\\s+(?:(\\d+|u\\d+a\\d+)\\s+)?(.+):\\s+(?:(\\d+)m\\s*)?(?:(\\d+)s\\s*)?(?:(\\d+)ms\\s*)?\\((\\d+) times\\)(?:\\s+max=(\\d+)\\s+actual=(\\d+))?\\s+realtime$");

    // "Wakeup reason", numeric or named reason, name, minutes, seconds, milliseconds, optional "(count times)", "realtime"
    public static final Pattern wakeupReasonPattern = Pattern.compile("^\\s*Wakeup reason\\s+(?:(\\d+)|([A-Za-z]+:))\\s+(.+):\\s*(?:(\\d+)m\\s+)?(?:(\\d+)s\\s+)?(?:(\\d+)ms\\s+)?(?:\\((\\d+) times\\))?.*realtime$");

    public static final Pattern batteryLevelPattern = Pattern.compile("level=(\\d+)");
    public static final Pattern batteryStatusPattern = Pattern.compile("status=([A-Za-z_]+)");
    public static final Pattern batteryHealthPattern = Pattern.compile("health=([A-Za-z_]+)");
    public static final Pattern pluggedPattern = Pattern.compile("plugged=([A-Za-z_]+)");
    public static final Pattern voltagePattern = Pattern.compile("voltage=(\\d+)");
    public static final Pattern temperaturePattern = Pattern.compile("temp=(\\d+)");
    public static final Pattern networkUsagePattern;

    static {
        Pattern.compile("user (\\d+)ms system (\\d+)ms");
        networkUsagePattern = Pattern.compile("Mobile total: (\\d+) received, (\\d+) sent.*?WiFi total: (\\d+) received, (\\d+) sent");
    }

    @Nullable
    public static String substringAfter(@NonNull String input, @NonNull String separator) {
        final int idx = input.indexOf(separator);
        if (idx != -1) {
            return input.substring(idx + separator.length());
        }
        return null;
    }

    public static void matchDouble(@NonNull Pattern pattern, @NonNull String mahText, @NonNull Consumer<Double> setter) {
        Matcher matcher = pattern.matcher(mahText);
        if (matcher.find())
            try {
                // Commas become dots, so "12,5" parses as 12.5; with no match or an unparsable
                // number the setter is never called.
                double mah = Double.parseDouble(matcher.group(1).replace(",", "."));
                setter.accept(mah);
            } catch (Exception ignored) {
            }
    }

    public static long parseDurationMs(String duration) {
        if (duration == null)
            return 0;
        // ms comes before m in the alternation so "45ms" counts as milliseconds. For example,
        // "1h2m3s45ms" gives 3,600,000 + 120,000 + 3,000 + 45 = 3,723,045; text without
        // number-unit pairs gives 0.
        final Pattern pattern = Pattern.compile("(\\d+)(d|h|ms|m|s)");
        final Matcher matcher = pattern.matcher(duration);
        long total = 0L;
        while (matcher.find()) {
            long value = Long.parseLong(matcher.group(1));
            String unit = matcher.group(2);
            switch (unit) {
                case "d":
                    total += value * 24L * 60L * 60L * 1000L;
                    break;
                case "h":
                    total += value * 60L * 60L * 1000L;
                    break;
                case "m":
                    total += value * 60L * 1000L;
                    break;
                case "s":
                    total += value * 1000L;
                    break;
                case "ms":
                    total += value;
                    break;
            }
        }
        return total;
    }
}
