/*
 * Static helpers that turn raw numbers (sizes, durations, voltages, frequencies, percentages,
 * clock times) into display strings and parse small integer lists. Duration unit labels are
 * mutable statics that loadUnitStrings replaces from resources. Time formatting uses shared static
 * formats and picks 24-hour or AM/PM from the device setting. When a formatter throws
 * ArrayIndexOutOfBoundsException, the current time is formatted in its place. The parse helpers
 * return null instead of throwing.
 */
package app.core;

import android.content.Context;
import android.util.Log;

import ccc71.bmw.R;

import java.text.Collator;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public abstract class FormatUtils {
    // Format (localized)
    public static DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
    /**
     * Unit labels read by formatDuration; they keep these defaults until loadUnitStrings runs.
     */
    public static String dayUnit = "d";
    public static String hourUnit = "h";
    public static String minuteUnit = "m";

    public static final Collator collator = Collator.getInstance(Locale.getDefault());
    public static final int[] weekOrder = new int[]{Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY};

    // value in MB
    public static String formatSizeShort(long value) {
        // The thresholds are strict: 1024 stays "1024.00MB", 2048 gives "2.00GB" and 1048576 gives
        // "1024.00GB". String.format uses the default locale, so the decimal separator can be a
        // comma.
        if (value > 1048576) {
            return String.format("%.2f", (((float) value) / 1048576.0f)) + "TB";
        } else if (value > 1024) {
            return String.format("%.2f", (((float) value) / 1024.0f)) + "GB";
        } else {
            return String.format("%.2f", ((float) value)) + "MB";
        }
    }

    /**
     * value is in bytes. unit 1 to 4 forces KB, MB, GB or TB, and any other nonzero unit falls to
     * KB. Example with unit 0: 5000000 is above 1048576, so unit becomes 2 and decimals 2 gives
     * "4.77MB".
     */
    public static String formatSizeUnit(int unit, long value, int decimals) {
        // 0 picks the unit from the value
        if (unit == 0) {
            // The L on the last factor makes that multiplication long; computed in int, 1024 to
            // the fourth power would overflow to 0.
            if (value > 1024 * 1024 * 1024 * 1024L) {
                unit = 4;
            } else if (value > 1024 * 1024 * 1024) {
                unit = 3;
            } else if (value > 1024 * 1024) {
                unit = 2;
            } else {
                unit = 1;
            }
        }

        switch (unit) {
            case 1:
            default:
                return String.format("%." + decimals + "f", (((float) value) / 1024.0f)) + "KB";
            case 2:
                return String.format("%." + decimals + "f", (((float) value) / 1024.0f / 1024.0f)) + "MB";
            case 3:
                return String.format("%." + decimals + "f", (((float) value) / 1024.0f / 1024.0f / 1024.0f)) + "GB";
            case 4:
                return String.format("%." + decimals + "f", (((float) value) / 1024.0f / 1024.0f / 1024.0f / 1024.0f)) + "TB";
        }
    }

    // value in KB
    public static String formatSize(long value) {
        // Example: 3145728 KB is above 1048576 but not above 1073741824, so it shows as "3.00GB".
        if (value > 1024 * 1024 * 1024) {
            return String.format("%.2f", (((float) value) / 1024.0f / 1024.0f / 1024.0f)) + "TB";
        } else if (value > 1024 * 1024) {
            return String.format("%.2f", (((float) value) / 1024.0f / 1024.0f)) + "GB";
        } else {
            return String.format("%.2f", (((float) value) / 1024.0f)) + "MB";
        }
    }

    /**
     * The input is in thousandths. Integer division drops digits before the float divide: 12345
     * becomes 123/10, "12.3"; 1234 becomes 123/100, "1.23"; 567 becomes "0.567". With plain set
     * the raw integer is returned.
     */
    public static String formatScaled(int value, boolean plain) {
        if (!plain) {
            if (value > 10000) {
                return (((float) (value / 100)) / 10.0f) + "";
            }
            if (value > 1000) {
                return (((float) (value / 10)) / 100.0f) + "";
            }
            return (((float) value) / 1000.0f) + "";
        } else
            return value + "";
    }

    public static String formatDateTime(Context context, Date date) {
        String datePart;
        try {
            // On this exception the date part shows the current date, while the time part is
            // formatted separately by formatTimeShort.
            datePart = dateFormat.format(date);
        } catch (ArrayIndexOutOfBoundsException e) {
            datePart = dateFormat.format(new Date());
        }
        return datePart + " " + formatTimeShort(context, date);
    }

    public static String formatDateTimeLong(Context context, Date date) {
        String datePart;
        try {
            datePart = dateFormat.format(date);
        } catch (ArrayIndexOutOfBoundsException e) {
            datePart = dateFormat.format(new Date());
        }
        return datePart + " " + formatTimeLong(context, date);
    }

    // cache simple date formats
    public static final SimpleDateFormat fileStampFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm", Locale.US);
    public static final SimpleDateFormat shortTimeFormat = new SimpleDateFormat("H:mm", Locale.US);
    public static final SimpleDateFormat shortTimeAmPmFormat = new SimpleDateFormat("h:mm aa", Locale.US);
    public static final SimpleDateFormat longTimeFormat = new SimpleDateFormat("H:mm:ss", Locale.US);
    public static final SimpleDateFormat longTimeAmPmFormat = new SimpleDateFormat("h:mm:ss aa", Locale.US);


    public static String formatTimeShort(Context context, Date date) {

        SimpleDateFormat substituteFormat = shortTimeFormat;
        SimpleDateFormat substituteAmPmFormat = shortTimeAmPmFormat;
        try {
            // A null context counts as 24-hour, so 14:05 prints "14:05"; otherwise the device
            // setting can give "2:05 PM".
            if (context == null || android.text.format.DateFormat.is24HourFormat(context)) {
                return substituteFormat.format(date);
            }
            return substituteAmPmFormat.format(date);
        } catch (ArrayIndexOutOfBoundsException e) {
            Date now = new Date();
            if (context == null || android.text.format.DateFormat.is24HourFormat(context)) {
                return substituteFormat.format(now);
            }
            return substituteAmPmFormat.format(now);
        }
    }

    /** The time of day that is seconds away from now (negative: in the past). */
    public static String formatTime(Context context, long seconds) {
        // The multiply is done in long, so large offsets do not wrap; -90 gives the time of day 90
        // seconds ago.
        return formatTimeShort(context, new Date(System.currentTimeMillis() + seconds * 1000L));
    }

    public static String formatTimeLong(Context context, Date date) {

        SimpleDateFormat substituteFormat = longTimeFormat;
        SimpleDateFormat substituteAmPmFormat = longTimeAmPmFormat;
        try {
            if (context == null || android.text.format.DateFormat.is24HourFormat(context)) {
                return substituteFormat.format(date);
            }
            return substituteAmPmFormat.format(date);
        } catch (ArrayIndexOutOfBoundsException e) {
            Date now = new Date();
            if (context == null || android.text.format.DateFormat.is24HourFormat(context)) {
                return substituteFormat.format(now);
            }
            return substituteAmPmFormat.format(now);
        }
    }

    public static String formatDuration(long value) {
        /*
         * Value in seconds
         */
        if (value == 0 || value == Long.MAX_VALUE) {
            // Zero and Long.MAX_VALUE both mean an unknown duration.
            return "n/a";
        }

        StringBuilder duration = new StringBuilder();
        boolean negative = false;
        if (value < 0) {
            negative = true;
            value = -value;
        }

        // Leftover seconds are truncated once the value is a minute or more. Trace 3725: 62
        // minutes gives "2m", then 1 hour pads this to "1h02m". Trace 90000: 1500 minutes and 25
        // hours give "1h00m"; one day then gives "1d1h00m", and the delete keeps "1d1h".
        if (value >= 60) {
            value /= 60;
            long minutes = value % 60;
            duration.append(minutes);
            duration.append(minuteUnit);
            value /= 60;
            if (value != 0) {
                if (minutes < 10) {
                    duration.insert(0, "0");
                }
                duration.insert(0, hourUnit);
                duration.insert(0, value % 24);
                value /= 24;
                if (value != 0) {
                    duration.insert(0, dayUnit);
                    duration.insert(0, value);
                    duration.delete(duration.indexOf(hourUnit) + 1, duration.length());
                }
            }
        } else {
            duration.append(value);
            duration.append('s');
        }

        if (negative) {
            duration.insert(0, "-");
        }
        return duration.toString();
    }


    /*
     * Format a voltage, always with the "mV" suffix
     */
    public static String formatVoltage(int value) {
        // Zero means no reading.
        if (value == 0)
            return "n/a";

        // scale values below 10000 by 1000
        if (value < 10000)
            value *= 1000;

        // Trace 3700: it becomes 3700000, then 370000; the last two digits are zero, so "3700mV".
        // Trace 12345: it becomes 1234, "12.34mV". Trace 12300: 1230 gives "12.3mV". Trace 15000:
        // 1500 gives "15mV". A negative value is scaled but stays below 1000, so -5 gives
        // "-5000mV".
        if (value >= 1000) {
            value /= 10;

            float fVolts;
            /*
             * No decimals if the 2 last digits are 0
             */
            if (value % 100 == 0) {
                return value / 100 + "mV";
            }
            /*
             * 1 decimal if the last digit is 0
             */
            if (value % 10 == 0) {
                fVolts = (float) (value) / 100.0f;
                return String.format("%.1f", fVolts) + "mV";
            }
            /*
             * Else 2 decimals
             */
            fVolts = (float) (value) / 100.0f;
            return String.format("%.2f", fVolts) + "mV";
        }
        return value + "mV";
    }

    /*
     * Format in MHz or GHz depending on value
     */
    public static String formatFrequency(int value) {
        // Zero means no reading.
        if (value == 0)
            return "n/a";

        /*
         * kHz -> MHz
         */
        if (value > 1000)
            value /= 1000;

        // Trace 1512000: it becomes 1512 MHz, then 151, "1.51GHz". 2000000 gives "2GHz" and 800000
        // gives "800MHz". Exactly 1000 is not divided and shows "1GHz", while 1500 is divided to 1
        // and shows "1MHz".
        if (value >= 1000) {
            /*
             * Value over 1000MHz in centiGHz
             */
            value /= 10; // convert to centiGHz

            float fHertz;
            /*
             * No decimals if the 2 last digits are 0
             */
            if (value % 100 == 0) {
                return value / 100 + "GHz";
            }
            /*
             * 1 decimal if the last digit is 0
             */
            if (value % 10 == 0) {
                fHertz = (float) (value) / 100.0f;
                return String.format("%.1f", fHertz) + "GHz";
            }
            /*
             * Else 2 decimals
             */
            fHertz = (float) (value) / 100.0f;

            return String.format("%.2f", fHertz) + "GHz";
        }
        /*
         * Value below 1000MHz in MHz
         */
        return value + "MHz";
    }

    /**
     * Uses the same thousandths scaling as formatScaled. Small values get a milli prefix: 500 with
     * "V" gives "500mV", and 1500 gives "1.5V".
     */
    public static String formatWithSuffix(int value, String suffix) {
        if (value > 10000) {
            return (((float) (value / 100)) / 10.0f) + suffix;
        }
        if (value > 1000) {
            return (((float) (value / 10)) / 100.0f) + suffix;
        }
        return value + "m" + suffix;
    }

    /**
     * The input is in tenths of a percent: 123 gives "12.3%". Negative values take their own
     * branch because Java remainders keep the sign; -45 would otherwise print "-4.-5%" and prints
     * "-4.5%" here.
     */
    public static String formatPercent(long percent) {
        if (percent >= 0)
            return percent / 10 + "." + (percent % 10) + "%";
        return "-" + (-percent / 10) + "." + (-percent % 10) + "%";
    }


    /**
     * The input is in hundredths. When the float text has one decimal, a "0" is appended: 1250
     * gives "12.50%", 1200 gives "12.00%" and 1234 gives "12.34%".
     */
    public static String formatPercentHundredths(long percent) {
        if (percent % 10 == 0)
            return (percent / 100f) + "0%";
        return (percent / 100f) + "%";
    }

    public static String formatPercentInt(long percent) {
        return percent + "%";
    }


    public static String formatRelativeTime(Context context, long deviceTimeDiff) {
        // The time format is fetched before the n/a check, so context is needed even then.
        DateFormat substituteFormat = android.text.format.DateFormat.getTimeFormat(context);

        if (deviceTimeDiff == 0 || deviceTimeDiff == Long.MAX_VALUE) {
            return "n/a";
        }

        Calendar n = Calendar.getInstance();
        Calendar s = Calendar.getInstance();
        // deviceTimeDiff is in seconds from now and is cast to int. dd compares day-of-year only,
        // so the year boundary needs the corrections below.
        s.add(Calendar.SECOND, (int) deviceTimeDiff);
        int dd = s.get(Calendar.DAY_OF_YEAR) - n.get(Calendar.DAY_OF_YEAR);

        if (deviceTimeDiff >= 0) {
            if (dd == 0)
                return substituteFormat.format(s.getTime());
            else if (dd < 0) {
				/* crossed into the next year */
                n.set(Calendar.MONTH, Calendar.DECEMBER);
                n.set(Calendar.DAY_OF_MONTH, 31);
                n.set(Calendar.HOUR, 1);
                n.set(Calendar.MINUTE, 0);
                n.set(Calendar.SECOND, 0);
                n.set(Calendar.MILLISECOND, 0);
                // n is moved to the last day of the year, so its day-of-year is that year's
                // length. Now on day 365 with the target on day 1 gives dd -364, then 1, "+1
                // <time>".
                dd += n.get(Calendar.DAY_OF_YEAR);
            }
            return new StringBuilder("+").append(dd).append(" ").append(substituteFormat.format(s.getTime())).toString();
        } else {
            if (dd == 0) {
                return substituteFormat.format(s.getTime());
            } else {
                if (dd > 0) {
				    /* crossed into the previous year */
                    n.set(Calendar.YEAR, s.get(Calendar.YEAR));
                    n.set(Calendar.MONTH, Calendar.DECEMBER);
                    n.set(Calendar.DAY_OF_MONTH, 31);
                    n.set(Calendar.HOUR, 1);
                    n.set(Calendar.MINUTE, 0);
                    n.set(Calendar.SECOND, 0);
                    n.set(Calendar.MILLISECOND, 0);
                    // n takes the target's year so that year's length is used. Now on day 1 with
                    // the target on day 365 of the year before gives dd 364, then -1, "-1 <time>".
                    dd -= n.get(Calendar.DAY_OF_YEAR);
                }
                return (dd) + " " + substituteFormat.format(s.getTime());
            }
        }
    }

    // Methods to localize strings
    public static void loadUnitStrings(Context context) {
        // Must run with a Context before formatDuration for the unit labels to be localized.
        dayUnit = context.getString(R.string.text_d);
        hourUnit = context.getString(R.string.text_h);
        minuteUnit = context.getString(R.string.text_m);
    }

    // helper to format digits with a leading zero
    public static String twoDigits(int value) {
        // Any value below 10, negatives included, gets a "0" prefix: 7 gives "07".
        if (value < 10) {
            return "0" + value;
        }
        return String.valueOf(value);
    }

    public static Boolean parseBooleanSafe(final String s) {
        try {
            // Boolean.parseBoolean returns true only for "true" in any case and false for anything
            // else, null included.
            return Boolean.parseBoolean(s);
        } catch (Exception e) {
            Log.w("3c.lib", "Failed to parse boolean: " + s, e);
            return null;
        }
    }

    public static Integer parseIntSafe(final String s) {
        try {
            // Null, empty, non-numeric or out-of-range text all give null.
            return Integer.parseInt(s);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Splits on '+' into one slot per piece. An empty or unparsable piece leaves its slot null, so
     * "5+x+7" gives [5, null, 7]. A single piece that fails, such as "abc", makes the whole result
     * null.
     */
    public static Integer[] parseIntArray(String values) {
        String[] linesArray = StringUtils3.split(values, '+');
        Integer[] result = new Integer[linesArray.length];
        for (int i = 0; i < linesArray.length; i++) {
            if (!linesArray[i].isEmpty())
                result[i] = parseIntSafe(linesArray[i]);
        }
        // Invalid array
        if (result.length == 1 && result[0] == null)
            return null;
        return result;
    }
}
