/*
 * Static helpers with no fields, grouped into independent jobs. Switch tables turn integer codes
 * into metric or work-state names, shift small codes up by one, or map between 0/1/2/1000 and 1 to
 * 4. parseNumeric reads a JSON number from a JsonStreamReader in one of several modes and hands
 * decimal text to parseDouble, which tags failures with the reader's path. Two checks query
 * ConscryptSupport for FIPS-only mode, and the rest are small string, cache-map and arithmetic
 * helpers.
 */
package app.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public abstract class FormatPatterns {

    /**
     * Maps codes 1 through 109 to fixed names; any other code, including 0 and negatives, reaches
     * the default and throws NullPointerException via throw null. Codes 64 to 100 give UNDEFINED_
     * names whose suffix is one less than the code, so 64 gives UNDEFINED_63 and 100 gives
     * UNDEFINED_99.
     */
    public static String getMetricName(int metric) {
        String result;
        switch (metric) {
            case 1:
                result = "CPU_LOAD";
                break;
            case 2:
                result = "MEM_FREE";
                break;
            case 3:
                result = "PROC_PERCENT";
                break;
            case 4:
                result = "INT_FREE";
                break;
            case 5:
                result = "SD_FREE";
                break;
            case 6:
                result = "CPU_FREQ";
                break;
            case 7:
                result = "UNKN_CPU_GOV";
                break;
            case 8:
                result = "CPU_TEMP";
                break;
            case 9:
                result = "MEM_USED";
                break;
            case 10:
                result = "INT_USED";
                break;
            case 11:
                result = "SD_USED";
                break;
            case 12:
                result = "ESD_FREE";
                break;
            case 13:
                result = "ESD_USED";
                break;
            case 14:
                result = "BATT_PERCENT";
                break;
            case 15:
                result = "BATT_PERCENT_HOUR";
                break;
            case 16:
                result = "BATT_CONSUME_MA";
                break;
            case 17:
                result = "BATT_CONSUME_MW";
                break;
            case 18:
                result = "BATT_TEMP";
                break;
            case 19:
                result = "BATT_VOLT";
                break;
            case 20:
                result = "BATT_ESTIMATES";
                break;
            case 21:
                result = "UNKN_BATT_ESTIMATES_RT";
                break;
            case 22:
                result = "UNKN_BATT_ESTIMATES_AVG";
                break;
            case 23:
                result = "UNKN_BATT_ESTIMATES_CUR";
                break;
            case 24:
                result = "UNKN_BATT_SINCE_UNPLUG";
                break;
            case 25:
                result = "UNKN_BATT_AWAKE_TIME";
                break;
            case 26:
                result = "UNKN_BATT_SCREEN_TIME";
                break;
            case 27:
                result = "CPU_COUNT";
                break;
            case 28:
                result = "UNKN_AVG_PERCENT_HOUR";
                break;
            case 29:
                result = "SINCE_LAST_MEASURE";
                break;
            case 30:
                result = "BATT_NAME";
                break;
            case 31:
                result = "BATT_HEALTH";
                break;
            case 32:
                result = "BATT_TECHNO";
                break;
            case 33:
                result = "NET_TOTAL";
                break;
            case 34:
                result = "NET_SEND";
                break;
            case 35:
                result = "NET_RECEIVE";
                break;
            case 36:
                result = "BATT_AVG_PERCENT_HOUR";
                break;
            case 37:
                result = "BATT_SINCE_CHARGED";
                break;
            case 38:
                result = "BATT_AVG_MA_CHARGED";
                break;
            case 39:
                result = "BATT_AVG_MA_MEASURED";
                break;
            case 40:
                result = "FREE_SYSTEM";
                break;
            case 41:
                result = "USED_SYSTEM";
                break;
            case 42:
                result = "BATT_DEEP_SLEEP";
                break;
            case 43:
                result = "SLEEP_PERCENT";
                break;
            case 44:
                result = "BATT_PLUGGED_STATE";
                break;
            case 45:
                result = "SIGNAL_APN";
                break;
            case 46:
                result = "SIGNAL_WIFI";
                break;
            case 47:
                result = "AP_WIFI";
                break;
            case 48:
                result = "ENTROPY";
                break;
            case 49:
                result = "BATT_CAPACITY";
                break;
            case 50:
                result = "GPU_LOAD";
                break;
            case 51:
                result = "GPU_FREQ";
                break;
            case 52:
                result = "WIFI_SPEED";
                break;
            case 53:
                result = "WIFI_FREQ";
                break;
            case 54:
                result = "CONNEXIONS";
                break;
            case 55:
                result = "MOBILE_TRAFFIC";
                break;
            case 56:
                result = "GPU_TEMP";
                break;
            case 57:
                result = "UNKN_SYSTEM_DATE";
                break;
            case 58:
                result = "UNKN_SYSTEM_TIME";
                break;
            case 59:
                result = "CPU_FREQ_1";
                break;
            case 60:
                result = "CPU_FREQ_2";
                break;
            case 61:
                result = "UNKN_START_TIME";
                break;
            case 62:
                result = "DISPLAY_FPS";
                break;
            case 63:
                result = "DISPLAY_RATE";
                break;
            case 64:
                result = "UNDEFINED_63";
                break;
            case 65:
                result = "UNDEFINED_64";
                break;
            case 66:
                result = "UNDEFINED_65";
                break;
            case 67:
                result = "UNDEFINED_66";
                break;
            case 68:
                result = "UNDEFINED_67";
                break;
            case 69:
                result = "UNDEFINED_68";
                break;
            case 70:
                result = "UNDEFINED_69";
                break;
            case 71:
                result = "UNDEFINED_70";
                break;
            case 72:
                result = "UNDEFINED_71";
                break;
            case 73:
                result = "UNDEFINED_72";
                break;
            case 74:
                result = "UNDEFINED_73";
                break;
            case 75:
                result = "UNDEFINED_74";
                break;
            case 76:
                result = "UNDEFINED_75";
                break;
            case 77:
                result = "UNDEFINED_76";
                break;
            case 78:
                result = "UNDEFINED_77";
                break;
            case 79:
                result = "UNDEFINED_78";
                break;
            case 80:
                result = "UNDEFINED_79";
                break;
            case 81:
                result = "UNDEFINED_80";
                break;
            case 82:
                result = "UNDEFINED_81";
                break;
            case 83:
                result = "UNDEFINED_82";
                break;
            case 84:
                result = "UNDEFINED_83";
                break;
            case 85:
                result = "UNDEFINED_84";
                break;
            case 86:
                result = "UNDEFINED_85";
                break;
            case 87:
                result = "UNDEFINED_86";
                break;
            case 88:
                result = "UNDEFINED_87";
                break;
            case 89:
                result = "UNDEFINED_88";
                break;
            case 90:
                result = "UNDEFINED_89";
                break;
            case 91:
                result = "UNDEFINED_90";
                break;
            case 92:
                result = "UNDEFINED_91";
                break;
            case 93:
                result = "UNDEFINED_92";
                break;
            case 94:
                result = "UNDEFINED_93";
                break;
            case 95:
                result = "UNDEFINED_94";
                break;
            case 96:
                result = "UNDEFINED_95";
                break;
            case 97:
                result = "UNDEFINED_96";
                break;
            case 98:
                result = "UNDEFINED_97";
                break;
            case 99:
                result = "UNDEFINED_98";
                break;
            case 100:
                result = "UNDEFINED_99";
                break;
            case 101:
                result = "BATT2_PERCENT";
                break;
            case 102:
                result = "DUAL_BATT_PERCENT";
                break;
            case 103:
                result = "BATT2_CONSUME_MA";
                break;
            case 104:
                result = "DUAL_BATT_CONSUME_MA";
                break;
            case 105:
                result = "BATT2_CONSUME_MW";
                break;
            case 106:
                result = "DUAL_BATT_CONSUME_MW";
                break;
            case 107:
                result = "DUAL_BATT_AVG_PERCENT_HOUR";
                break;
            case 108:
                result = "BATT2_CAPACITY";
                break;
            case 109:
                result = "DUAL_BATT_CAPACITY";
                break;
            default:
                throw null;
        }
        return result;
    }

    /**
     * Codes 1 to 6 give a state name; every other value returns the four-letter string "null", not
     * a null reference, so this method never returns null.
     */
    public static String getWorkStateName(int state) {
        return switch (state) {
            case 1 -> "ENQUEUED";
            case 2 -> "RUNNING";
            case 3 -> "SUCCEEDED";
            case 4 -> "FAILED";
            case 5 -> "BLOCKED";
            case 6 -> "CANCELLED";
            default -> "null";
        };
    }

    /**
     * Adds one to indices 0 through 13, so 13 gives 14; anything outside that range, such as 14 or
     * -1, collapses to 0, which no valid index produces.
     */
    public static int shiftIndex(int index) {
        return switch (index) {
            case 0 -> 1;
            case 1 -> 2;
            case 2 -> 3;
            case 3 -> 4;
            case 4 -> 5;
            case 5 -> 6;
            case 6 -> 7;
            case 7 -> 8;
            case 8 -> 9;
            case 9 -> 10;
            case 10 -> 11;
            case 11 -> 12;
            case 12 -> 13;
            case 13 -> 14;
            default -> 0;
        };
    }

    /**
     * Maps 0, 1 and 2 to 1, 2 and 3, and 1000 to 4; every other input gives 0. toLegacyCode
     * reverses this for 1 to 4, so toLegacyCode(mapPrimaryCode(1000)) is 1000, while the 0
     * fallback would make toLegacyCode throw.
     */
    public static int mapPrimaryCode(int flags) {
        return switch (flags) {
            case 0 -> 1;
            case 1 -> 2;
            case 2 -> 3;
            case 1000 -> 4;
            default -> 0;
        };
    }

    /**
     * Same shape as shiftIndex but only for 0 to 4: 4 gives 5, while 5 or -1 give 0.
     */
    public static int mapSecondaryCode(int value){
        return switch (value) {
            case 0 -> 1;
            case 1 -> 2;
            case 2 -> 3;
            case 3 -> 4;
            case 4 -> 5;
            default -> 0;
        };
    }

    /**
     * The mode in intValue picks how the next JSON value is read: 1 as a double, 2 as raw text
     * wrapped in a LazyNumber, 3 as Long or Double chosen from the text, and any other mode as a
     * decimal through NumberParser. Only mode 3 and the default read a string first, so their
     * errors can quote the offending text.
     */
    public static Number parseNumeric(int intValue, JsonStreamReader reader)
            throws java.io.IOException {
        switch (intValue) {
            case 1:
                return reader.nextDouble();

            case 2:
                return new LazyNumber(reader.nextString());

            case 3:
                // Text containing a dot becomes a Double directly; other text is tried as a long,
                // so "42" gives Long 42, while "1e3" or a number beyond the long range fails
                // Long.parseLong and falls back to parseDouble, giving 1000.0 for "1e3".
                String numStr = reader.nextString();
                Number number;
                if (numStr.indexOf('.') >= 0) {
                    number = parseDouble(numStr, reader);
                } else {
                    try {
                        number = Long.parseLong(numStr);
                    } catch (NumberFormatException numberFormatException) {
                        number = parseDouble(numStr, reader);
                    }
                }
                return number;

            default:
                String value = reader.nextString();
                try {
                    return NumberParser.parseDecimal(value);
                } catch (NumberFormatException numberFormatException) {
                    // The NumberFormatException is kept as the cause, and getPath(true) adds the
                    // reader's position so the failing value can be located.
                    throw new JsonParsingException("Cannot parse "
                            + value + "; at path " + reader.getPath(true), numberFormatException);
                }
        }
    }

    /**
     * The int argument is ignored; the result is the negation of ConscryptSupport.fipsOnly().
     */
    public static final boolean isNotConscrypt(int dummy) {
        return !ConscryptSupport.fipsOnly();
    }

    /**
     * Returns {@code false} only when FIPS-only mode is on and Conscrypt is missing or is not a FIPS build.
     */
    public static final boolean isConscryptFipsBuild(int dummy) {
        // Outside FIPS-only mode no reflection happens and the method returns true at once.
        if (ConscryptSupport.fipsOnly()) {
            Boolean isFips;
            try {
                // Looking the class up by name lets this code load even when Conscrypt is not on
                // the classpath; invoke gets a null receiver, which works for a static method. Any
                // failure, such as a missing class or method, lands in the catch below.
                isFips = (Boolean) Class.forName("org.conscrypt.Conscrypt")
                        .getMethod("isBoringSslFIPSBuild").invoke(null);
            } catch (Exception e) {
                ConscryptSupport.logger.info("Conscrypt is not available or does not support checking for FIPS build.");
                // Treating a failed lookup as not FIPS makes the method return false in FIPS-only
                // mode whenever Conscrypt cannot answer.
                isFips = Boolean.FALSE;
            }
            if (!isFips) {
                return false;
            }
        }
        return true;
    }

    /**
     * True only for 3, 4 and 6; every other value, including 5, gives false.
     */
    public static final boolean isRedirectStatus(int status) {
        switch (status) {
            case 3:
            case 4:
            case 6:

                return true;
        }
        return false;
    }

    /**
     * Double.valueOf accepts text such as "NaN", "Infinity" or "1e400", which produce NaN or
     * infinity; these are rejected unless reader.strictness equals 1, so "1e400" becomes Infinity
     * and throws InvalidJsonException under any other strictness. Text Double.valueOf cannot parse
     * becomes a JsonParsingException carrying the cause and the reader path.
     */
    public static Double parseDouble(String numberStr, JsonStreamReader reader)
            throws InvalidJsonException {
        Double result;
        try {
            result = Double.valueOf(numberStr);
            if ((result.isInfinite() || result.isNaN())
                    && reader.strictness != 1) {
                throw new InvalidJsonException(
                        "JSON forbids NaN and infinities: " + result + "; at path " + reader.getPath(true));
            }
        } catch (NumberFormatException numberFormatException) {
            throw new JsonParsingException("Cannot parse "
                    + numberStr + "; at path " + reader.getPath(true), numberFormatException);
        }
        return result;
    }

    /**
     * Reverses mapPrimaryCode for 1 to 4, so 4 gives 1000; any other value, including
     * mapPrimaryCode's fallback 0, throws NullPointerException via throw null.
     */
    public static int toLegacyCode(int flags){
        return switch (flags) {
            case 1 -> 0;
            case 2 -> 1;
            case 3 -> 2;
            case 4 -> 1000;
            default -> throw null;
        };
    }

    /**
     * Subtracts the parameter named divisor, divides by multiplier with int division truncating
     * toward zero, then adds offset: (10 - 3) / 2 + 1 is 7 / 2 + 1, which is 4. A multiplier of 0
     * throws ArithmeticException.
     */
    public static int scaleAndOffset(int value, int divisor, int multiplier, int offset) {
        return (value - divisor) / multiplier + offset;
    }

    /**
     * Long.hashCode XORs the upper and lower 32 bits of value, so 2 hashes to 2, and seed 1 with
     * prime 31 gives (1 + 2) * 31 = 93; the sum and product wrap on int overflow.
     */
    public static int hashCombine(int seed, long value, int prime) {
        return (seed + java.lang.Long.hashCode(value)) * prime;
    }

    /**
     * Milliseconds since the Unix epoch, read from the system clock through a new Date on each
     * call.
     */
    public static long now() {
        return new Date().getTime();
    }

    public static  dramerex.cc2 toErrorResult(Exception exception) {
        dramerex.th3 builder = dramerex.ji3.a();
        builder.a(exception);
        return builder.e();
    }

    /**
     * getClass serves only as a null check: a null receiver throws NullPointerException here,
     * otherwise a new ClassCastException is returned rather than thrown.
     */
    public static ClassCastException castFailure(Object receiver) {
        receiver.getClass();
        return new ClassCastException();
    }

    /**
     * list.get throws IndexOutOfBoundsException for an index outside the list, and a null element
     * throws NullPointerException from getClass; otherwise a new ClassCastException is returned
     * without being thrown.
     */
    public static ClassCastException elementCastFailure(ArrayList<?> list, int index) {
        list.get(index).getClass();
        return new ClassCastException();
    }

    /**
     * The int argument is appended in decimal between prefix and suffix, so (5, "a", "b") returns
     * "a5b".
     */
    public static String joinWithInt(int dummy, String prefix, String suffix) {
        return new StringBuilder(prefix)
                .append(dummy)
                .append(suffix)
                .toString();
    }

    /**
     * Appends to the caller's builder, so the builder is changed and the returned string also
     * holds anything it already contained; with an empty builder, resource text "Error " and code
     * 7 give "Error 7".
     */
    public static String appendResourceString(Context context, int resourceId,
                                              StringBuilder builder, int code) {
        builder.append(context.getString(resourceId));
        builder.append(code);
        return builder.toString();
    }

    /**
     * Appending a Class uses its toString, so String.class with prefix "[" and suffix "]" gives
     * "[class java.lang.String]", and an interface prints as "interface ...".
     */
    public static String concatClassName(Class<?> clazz, String prefix, String suffix) {
        return new StringBuilder(prefix)
                .append(clazz)
                .append(suffix)
                .toString();
    }

    /**
     * String + turns a null argument into the text "null", so concat(null, "x") returns "nullx",
     * whereas concat2(null, "x") throws NullPointerException from the StringBuilder constructor.
     */
    public static String concat(String prefix, String suffix) {
        return prefix + suffix;
    }

    /**
     * A null first argument throws NullPointerException from new StringBuilder; null second or
     * third arguments are appended as "null".
     */
    public static String concat3(String first, String second, String third) {
        return new StringBuilder(first)
                .append(second)
                .append(third)
                .toString();
    }

    public static String concat4(String prefix, String second, String third, String fourth) {
        return new StringBuilder(prefix)
                .append(second)
                .append(third)
                .append(fourth)
                .toString();
    }

    /**
     * Changes the given builder; the result is its whole content, not only second plus third.
     */
    public static String appendTwo(StringBuilder builder, String second, String third) {
        builder.append(second);
        builder.append(third);
        return builder.toString();
    }

    /**
     * Returns the builder itself rather than a String, so callers can keep appending before
     * calling toString.
     */
    public static StringBuilder builderOf5(String first, String second, String third,
                                           String fourth, String fifth) {
        return new StringBuilder(first)
                .append(second)
                .append(third)
                .append(fourth)
                .append(fifth);
    }

    /**
     * The map is raw, so any key type is accepted; the entry is stored under keyId, while key only
     * goes into the CacheEntry, and any existing entry for keyId is replaced.
     */
    public static void putCacheEntry(int timestamp, int value, AlgorithmId key, HashMap cache, Integer keyId) {
        cache.put(keyId, new CacheEntry(timestamp, value, key));
    }

    /**
     * Nothing is returned; the formatted duration and then the suffix are added to the caller's
     * builder.
     */
    public static void appendDuration(long duration, StringBuilder builder, String suffix) {
        builder.append(FormatUtils.formatDuration(duration));
        builder.append(suffix);
    }

    /**
     * The four strings are appended back to back, with no separator inserted between them.
     */
    public static void appendAll(StringBuilder builder, String first, String second, String delimiter, String suffix) {
        builder.append(first);
        builder.append(second);
        builder.append(delimiter);
        builder.append(suffix);
    }

    /**
     * Each call stores a new ItemCache(20) under key, replacing any cache already held for that
     * key.
     */
    public static void putNewItemCache(HashMap cache, AlgorithmId key) {
        cache.put(key, new ItemCache(20));
    }

    /**
     * Multiplying before dividing truncates only once: (10 - 4) * 3 / 4 is 18 / 4, which is 4,
     * where dividing first would give 6 / 4 * 3 = 3. The product can overflow int before the
     * division, and a divisor of 0 throws ArithmeticException.
     */
    public static int scaledDelta(int value, int subtract, int multiply, int divisor) {
        return (value - subtract) * multiply / divisor;
    }

    /**
     * A null prefix throws NullPointerException; a null suffix is appended as "null".
     */
    public static String concat2(String prefix, String suffix) {
        return new StringBuilder(prefix)
                .append(suffix)
                .toString();
    }

}
