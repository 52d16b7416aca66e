/*
 * Collects unrelated static helpers. They cover theme attribute lookup, argument, index and range
 * checks that build messages and report them through ErrorReporter, NaN-checked rounding, hex
 * decoding, Parcel list writing, and permission-guarded queries for network and data network type.
 * It also saves and restores per-thread context elements by folding over a ContextElement, with
 * restoreThreadContext2 accepting each kind of value that updateThreadContext2 returns. It lazily
 * finds or starts a named loader thread to read that thread's class loader. Subclasses supply
 * browse item collection, counts and latency, while icon lookup and cancellation have
 * implementations here.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;

import ccc71.bmw.R;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import lib3c.ui.browse.ilib3c_ui_browse_listener;

import org.xmlpull.v1.XmlPullParser;

public abstract class NetworkUtils implements ilib3c_ui_browse_listener {
    /**
     * Returns attrResId itself, not the resolved resource, when the current theme resolves the
     * attribute to a resource id; otherwise it returns defaultResId.
     */
    public static int resolveAttributeOrDefault(Context context, int attrResId, int defaultResId) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(attrResId, typedValue, true);
        if (typedValue.resourceId != 0) {
            return attrResId;
        }
        return defaultResId;
    }

    public static boolean hasAndroidAttribute(XmlPullParser parser, String str) {
        return parser.getAttributeValue("http://schemas.android.com/apk/res/android", str)
                != null;
    }

    public static void checkArgument(String str, boolean condition) {
        if (!condition) {
            ErrorReporter.raiseStateError(str);
        }
    }

    /**
     * With no pending cause, a failure from close is rethrown unchanged through sneakyThrow, even
     * when it is a checked exception. With a cause, a close failure is handed to
     * ThrowableUtils.addSuppressed together with the cause and is not thrown. A null closeable is
     * ignored.
     */
    public static final void closeFinally(Closeable closeable, Throwable cause) {
        try {
            if (closeable != null) {
                if (cause == null) {
                    closeable.close();
                    return;
                }
                try {
                    closeable.close();
                } catch (Throwable closeException) {
                    ThrowableUtils.addSuppressed(cause, closeException);
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Writes the size first. Each element then gets a 1 followed by its data, or a lone 0 for
     * null, which lets a reader keep nulls in place. The flag 1 passed to writeToParcel is
     * Parcelable.PARCELABLE_WRITE_RETURN_VALUE. An element that is not Parcelable fails the cast.
     */
    public static void writeTypedList(Parcel parcel, ArrayList list) {
        int size = list.size();
        parcel.writeInt(size);
        for (int i = 0; i < size; i++) {
            Parcelable parcelable = (Parcelable) list.get(i);
            if (parcelable != null) {
                parcel.writeInt(1);
                parcelable.writeToParcel(parcel, 1);
            } else {
                parcel.writeInt(0);
            }
        }
    }

    /**
     * context.getClass() makes a null context fail here. Returns the ConnectivityManager TYPE
     * value of the active network. Returns -1 without the permission or without an active network.
     */
    public static final int getActiveNetworkType(Context context) {
        context.getClass();
        if (hasPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
            NetworkInfo activeNetworkInfo = context.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                return activeNetworkInfo.getType();
            }
        }
        return -1;
    }

    /**
     * Maps capabilities to the older ConnectivityManager type codes. Ethernet (transport 3, type
     * 9) is tested before Wi-Fi (1, 1) and cellular (0, 0), so a network that has both ethernet
     * and Wi-Fi reports 9. Null capabilities, a missing ACCESS_NETWORK_STATE permission or any
     * other transport give -1.
     */
    public static final int getNetworkTransportType(Context context, NetworkCapabilities networkCapabilities) {
        context.getClass();
        if (hasPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
            if (networkCapabilities == null) {
                return -1;
            }
            if (networkCapabilities.hasTransport(3)) {
                return 9;
            }
            if (networkCapabilities.hasTransport(1)) {
                return 1;
            }
            if (networkCapabilities.hasTransport(0)) {
                return 0;
            }
        }
        return -1;
    }

    /**
     * Handles only the "attest" method. Every query parameter is copied into a map, and the
     * "mechanism" value is passed with the application context to
     * AttestationHelper.requestAttestation. An empty method returns early, any other method is
     * ignored, and exceptions from either stage are logged rather than thrown.
     */
    public static void handleOmidUrl(Uri uri) {
        try {
            String method = uri.getQueryParameter("method");
            if (TextUtils.isEmpty(method)) {
                uri.toString();
                return;
            }
            if (method.equals("attest")) {
                HashMap<String, String> params = new HashMap<>();
                for (String name : uri.getQueryParameterNames()) {
                    params.put(name, uri.getQueryParameter(name));
                }
                try {
                    String mechanism = params.get("mechanism");
                    AttestationHelper.requestAttestation(dramerex.ib1.b.a.getApplicationContext(), mechanism,
                            new dramerex.c7(params));
                } catch (Exception e) {
                    Log.e("OMIDLIB", "Error processing attestation request in OmidNativeUrlHandler", e);
                }
            }
        } catch (Exception e) {
            Log.e("OMIDLIB", "OmidNativeUrlHandler failed to handle url [" + uri.toString() + "]", e);
        }
    }

    /**
     * READ_PHONE_STATE alone is enough. Otherwise, READ_BASIC_PHONE_STATE counts only on API 33
     * (TIRAMISU) and later. Without either permission the result is 0, TelephonyManager's
     * NETWORK_TYPE_UNKNOWN.
     */
    public static final int getDataNetworkType2(Context context) {
        context.getClass();
        if (hasPermission(context, "android.permission.READ_PHONE_STATE")) {
            return context.getSystemService(TelephonyManager.class).getDataNetworkType();
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || !hasPermission(context, "android.permission.READ_BASIC_PHONE_STATE")) {
            return 0;
        } else {
            return context.getSystemService(TelephonyManager.class).getDataNetworkType();
        }
    }

    /**
     * Builds the message for an index already known to be out of range. A negative index is
     * reported first; otherwise the greater-than-size wording is used without comparing index to
     * size. A negative size goes to raiseArgumentError and yields null. Example: index 7 and size
     * 5 fill the template with the description, 7 and 5.
     */
    public static String checkIndexMessage(int index, String description, int size) {
        if (index < 0) {
            return RequestSigner.formatTemplate("%s (%s) must not be negative", description, index);
        } else if (size >= 0) {
            return RequestSigner.formatTemplate("%s (%s) must not be greater than size (%s)", description, index, size);
        } else {
            ErrorReporter.raiseArgumentError(StringUtils.withPrefix(size, "negative size: "));
            return null;
        }
    }

    /**
     * Values beyond the int range clamp to Integer.MAX_VALUE or MIN_VALUE, so the cast of
     * Math.round's long result cannot wrap. For example, 3e9 gives 2147483647, 2.5 rounds to 3 and
     * -2.5 rounds to -2. NaN is passed to raiseArgumentError and then 0 is returned.
     */
    public static int roundToInt(double d) {
        if (!Double.isNaN(d)) {
            if (d > 2.147483647E9) {
                return Integer.MAX_VALUE;
            } else if (d < -2.147483648E9) {
                return Integer.MIN_VALUE;
            } else {
                return (int)Math.round(d);
            }
        }
        ErrorReporter.raiseArgumentError("Cannot round NaN value.");
        return 0;
    }

    /**
     * Math.round on a float already saturates at the int limits, so NaN is the only case that
     * needs a check.
     */
    public static int roundFloatToInt(float f) {
        if (!Float.isNaN(f)) {
            return Math.round(f);
        }
        ErrorReporter.raiseArgumentError("Cannot round NaN value.");
        return 0;
    }

    public static long roundToLong(double d) {
        if (!Double.isNaN(d)) {
            return Math.round(d);
        }
        ErrorReporter.raiseArgumentError("Cannot round NaN value.");
        return 0;
    }

    /**
     * Valid indexes satisfy 0 <= index < size. Example: index 5 with size 5 uses the
     * must-be-less-than-size message and throws IndexOutOfBoundsException. A non-negative index
     * with a negative size goes to raiseArgumentError instead, and this method throws nothing
     * further.
     */
    public static void checkElementIndex(int index, int size) {
        if (index < 0 || index >= size) {
            String messageFormat;
            String sizeFormat = "index";
            if (index < 0) {
                messageFormat = RequestSigner.formatTemplate("%s (%s) must not be negative", sizeFormat, index);
            } else if (size < 0) {
                ErrorReporter.raiseArgumentError(StringUtils.withPrefix(size, "negative size: "));
                return;
            } else {
                messageFormat = RequestSigner.formatTemplate("%s (%s) must be less than size (%s)", sizeFormat, index, size);
            }
            throw new IndexOutOfBoundsException(messageFormat);
        }
    }

    /**
     * Unlike checkElementIndex, index == size is accepted, as for a position between elements.
     * Failures go through checkIndexMessage to raiseIndexError.
     */
    public static void checkPositionIndex(int index, int size) {
        if (index < 0 || index > size) {
            String message = checkIndexMessage(index, "index", size);
            ErrorReporter.raiseIndexError(message);
        }
    }

    /**
     * Requires 0 <= start <= end <= size and reports the first problem found, checking start, then
     * end, then their order. Example: start 4, end 2, size 10 passes both bounds checks and gets
     * the end-less-than-start message.
     */
    public static void checkRangeBounds(int start, int end, int size) {
        if (start < 0 || end < start || end > size) {
            String messageFormat;
            String startIndex = "start index";
            String endIndex = "end index";
            if (start < 0 || start > size) {
                messageFormat = checkIndexMessage(start, startIndex, size);
            } else if (end < 0 || end > size) {
                messageFormat = checkIndexMessage(end, endIndex, size);
            } else {
                messageFormat = RequestSigner.formatTemplate("end index (%s) must not be less than start index (%s)", Integer.valueOf(end), Integer.valueOf(start));
            }
            throw new IndexOutOfBoundsException(messageFormat);
        }
    }

    /**
     * Matches the four names exactly, case included. Any other name goes to raiseArgumentError,
     * and null is returned.
     */
    public static AlgorithmId getDigestByName(String str) {
        if (str.equals("SHA-256")) {
            return DigestOids.sha256;
        } else if (str.equals("SHA-512")) {
            return DigestOids.sha512;
        } else if (str.equals("SHAKE128")) {
            return DigestOids.shake128;
        } else if (str.equals("SHAKE256")) {
            return DigestOids.shake256;
        }
        ErrorReporter.raiseArgumentError("unrecognized digest: " + str);
        return null;
    }

    public static final boolean hasPermission(Context context, String str) {
        context.getClass();
        return context.checkSelfPermission(str) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Each pair of hex digits, in either case, becomes one byte computed as high * 16 + low. So
     * "0aFF" yields 0x0A and (byte) 0xFF, which is -1. An odd length or a non-hex character goes
     * to raiseArgumentError and returns null.
     */
    public static byte[] hexStringToBytes(String str) {
        if (str.length() % 2 == 0) {
            int length = str.length() / 2;
            byte[] bytes = new byte[length];
            for (int index = 0; index < length; index++) {
                int charIndex = index * 2;
                int digit = Character.digit(str.charAt(charIndex), 16);
                int digit2 = Character.digit(str.charAt(charIndex + 1), 16);
                if (digit == -1 || digit2 == -1) {
                    ErrorReporter.raiseArgumentError("input is not hexadecimal");
                    return null;
                }
                bytes[index] = (byte) ((digit * 16) + digit2);
            }
            return bytes;
        }
        ErrorReporter.raiseArgumentError("Expected a string of even length");
        return null;
    }

    /**
     * The no-elements sentinel does nothing. A ThreadState restores each saved element with its
     * own saved value. Any other value is the single element's saved state, and it is restored on
     * the element found by folding with threadContextFoldRestore.
     */
    public static final void restoreThreadContext2(ContextElement context, Object obj) {
        if (obj != noThreadElements) {
            if (obj instanceof ThreadState) {
                ThreadState state = (ThreadState)obj;
                int length = state.elements.length - 1;
                if (length < 0) {
                    return;
                } else {
                    // Restores in reverse order of the update.
                    while (true) {
                        int next = length - 1;
                        Object element = state.elements[length];
                        ((dramerex.ti3)element).restoreThreadContext(context, state.values[length]);
                        if (next < 0) {
                            return;
                        }
                        length = next;
                    }
                }
            }
            Object restoreElement = context.fold(null, threadContextFoldRestore);
            restoreElement.getClass();
            ((dramerex.ti3)restoreElement).restoreThreadContext(context, obj);
        }

    }

    /**
     * A null obj is replaced by the element count. Zero returns the sentinel; the identity test
     * relies on boxing, since autoboxing and valueOf reuse one cached Integer for 0. A larger
     * count allocates a ThreadState and folds the update into it. A non-Integer obj is taken as
     * the one element and updated directly.
     */
    public static final Object updateThreadContext2(ContextElement context, Object obj) {
        if (obj == null) {
            obj = countThreadContextElements(context);
        }
        if (obj == Integer.valueOf(0)) {
            return noThreadElements;
        }
        if (obj instanceof Integer) {
            int count = ((Number) obj).intValue();
            final ThreadState state = new ThreadState(count, context);
            return context.fold(state, threadContextFoldUpdate);
        } else {
            return ((dramerex.ti3)obj).updateThreadContext(context);
        }
    }

    public static final DbOptions noThreadElements = new DbOptions("NO_THREAD_ELEMENTS", false, 12);

    public static final LruCache threadContextFoldCopy = new LruCache(23);

    public static final FoldOperation threadContextFold = new FoldOperation(5);

    public static final FoldOperation threadContextFoldRestore = new FoldOperation(6);

    public static final FoldOperation threadContextFoldUpdate = new FoldOperation(7);

    public static final Object countThreadContextElements(ContextElement context) {
        Object count = context.fold(0, threadContextFold);
        count.getClass();
        return count;
    }

    public static final Object loaderLock = new Object();

    /**
     * Holds the cached result. A null result leaves it null, so the next call reads the loader
     * thread's class loader again.
     */
    public static ClassLoader dynamiteClassLoader = null;

    public static Thread loaderThread = null;

    /**
     * The method is static synchronized, so only one caller at a time searches for or creates the
     * thread. Under the main thread's group it looks for a "dynamiteLoader" child group and
     * creates it if it is absent. It then looks in that group for a "GmsDynamite" thread and
     * starts a new DynamiteLoaderThread if none exists. Once loaderThread is set, later calls skip
     * the search and only read its context class loader under the thread's monitor.
     */
    public static synchronized ClassLoader getDynamiteClassLoader() {
        if (dynamiteClassLoader == null) {
            Thread thread = loaderThread;
            ClassLoader classLoader = null;
            if (thread == null) {
                ThreadGroup threadGroup = Looper.getMainLooper().getThread().getThreadGroup();

                if (threadGroup == null) {
                    thread = null;
                } else {
                    ThreadGroup threadGroup2 = null;
                    Thread thread3 = null;
                    synchronized (Void.class) {
                        try {
                            int i = threadGroup.activeGroupCount();
                            ThreadGroup[] threadGroupArr = new ThreadGroup[i];
                            threadGroup.enumerate(threadGroupArr);
                            ThreadGroup threadGroup3 = null;
                            int groupIndex = 0;
                            while (true) {
                                if (groupIndex >= i) {
                                    break;
                                }
                                threadGroup3 = threadGroupArr[groupIndex];
                                if ("dynamiteLoader".equals(threadGroup3.getName())) {
                                    threadGroup2 = threadGroup3;
                                    break;
                                }
                                groupIndex++;
                            }
                            if (threadGroup2 == null) {
                                threadGroup2 = new ThreadGroup(threadGroup, "dynamiteLoader");
                            }
                            int iActiveCount = threadGroup2.activeCount();
                            Thread[] threadArr = new Thread[iActiveCount];
                            threadGroup2.enumerate(threadArr);
                            int threadIndex = 0;
                            while (true) {
                                if (threadIndex >= iActiveCount) {
                                    break;
                                }
                                Thread thread4 = threadArr[threadIndex];
                                if ("GmsDynamite".equals(thread4.getName())) {
                                    thread3 = thread4;
                                    break;
                                }
                                threadIndex++;
                            }
                            thread = thread3;

                            if (thread == null) {
                                thread = new DynamiteLoaderThread(threadGroup2, "GmsDynamite");
                                // The context class loader is cleared before start, so a later
                                // read returns null unless one has been set since.
                                thread.setContextClassLoader(null);
                                thread.start();
                            }
                        } catch (SecurityException e) {
                            Log.w("DynamiteLoaderV2CL", "Failed to enumerate thread/threadgroup " + e.getMessage());
                        }

                    }
                }
                loaderThread = thread;
            }
            if (thread != null) {
                synchronized (thread) {
                    try {
                        classLoader = loaderThread.getContextClassLoader();
                    } catch (SecurityException e) {
                        Log.w("DynamiteLoaderV2CL", "Failed to get thread context classloader " + e.getMessage());
                    }
                }
            }
            dynamiteClassLoader = classLoader;
        }
        return dynamiteClassLoader;
    }

    public abstract void collectItems(final BrowseSource source, final Set items);

    public abstract int getItemCount(final BrowseSource source);

    public abstract long getLatencyMillis();

    /**
     * A null entry gets the up_folder drawable. Any other entry must be a ShellFile, which
     * supplies its own icon id with false passed.
     */
    @Override
    public int getIcon(final BackupEntry backupEntry) {
        if (backupEntry == null) {
            return R.drawable.up_folder;
        }
        return ((ShellFile)backupEntry).getIconId(false);
    }

    @Override
    public void onCancelled() {
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
