/*
 * Collects static helpers, namely view visibility checks, binary searches, system property
 * parsing, byte escaping, a five-word modular reduction and widget lookup, alongside abstract
 * scheduling hooks that subclasses implement. The widgets array is filled on the first
 * getWidgetById call through createDataInterface and reused afterwards. transitionAlphaSupported
 * is shared by the get and set transition alpha methods: the first NoSuchMethodError from either
 * clears it, and both then use plain alpha. systemPropInt narrows systemProp to an int range, and
 * createFailure wraps a throwable that throwOnFailure later rethrows.
 */
package app.core;

import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;

import androidx.activity.result.ActivityResult;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import lib3c.ui.lib3c_widgets;

public abstract class WidgetManager {
    public static Field cachedField;
    public static boolean cachedFieldFetched;
    /**
     * Cleared on the first NoSuchMethodError from a transition alpha call; only set true at
     * initialization here.
     */
    public static boolean transitionAlphaSupported = true;
    /**
     * Null until the first getWidgetById call loads it from the widget provider.
     */
    public static WidgetInfo[] widgets;
    public static final int[] EMPTY_INTS = new int[0];
    public static final Object[] EMPTY_OBJECTS = new Object[0];
    /**
     * Five words, least significant first as reduce indexes them; reduce compares its result
     * against this and corrects when the result is not below it.
     */
    public static final int[] PRIME = {-21389, -2, -1, -1, -1};
    public static final IntMarker MARKER_12 = new IntMarker(12);
    public static final IntMarker MARKER_1 = new IntMarker(1);

    // Returns why the view cannot be seen, or null when it is visible.
    public static String getInvisibleReason(View view) {
        // Attachment is checked first, so a detached view reports notAttached whatever its
        // visibility.
        if (!view.isAttachedToWindow()) {
            return "notAttached";
        }
        int visibility = view.getVisibility();
        // 8, 4 and 0 are View.GONE, View.INVISIBLE and View.VISIBLE; any other value falls through
        // to viewNotVisible.
        if (visibility == 8) {
            return "viewGone";
        }
        if (visibility == 4) {
            return "viewInvisible";
        }
        if (visibility != 0) {
            return "viewNotVisible";
        }
        // Only an alpha of exactly zero counts; a nearly transparent view still yields null.
        if (view.getAlpha() == 0.0F) {
            return "viewAlphaZero";
        }
        return null;
    }

    /**
     * Throws IllegalStateException naming the type's canonical name when value is null; a non-null
     * value returns quietly.
     */
    public static void checkRequired(Object value, Class type) {
        if (value == null) {
            throw new IllegalStateException(type.getCanonicalName() + " must be set");
        }
    }

    public static boolean isEmulator() {
        // On Android 12 and later, fingerprint and hardware strings are checked; earlier releases
        // test only the device name prefix.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            String fingerprint = Build.FINGERPRINT;
            return fingerprint.contains("generic") || fingerprint.contains("emulator") || Build.HARDWARE.contains("ranchu");
        }
        return Build.DEVICE.startsWith("generic");
    }

    public static void checkProvidedNotNull(Object value) {
        if (value != null) {
            return;
        }
        // Null is reported through ErrorReporter rather than thrown from here.
        ErrorReporter.reportError("Cannot return null from a non- @Provides method");
    }

    // Returns the index of value, or the bitwise complement of its insertion point.
    public static final int binarySearchInts(int size, int value, int[] array) {
        array.getClass();
        // Only the first size entries are searched, and they must be in ascending order.
        int high = size - 1;
        int low = 0;
        while (low <= high) {
            // The sum is taken first, then shifted unsigned, so the midpoint stays correct even if
            // low + high overflows int.
            int mid = low + high >>> 1;
            int midValue = array[mid];
            if (midValue < value) {
                low = mid + 1;
                continue;
            }
            // Reached only when midValue is not below value, so this test means the two are equal.
            if (midValue <= value) {
                return mid;
            }
            high = mid - 1;
        }
        // Example: searching 5 in [1, 3, 7] ends with low 2 and returns ~2, which is -3; callers
        // recover the insertion point with ~result.
        return ~low;
    }

    // Returns the index of value, or the bitwise complement of its insertion point.
    public static final int binarySearchLongs(long[] array, int size, long value) {
        array.getClass();
        // Same search as binarySearchInts over longs; the arguments come in a different order:
        // array, size, value.
        int high = size - 1;
        int low = 0;
        while (low <= high) {
            int mid = low + high >>> 1;
            long midValue = array[mid];
            if (midValue < value) {
                low = mid + 1;
                continue;
            }
            if (midValue <= value) {
                return mid;
            }
            high = mid - 1;
        }
        return ~low;
    }

    public static final FailureResult createFailure(Throwable e) {
        // A null throwable is rejected here; the wrapper lets an error travel as an ordinary
        // result until throwOnFailure rethrows it.
        e.getClass();
        return new FailureResult(e);
    }

    public static boolean objectsEqual(Object first, Object second) {
        // Identity covers two nulls; otherwise a null first argument is unequal and the answer
        // comes from first.equals.
        if (first != second) {
            return first != null && first.equals(second);
        }
        return true;
    }

    public static Object getActivityResult(String key, Bundle bundle) {
        // Android 14 and later delegate to ApiHelper34; earlier releases fetch untyped and return
        // the parcelable only when it is an ActivityResult, otherwise null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return ApiHelper34.getParcelable(key, bundle);
        }
        Class<ActivityResult> resultClass = ActivityResult.class;
        Parcelable parcelable = bundle.getParcelable(key);
        if (resultClass.isInstance(parcelable)) {
            return parcelable;
        }
        return null;
    }

    public static WidgetInfo getWidgetById(int widgetId) {
        if (widgets == null) {
            widgets = createDataInterface().getAvailableWidgets();
        }
        // Linear scan returning the first widget with the matching id, or null when none matches.
        for (WidgetInfo widget : widgets) {
            if (widget.id == widgetId) {
                return widget;
            }
        }
        return null;
    }

    public static WidgetProvider createDataInterface() {
        try {
            // The class is instantiated reflectively through its no-argument constructor; any
            // failure is logged and replaced by FallbackDataInterface, so callers always get an
            // instance.
            return (WidgetProvider) lib3c_widgets.class.newInstance();
        } catch (Exception e) {
            Log.e("3c.data", "Failed to get data interface", e);
            return new FallbackDataInterface();
        }
    }

    public static void matchEntries(Calendar calendar, CalendarModel model) {
        List list = model.entries;
        if (list != null || model.selectionEnabled) {
            Iterator iterator = IterationHelper.wrap(list).iterator;
            while (iterator.hasNext()) {
                ((DateEntry) iterator.next()).calendar.equals(calendar);
            }
        }
    }

    // Reduces a ten-word value modulo PRIME into five words.
    public static void reduce(int[] xx, int[] z) {
        // Each word above index 4 is folded back into the low words as x * 21389 at its own
        // position plus x one word higher, with carries chained through acc >>> 32.
        long pInv = 21389 & 0xffffffffL;
        long x5 = xx[5] & 0xffffffffL;
        long acc0 = pInv * x5 + (xx[0] & 0xffffffffL);
        int z0 = z[0] = (int) acc0;
        long x6 = xx[6] & 0xffffffffL;
        long acc1 = pInv * x6 + x5 + (xx[1] & 0xffffffffL) + (acc0 >>> 32);
        int z1 = z[1] = (int) acc1;
        long x7 = xx[7] & 0xffffffffL;
        long acc2 = pInv * x7 + x6 + (xx[2] & 0xffffffffL) + (acc1 >>> 32);
        int z2 = z[2] = (int) acc2;
        long x8 = xx[8] & 0xffffffffL;
        long acc3 = pInv * x8 + x7 + (xx[3] & 0xffffffffL) + (acc2 >>> 32);
        int z3 = z[3] = (int) acc3;
        long x9 = xx[9] & 0xffffffffL;
        long acc4 = pInv * x9 + x8 + (xx[4] & 0xffffffffL) + (acc3 >>> 32);
        z[4] = (int) acc4;
        // high is the carry out of word 4 plus x9, which still needs folding; it can exceed 32
        // bits, hence the split into highLow and highHigh.
        long high = (acc4 >>> 32) + x9;
        long highLow = high & 0xffffffffL;
        long sum0 = pInv * highLow + (z0 & 0xffffffffL);
        z[0] = (int) sum0;
        long highHigh = high >>> 32;
        long sum1 = pInv * highHigh + highLow + (z1 & 0xffffffffL) + (sum0 >>> 32);
        z[1] = (int) sum1;
        long sum2 = highHigh + (z2 & 0xffffffffL) + (sum1 >>> 32);
        z[2] = (int) sum2;
        long sum3 = (sum2 >>> 32) + (z3 & 0xffffffffL);
        z[3] = (int) sum3;
        // A carry out of word 3 is pushed up with incrementAt; the correction runs when that
        // returns nonzero, or when the top word is all ones and the full compare finds z not below
        // PRIME. The top-word test short-circuits the compare because PRIME's own top word is -1.
        if ((sum3 >>> 32 == 0L ? 0 : NatUtil.incrementAt(5, 4, z)) == 0 && (z[4] != -1 || !Nat160Util.isGreaterOrEqual(z, PRIME))) {
            return;
        }
        // The correction adds 21389 at word 0 and then 1 starting at word 1.
        NatUtil.addWordTo(5, 21389, z);
        NatUtil.incrementAt(5, 1, z);
    }

    public static String stateToString(int state) {
        // States 0 to 8 map to names; any other value goes to ErrorUtil.raise with the number
        // appended, and null is returned only if that call comes back.
        switch (state) {
            case 0:
                return "NOT_STARTED";
            case 1:
                return "STARTED";
            case 2:
                return "REDIRECT_RECEIVED";
            case 3:
                return "AWAITING_FOLLOW_REDIRECT";
            case 4:
                return "AWAITING_READ";
            case 5:
                return "READING";
            case 6:
                return "ERROR";
            case 7:
                return "COMPLETE";
            case 8:
                return "CANCELLED";
            default:
                ErrorUtil.raise(TextUtil.withNumber(state, "Unknown state "));
                return null;
        }
    }

    public static final long systemProp(String name, long defaultValue, long minValue, long maxValue) {
        String value = null;
        try {
            // A SecurityException leaves value null, so denied access is treated like an unset
            // property.
            value = System.getProperty(name);
        } catch (SecurityException e) {}
        if (value == null) {
            // defaultValue is returned without any range check.
            return defaultValue;
        }
        Long parsed = StringParsing.toLongOrNull(value);
        if (parsed == null) {
            throw new IllegalStateException(("System property '" + name + "' has unrecognized value '" + value + "'")
                    .toString());
        }
        long longValue = parsed;
        // Bounds are inclusive: with range 1..2097150, "0" throws while "5" returns 5.
        if (minValue > longValue || longValue > maxValue) {
            throw new IllegalStateException(("System property '" + name + "' should be in range " + minValue + ".." + maxValue
                    + ", but is '" + longValue + "'").toString());
        }
        return longValue;
    }

    public static int systemPropInt(int defaultValue, String name, int mask) {
        // Bit 8 of mask lifts the upper bound from 2097150 to Integer.MAX_VALUE, so the result
        // always fits in an int; the lower bound stays 1.
        return (int) systemProp(name, defaultValue, 1, (mask & 8) != 0 ? Integer.MAX_VALUE : 2097150);
    }

    public static final void throwOnFailure(Object result) {
        try {
            // Any other result passes through untouched; a FailureResult's stored error is
            // rethrown, checked or not, without a throws clause.
            if (result instanceof FailureResult) {
                throw ((FailureResult) result).error;
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns normally; its return type only lets this line be written
            // as a throw.
            throw sneakyThrow(thrown);
        }
    }

    // Escapes the bytes as a quoted-string body with C-style escapes.
    public static String escapeBytes(ByteSequence bytes) {
        // Capacity starts at the byte count; escape sequences may grow it.
        StringBuilder builder = new StringBuilder(bytes.size());
        for (int i = 0; i < bytes.size(); i++) {
            byte b = bytes.byteAt(i);
            // 34, 39 and 92 are the double quote, single quote and backslash, each written with a
            // preceding backslash.
            if (b != 34) {
                if (b != 39) {
                    if (b != 92) {
                        switch (b) {
                            case 7:
                                {
                                    builder.append("\\a");
                                    break;
                                }
                            case 8:
                                {
                                    builder.append("\\b");
                                    break;
                                }
                            case 9:
                                {
                                    builder.append("\\t");
                                    break;
                                }
                            case 10:
                                {
                                    builder.append("\\n");
                                    break;
                                }
                            case 11:
                                {
                                    builder.append("\\v");
                                    break;
                                }
                            case 12:
                                {
                                    builder.append("\\f");
                                    break;
                                }
                            case 13:
                                {
                                    builder.append("\\r");
                                    break;
                                }
                            default:
                                {
                                    // Printable ASCII 32..126 is copied as is; any other byte,
                                    // negatives included, becomes a backslash and three octal
                                    // digits.
                                    if (b >= 32 && b <= 126) {
                                        builder.append((char) b);
                                        break;
                                    }
                                    builder.append('\\');
                                    // Example: byte -1 gives \377, since (b >>> 6) & 3 is 3 and
                                    // the next two digits are 7 and 7; byte 0 gives \000.
                                    builder.append((char) ((b >>> 6 & 3) + 48));
                                    builder.append((char) ((b >>> 3 & 7) + 48));
                                    builder.append((char) ((b & 7) + 48));
                                    break;
                                }
                        }
                    } else {
                        builder.append("\\\\");
                    }
                } else {
                    builder.append("\\'");
                }
            } else {
                builder.append("\\\"");
            }
        }
        return builder.toString();
    }

    public abstract long currentTime();

    public float getTransitionAlpha(View view) {
        // Once the flag is cleared, this and setTransitionAlpha skip the transition call and use
        // plain alpha from then on.
        if (transitionAlphaSupported) {
            try {
                return view.getTransitionAlpha();
            } catch (NoSuchMethodError e) {
                // Clearing the shared flag means the missing method is tried only until the first
                // failure.
                transitionAlphaSupported = false;
            }
        }
        return view.getAlpha();
    }

    public abstract void process(SchedulerEvent event);

    public abstract void schedule(long time, SchedulerCallback callback, SchedulerContext context);

    public abstract void scheduleTask(long time, SchedulerTask task);

    public void setTransitionAlpha(View view, float alpha) {
        if (transitionAlphaSupported) {
            try {
                // The early return keeps setAlpha from also running when transition alpha worked.
                view.setTransitionAlpha(alpha);
                return;
            } catch (NoSuchMethodError e) {
                transitionAlphaSupported = false;
            }
        }
        view.setAlpha(alpha);
    }

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates as is.
        throw (T) thrown;
    }
}
