/*
 * Static helpers for a battery monitor: they read and save display preferences such as current
 * versus power, graph mode, history days and monitoring interval, and they start shortcuts as a
 * service or an activity. They also build graph cache keys, pin match-parent layout widgets to
 * their container through a solver, and provide numeric helpers for rounding, time-unit conversion
 * and unsigned comparison. Base64 encoding and decoding and a hash lookup in a sorted array are
 * included as well. The only state kept between calls is preferMaCache, which isShowingMilliAmps
 * fills on its first call. The class also declares abstract operations that a concrete subclass
 * must implement.
 */
package app.core;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;

import ccc71.bmw.R;

import java.nio.charset.StandardCharsets;
import java.util.ConcurrentModificationException;
import java.util.concurrent.TimeUnit;

import lib3c.app.battery.widgets.ccc71_scale_view;

public abstract class LimbMath {
    public static PrefsHelper prefs;
    public static final int[] graphTitleIds;

    public static final ObjectPool lock = new ObjectPool(29);

    public static final boolean[] visibilityFlags = new boolean[3];

    public static boolean initialized = true;

    /**
     * Stays null until the first isShowingMilliAmps call reads the setting; setting it back to
     * null makes the next call read the preferences again.
     */
    public static Boolean preferMaCache = null;

    /** Whether readings show as current (mA) rather than power; read once from the settings. */
    public static boolean isShowingMilliAmps() {
        // Only the first call reads the preferences, with true as the default; while the cache
        // holds a value, later changes to the setting are not picked up.
        if (preferMaCache == null) {
            preferMaCache = DisplayUtil.getPrefs().getBoolean(lib3c.lib3c_root.getAppContext().getString(R.string.PREFSKEY_BATT_SHOW_MA), true);
        }
        return preferMaCache;
    }

    /** The factor that turns a current (mA x 1000) into what is shown: 1000 for mA, the voltage (mV) for mW. */
    public static int powerFactor(int voltageMv) {
        // For example, at 3800 mV this returns 3800 in power mode and 1000 in mA mode, whatever
        // the voltage.
        return isShowingMilliAmps() ? 1000 : voltageMv;
    }

    static {
        // Fills graphTitleIds with six title resources, indexed 0 to 5 in the order assigned here.
        int[] ids = new int[6];
        ids[0] = R.string.graph_battery_level_title;
        ids[1] = R.string.graph_battery_drain_title;
        ids[2] = R.string.graph_battery_temperature_title;
        ids[3] = R.string.graph_battery_voltage_title;
        ids[4] = R.string.graph_battery_drainW_title;
        ids[5] = R.string.graph_battery_phour_title;
        graphTitleIds = ids;
    }

    /**
     * A subclass supplies these operations; none of the static helpers in this class calls any of
     * them.
     */
    public abstract VertexNode createVertex(FutureHolder node);

    public abstract EdgeNode createEdge(FutureHolder node);

    public abstract void linkEdges(EdgeNode parent, EdgeNode child);

    public abstract void assignOwner(EdgeNode edge, Thread owner);

    public abstract boolean swapChild(FutureHolder parent, VertexNode from, VertexNode to);

    public abstract boolean compareAndSetField(AtomicHelper holder, Object field, Object owner);

    public abstract boolean compareAndSetNode(AtomicHelper holder, EdgeNode expect, EdgeNode update);

    public abstract Object snapshot();

    public abstract LimbMath derive(String cause, Callback handler);

    public static void launchShortcut(Activity activity, int type) {
        // The item is looked up from type, and its targetClass decides the path: a Service
        // subclass is started directly, and anything else goes through an activity intent.
        ItemDescriptor item = ThemeHelper.getShortcut(type);
        try {
            if (item.targetClass != null && Service.class.isAssignableFrom(item.targetClass)) {
                // The service receives the item's iconName as its intent action.
                Intent intent = new Intent(activity, item.targetClass);
                intent.setAction(item.iconName);
                ScalarHelper.startService(activity, intent, false);
            } else {
                Intent intent = ThemeHelper.getShortcutIntent(activity, item);
                // SINGLE_TOP with CLEAR_TOP brings an existing instance of the target forward and
                // removes activities above it instead of stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                try {
                    activity.startActivity(intent);
                } catch (Exception e) {
                    // If the activity fails to start and item.value contains a '/' and the item
                    // has a label, an install prompt is shown instead of logging; pos is the slash
                    // position passed to the click action.
                    if (item.value != null) {
                        int pos = item.value.indexOf('/');
                        if (pos != -1 && item.label != null) {
                            new PermissionDialog(activity, activity.getString(R.string.text_install_feature, item.label), new ShortcutClickAction(item, pos, activity, 2), true);
                            return;
                        }
                    }
                    Log.w("3c.ui.utils", "Failed to show activity for shortcut " + item.label, e);
                }
            }
        } catch (Exception e) {
            // Catches failures from starting the service or from building the intent, so a broken
            // shortcut only produces a log entry.
            Log.w("3c.ui.utils", "Failed to show activity for shortcut " + item.label, e);
        }
    }

    public static float dpToPx(Context context, float dp) {
        // Multiplies dp by the display density; for example, 8 dp at density 2.0 gives 16 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static String buildCacheKey(dramerex.z1 spec, int graphType, long range, Integer option) {
        // graphType is checked before spec, so 0 throws even when spec is null; throw null raises
        // a NullPointerException.
        if (graphType == 0) {
            throw null;
        }
        // A null spec yields an empty key.
        if (spec == null) {
            return "";
        }
        String position = spec.m0;
        // graphType is 1-based; index 7 is not used
        int typeIndex;
        // Types 1 to 7 map to indexes 0 to 6, while 8 and 9 keep their own value; any other type
        // throws.
        switch (graphType) {
            case 1:
                typeIndex = 0;
                break;
            case 2:
                typeIndex = 1;
                break;
            case 3:
                typeIndex = 2;
                break;
            case 4:
                typeIndex = 3;
                break;
            case 5:
                typeIndex = 4;
                break;
            case 6:
                typeIndex = 5;
                break;
            case 7:
                typeIndex = 6;
                break;
            case 8:
                typeIndex = 8;
                break;
            case 9:
                typeIndex = 9;
                break;
            default:
                throw null;
        }
        // The key is spec.n, the type index and the formatted range joined with dots; the
        // position, and after it the option, are appended only when the position is non-empty, so
        // an option given without a position is dropped.
        String ctx = spec.n + "." + typeIndex + "." + DurationFormat.format(range);
        if (position.length() > 0) {
            ctx = MessageBuilder.concat(ctx, ".", position);
            if (option != null) {
                ctx = ctx + "." + option;
            }
            return ctx;
        }
        return ctx;
    }

    public static int halveIfLarge(int w) {
        // For example, 6000 becomes 3000, while 5500 and anything below are returned unchanged.
        return w > 5500 ? w / 2 : w;
    }

    public static void applyMatchConstraints(LayoutContainer cc, LayoutSolver solver, LayoutWidget widget) {
        // Both states start at -1, so an axis that is not matched below keeps -1 and only a
        // matched axis is set to 2.
        widget.horizontalState = -1;
        LayoutAnchor baselineAnchor = widget.baseline;
        LayoutAnchor bottomAnchor = widget.bottom;
        LayoutAnchor topAnchor = widget.top;
        LayoutAnchor rightAnchor = widget.right;
        LayoutAnchor leftAnchor = widget.left;
        widget.verticalState = -1;
        // Only applies when the container is not wrap-content on this axis and the widget is
        // match-parent; the left anchor is fixed at its margin and the right anchor at the
        // container width minus the right margin.
        if (cc.sizeModes[0] != SizeMode.WRAP_CONTENT && widget.sizeModes[0] == SizeMode.MATCH_PARENT) {
            int left = leftAnchor.margin;
            int right = cc.getWidth() - rightAnchor.margin;
            leftAnchor.variable = solver.createVariable(leftAnchor);
            rightAnchor.variable = solver.createVariable(rightAnchor);
            solver.addEquality(leftAnchor.variable, left);
            solver.addEquality(rightAnchor.variable, right);
            widget.horizontalState = 2;
            widget.x = left;
            // For example, a container 1080 wide with 16 margins on each side gives x 16, right
            // 1064 and width 1048, raised to minWidth if that is larger.
            widget.width = right - left;
            if (widget.width < widget.minWidth) {
                widget.width = widget.minWidth;
            }
        }
        if (cc.sizeModes[1] != SizeMode.WRAP_CONTENT && widget.sizeModes[1] == SizeMode.MATCH_PARENT) {
            int top = topAnchor.margin;
            int bottom = cc.getHeight() - bottomAnchor.margin;
            topAnchor.variable = solver.createVariable(topAnchor);
            bottomAnchor.variable = solver.createVariable(bottomAnchor);
            solver.addEquality(topAnchor.variable, top);
            solver.addEquality(bottomAnchor.variable, bottom);
            // The baseline anchor is fixed at top plus baselineDistance only when the distance is
            // positive or visibility equals 8.
            if (widget.baselineDistance > 0 || widget.visibility == 8) {
                baselineAnchor.variable = solver.createVariable(baselineAnchor);
                solver.addEquality(baselineAnchor.variable, widget.baselineDistance + top);
            }
            widget.verticalState = 2;
            widget.y = top;
            widget.height = bottom - top;
            if (widget.height < widget.minHeight) {
                widget.height = widget.minHeight;
            }
        }
    }

    public static final double convertDuration(double v, TimeSpan base, TimeSpan target) {
        // t1 is how many target units fit in one base unit; for seconds to milliseconds t1 is 1000
        // and v is multiplied, but for milliseconds to seconds t1 is 0, so v is divided by 1000
        // instead.
        long t1 = target.unit.convert(1, base.unit);
        return t1 > 0 ? v * t1 : v / base.unit.convert(1, target.unit);
    }

    public static ccc71_scale_view createScaleView(Context ctx, AttributeSet attrs) {
        // Uses the two-argument constructor only when attributes exist.
        if (attrs != null) {
            return new ccc71_scale_view(ctx, attrs);
        }
        return new ccc71_scale_view(ctx);
    }

    public static byte[] decodeBase64(String input) {
        byte[] bytes = input.getBytes();
        int sixes = 0;
        int slop = 0;
        int len = bytes.length;
        // 3/4 of the input length is an upper bound on output bytes; whitespace, padding and a
        // short end make the real count smaller, and the array is then trimmed at the end.
        int outLen = 3 * len / 4;
        byte[] out = new byte[outLen];
        int pos = 0;
        int outPos = 0;
        int[] encodings = Base64Tables.decodeTable;
        while (pos < len) {
            // Fast path: four table entries are shifted into one 24-bit group. A negative entry
            // keeps its sign through the shift and OR, so sixes < 0 sends the group to the
            // byte-by-byte path below.
            if (slop == 0 && pos + 4 <= len) {
                int raw1 = encodings[bytes[pos] & 0xff] << 18;
                int raw2 = encodings[bytes[pos + 1] & 0xff] << 12;
                int raw3 = encodings[bytes[pos + 2] & 0xff] << 6;
                int raw4 = encodings[bytes[pos + 3] & 0xff];
                sixes = raw1 | raw2 | raw3 | raw4;
                if (sixes >= 0) {
                    out[outPos + 2] = (byte) sixes;
                    out[outPos + 1] = (byte) (sixes >> 8);
                    out[outPos] = (byte) (sixes >> 16);
                    outPos += 3;
                    pos += 4;
                    continue;
                }
            }
            // Needed because the fast path can consume the last four bytes and then continue the
            // loop.
            if (pos >= len) {
                break;
            }
            int encoded = encodings[bytes[pos] & 0xff];
            pos++;
            // slop counts the 6-bit values gathered in the current group (0 to 3). State 4 means a
            // -2 came after two values and a second -2 is required; state 5 means the group is
            // closed. Entries of -1 are skipped in every state, and any other negative entry fails
            // with null.
            switch (slop) {
                case 0:
                    if (encoded >= 0) {
                        sixes = encoded;
                        slop++;
                    } else {
                        switch (encoded) {
                            case -1:
                                break;
                            default:
                                Logger2.error("bad base-64");
                                return null;
                        }
                    }
                    break;
                case 1:
                    if (encoded >= 0) {
                        sixes = sixes << 6 | encoded;
                        slop++;
                    } else {
                        switch (encoded) {
                            case -1:
                                break;
                            default:
                                Logger2.error("bad base-64");
                                return null;
                        }
                    }
                    break;
                case 2:
                    if (encoded >= 0) {
                        sixes = sixes << 6 | encoded;
                        slop++;
                    } else {
                        switch (encoded) {
                            // After two values (12 bits), a -2 ends the group: the top 8 bits are
                            // written and the decoder waits for another -2.
                            case -2:
                                out[outPos] = (byte) (sixes >> 4);
                                slop = 4;
                                outPos++;
                                break;
                            case -1:
                                break;
                            default:
                                Logger2.error("bad base-64");
                                return null;
                        }
                    }
                    break;
                case 3:
                    if (encoded >= 0) {
                        sixes = sixes << 6 | encoded;
                        out[outPos + 2] = (byte) sixes;
                        out[outPos + 1] = (byte) (sixes >> 8);
                        out[outPos] = (byte) (sixes >> 16);
                        outPos += 3;
                        slop = 0;
                    } else {
                        switch (encoded) {
                            case -2:
                                // After three values (18 bits), a -2 ends the group: 16 bits are
                                // written and the group is closed.
                                out[outPos + 1] = (byte) (sixes >> 2);
                                out[outPos] = (byte) (sixes >> 10);
                                outPos += 2;
                                slop = 5;
                                break;
                            case -1:
                                break;
                            default:
                                Logger2.error("bad base-64");
                                return null;
                        }
                    }
                    break;
                case 4:
                    if (encoded == -2) {
                        slop++;
                    } else {
                        switch (encoded) {
                            case -1:
                                break;
                            default:
                                Logger2.error("bad base-64");
                                return null;
                        }
                    }
                    break;
                // Once the group is closed, only skippable -1 entries may follow; anything else,
                // including more data, fails.
                case 5:
                    switch (encoded) {
                        case -1:
                            break;
                        default:
                            Logger2.error("bad base-64");
                            return null;
                    }
                    break;
            }
        }
        // Handles input that ends without -2 entries: one value (6 bits) is not enough for a byte
        // and fails, two values give one byte, three values give two bytes, and state 4 fails
        // because it is still waiting for its second -2.
        switch (slop) {
            case 1:
                Logger2.error("bad base-64");
                return null;
            case 2:
                out[outPos] = (byte) (sixes >> 4);
                outPos++;
                break;
            case 3:
                out[outPos] = (byte) (sixes >> 10);
                outPos++;
                out[outPos] = (byte) (sixes >> 2);
                outPos++;
                break;
            case 4:
                Logger2.error("bad base-64");
                return null;
        }
        // The full buffer is returned as is only when every predicted byte was produced; otherwise
        // a copy of the first outPos bytes is returned.
        if (outPos == outLen) {
            return out;
        } else {
            byte[] ret = new byte[outPos];
            System.arraycopy(out, 0, ret, 0, outPos);
            return ret;
        }
    }

    public static boolean isPreferMa() {
        // Any error while reading the preference yields false; the key is the same one
        // savePreferMa writes.
        boolean preferMa = false;
        try {
            preferMa = lib3c_app.getPreferences().getBoolean("prefer_ma", false);
        } catch (Exception e) {
        }
        return preferMa;
    }

    public static final boolean hasFlags(int flags, int mask) {
        // True only when every bit of mask is set in flags, so a mask of 0 always matches.
        return (flags & mask) == mask;
    }

    public static String encodeBase64(byte[] bytes) {
        byte[] base64 = Base64Tables.encodeTable;
        int aLen = bytes.length;
        // There are four characters per started group of three bytes, plus one newline per started
        // 57-byte line. For example, 5 bytes give 8 + 1 = 9 characters, and 0 bytes give an empty
        // string.
        int sLen = (aLen / 3) * 4 + ((aLen % 3 > 0) ? 4 : 0);
        if (aLen > 0) {
            int numberLines = ((aLen - 1) / 57) + 1;
            sLen += numberLines;
        }
        byte[] dest = new byte[sLen];
        int sIndex = 0, aIndex = 0;
        // 19 groups of four characters make a 76-character line, which matches the 57 input bytes
        // per line counted above.
        int lineLen = 19;
        while (aIndex + 3 <= aLen) {
            // encode the 3 bytes into 4 chars
            int i = ((bytes[aIndex] & 0xff) << 16)
                    | ((bytes[aIndex + 1] & 0xff) << 8)
                    | (bytes[aIndex + 2] & 0xff);
            dest[sIndex] = base64[(i >> 18) & 0x3f];
            dest[sIndex + 1] = base64[(i >> 12) & 0x3f];
            dest[sIndex + 2] = base64[(i >> 6) & 0x3f];
            dest[sIndex + 3] = base64[i & 0x3f];
            sIndex += 4;
            aIndex += 3;
            // A newline follows every 19th full group, and the counter restarts.
            if (--lineLen == 0) {
                dest[sIndex++] = (byte) '\n';
                lineLen = 19;
            }
        }
        // The leftover bytes are padded to four characters, and a final newline follows in the
        // slot reserved in sLen.
        if (aIndex == aLen - 1) {
            // 1 left over byte
            int i = ((bytes[aIndex] & 0xff) << 4);
            // One byte is shifted left 4 to 12 bits, which fill two characters.
            dest[sIndex] = base64[(i >> 6) & 0x3f];
            dest[sIndex + 1] = base64[i & 0x3f];
            dest[sIndex + 2] = '=';
            dest[sIndex + 3] = '=';
            dest[sIndex + 4] = '\n';
        } else if (aIndex == aLen - 2) {
            // 2 left over bytes
            int i = ((bytes[aIndex] & 0xff) << 10)
                    | ((bytes[aIndex + 1] & 0xff) << 2);
            // Two bytes are shifted left 2 to 18 bits, which fill three characters.
            dest[sIndex] = base64[(i >> 12) & 0x3f];
            dest[sIndex + 1] = base64[(i >> 6) & 0x3f];
            dest[sIndex + 2] = base64[i & 0x3f];
            dest[sIndex + 3] = '=';
            dest[sIndex + 4] = '\n';
        } else if (sIndex > 0 && lineLen != 19) {
            // end on our own newline, if any
            dest[sIndex] = '\n';
        }

        // Every byte written is ASCII, so a US-ASCII decode maps each byte to one character.
        return new String(dest, StandardCharsets.US_ASCII);
    }

    public static int getBatteryDays(Context ctx) {
        // Falls back to 30 when the stored value is missing or not an integer.
        int new_days = 30;
        try {
            String days = lib3c_app.getPreferences()
                    .getString(ctx.getString(R.string.PREFSKEY_BATTERY_DAYS), "30", false);
            new_days = Integer.parseInt(days);
        } catch (Exception ignored) {
        }
        return new_days;
    }

    public static int roundValue(int val, boolean up) {
        boolean negative = val < 0;
        // place grows to the first power of ten above the magnitude and is then divided by 100,
        // which keeps the two leading digits. For example, 1234 gives place 100, so rounding up
        // yields 1300 and rounding down yields 1200; 150 stays 150, and 7 or 99 come back
        // unchanged because place falls to 1.
        int place = 10;
        if (negative) {
            val = -val;
        }
        while (val / place > 0) {
            place *= 10;
        }
        place /= 100;
        if (place == 0) {
            place = 1;
        }
        int rounded = val / place;
        // Only an inexact value changes. Because the magnitude is rounded before the sign is
        // restored, rounding -1234 up gives -1300.
        if (rounded * place != val) {
            rounded += up ? 1 : 0;
            val = rounded * place;
        }
        return negative ? -val : val;
    }

    public static int getGraphShowMode(Context ctx, boolean special) {
        // The ".special" suffix builds the same key that saveShowGraph writes, so a saved mode is
        // read back here; a stored value that is not numeric makes parseInt throw.
        String show = lib3c_app.getPreferences()
                .getString(ctx.getString(R.string.PREFSKEY_SHOW_GRAPH1) + (special ? ".special" : ""), "0", false);
        return Integer.parseInt(show);
    }

    public static int roundDown(int val) {
        return roundValue(val, false);
    }

    public static boolean areMarkersEnabled(Context ctx) {
        // Markers are on when the setting has never been saved.
        return lib3c_app.getPreferences().getBoolean(ctx.getString(R.string.PREFSKEY_MARKERS), true);
    }

    public static int roundUp(int val) {
        return roundValue(val, true);
    }

    public static int getMaMonitoringInterval(Context ctx) {
        // Returns 0 without reading the preference when monitoring is not supported.
        if (!lib3c_app.isMonitoringSupported(ctx)) {
            return 0;
        }
        try {
            String mmi = lib3c_app.getPreferences()
                    .getString(ctx.getString(R.string.PREFSKEY_MA_MONITORING), "0", false);
            int index = Integer.parseInt(mmi);
            // The stored preference is an index into this table, not a count of seconds; an index
            // outside the table or a non-numeric value is caught and gives 0.
            int[] intervals = new int[] {0, -60, 60, 600, 2 * 60, 5 * 60, 30 * 60, 60 * 60, 3 * 60, 4 * 60, 30, 10, 5, -30, -15, -10, -5};
            int interval = intervals[index];
            // Positive intervals below 60 are raised to 60, so indexes 10, 11 and 12 all return
            // 60; negative entries are returned unchanged.
            if ((interval > 0) && (interval < 60)) {
                return 60;
            }
            return interval;
        } catch (Exception ignored) {
        }
        return 0;
    }

    public static boolean compareUnsigned(int[] a, int[] b) {
        // Compares a[0..3] and b[0..3] as unsigned 128-bit numbers, with index 3 as the most
        // significant word, and returns true when a >= b, including when they are equal.
        for (int i = 3; i >= 0; i--) {
            // Flipping the sign bit makes a signed comparison give unsigned order; for example, -1
            // (0xFFFFFFFF) becomes 0x7FFFFFFF and ranks above 1.
            int left = a[i] ^ Integer.MIN_VALUE;
            int right = b[i] ^ Integer.MIN_VALUE;
            if (left < right)
                return false;
            else if (left > right)
                break;
        }
        return true;
    }

    public static final int findIndex(ArraySet set, Object key, int hash) {
        int index, end;
        // set.hashes must be sorted over its first count entries for the binary search to work; an
        // empty set returns -1, which is the insertion point 0 encoded with ~.
        final int N = set.count;
        if (N == 0) {
            return -1;
        }
        try {
            index = java.util.Arrays.binarySearch(set.hashes, 0, N, hash);
        } catch (IndexOutOfBoundsException e) {
            // An index error during the search means the array changed
            // underneath us; report it as a concurrent modification.
            throw new ConcurrentModificationException();
        }

        // If the hash code wasn't found, then we have no entry.
        if (index < 0) {
            // binarySearch already returns ~insertionPoint when the hash is absent, so callers get
            // the same encoding as the not-found case at the end.
            return index;
        }

        // If the key at the returned index matches, that's what we want.
        if (java.util.Objects.equals(key, set.values[index])) {
            return index;
        }

        // Search for a matching key after the index.
        end = index + 1;
        // Equal hashes sit next to each other, so the scan walks forward and then backward through
        // the run; Objects.equals allows a null key.
        while (end < N && set.hashes[end] == hash) {
            if (java.util.Objects.equals(key, set.values[end]))
                return end;
            end++;
        }

        // Search for a matching key before the index.
        for (int i = index - 1; i >= 0 && set.hashes[i] == hash; i--) {
            if (java.util.Objects.equals(key, set.values[i])) {
                return i;
            }
        }

        // Key not found -- return negative value indicating where a
        // new entry for this key should go, at the end of the hash chain.
        return ~end;
    }

    public static boolean isUtf8Start(byte b) {
        // Signed bytes -128 to -65 are 0x80 to 0xBF, the UTF-8 continuation bytes, so this returns
        // true for every byte that can begin a character.
        return (b > -65 /* 0xBF */);
    }

    public static final Object unwrapValue(Object value) {
        // A wrapped throwable is returned as a new Failure around it, and any other value is
        // returned unchanged.
        if (value instanceof ThrowableHolder) {
            ThrowableHolder holder = (ThrowableHolder) value;
            return new Failure(holder.throwable);
        }
        return value;
    }

    public static void saveShowGraph(Context ctx, int mode, boolean special) {
        PrefsStore sps = lib3c_app.getPreferences();
        PrefsEditor editor = new PrefsEditor(sps);
        // Stores the mode as a string under the same suffixed key that getGraphShowMode parses.
        editor.putStringValue(ctx.getString(R.string.PREFSKEY_SHOW_GRAPH1) + (special ? ".special" : ""), String.valueOf(mode));
        lib3c_app.saveEditor(editor);
    }

    public static void saveGraphSinceView(int value) {
        PrefsEditor editor = lib3c_app.getEditor();
        // Uses the shared editor from lib3c_app, whereas the other save methods build a
        // PrefsEditor from the preferences.
        editor.putInt("graphSinceView", value);
        lib3c_app.saveEditor(editor);
    }

    public static void savePreferMa(boolean preferMa) {
        PrefsStore sps = lib3c_app.getPreferences();
        PrefsEditor editor = new PrefsEditor(sps);
        // Writes the key that isPreferMa reads; isShowingMilliAmps uses a different key and its
        // own cache, so it does not see this change.
        editor.putBoolean("prefer_ma", preferMa);
        lib3c_app.saveEditor(editor);
    }
}
