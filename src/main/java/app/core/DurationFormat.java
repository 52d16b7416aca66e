/*
 * Splits the absolute milliseconds into days, hours, minutes and seconds, drops leftover
 * milliseconds, and picks the shortest of three layouts with the sign in front.
 */
package app.core;

/**
 * Durations in milliseconds as text: "2d 03:04:05", "03:04:05" or "04:05".
 */
public final class DurationFormat {
    public static String format(long millis) {
        long seconds = Math.abs(millis) / 1000;
        long days = seconds / 86400;
        long hours = (seconds / 3600) % 24;
        long minutes = (seconds / 60) % 60;
        long secs = seconds % 60;
        String sign = millis < 0 ? "-" : "";
        // Days and hours are left out only when zero: 90,061,000 ms gives 1d 01:01:01.
        if (days > 0) {
            return String.format(java.util.Locale.US, "%s%dd %02d:%02d:%02d", sign, days, hours, minutes, secs);
        }
        if (hours > 0) {
            return String.format(java.util.Locale.US, "%s%02d:%02d:%02d", sign, hours, minutes, secs);
        }
        return String.format(java.util.Locale.US, "%s%02d:%02d", sign, minutes, secs);
    }
}
