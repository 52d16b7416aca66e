/*
 * Static helpers used across the app: launching and blocking on coroutines, compression and
 * little-endian stream I/O, arithmetic modulo 2^160 - 2^31 - 1, security provider and hash name
 * lookup, and mapping platform HTTP exceptions to Cronet ones. The largest helper enrolls the
 * installation with a community service and posts a device report. Its state lives in a private
 * shared-preferences file holding an installation id and an enrolled flag, next to an Android
 * keystore key. runBlocking, withContext and invokeTranslatingExceptions pass every caught
 * throwable through rethrow, so checked exceptions leave unwrapped. The class has no instance
 * fields; onStart and onEnd are empty callback implementations.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.http.CallbackException;
import android.net.http.HttpException;
import android.net.http.InlineExecutionProhibitedException;
import android.net.http.NetworkException;
import android.net.http.QuicException;
import android.os.Build;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.KeyStore;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;
import java.util.concurrent.locks.LockSupport;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;

import org.chromium.net.CronetException;

public abstract class NetUtils implements AnimatorCallback {

    public static Field cachedField;
    public static boolean cachedFieldResolved;
    public static Class cachedClass;
    public static boolean cachedClassResolved;
    public static Field cachedClassField;
    public static boolean cachedClassFieldResolved;
    public static Field secondaryField;
    public static boolean secondaryFieldResolved;
    public static int defaultMode = 2;
    /**
     * findSecurityProvider tries these names in this order, so the first one installed wins.
     */
    public static final String[] providerNames = {"GmsCore_OpenSSL", "AndroidOpenSSL", "Conscrypt"};
    // Little-endian words of the 160-bit prime 2^160 - 2^31 - 1
    public static final int[] curvePrime = {Integer.MAX_VALUE, -1, -1, -1, -1};
    public static final ObjectPool sharedLimiter = new ObjectPool(11);
    public static final ArrayPool sharedTracker = new ArrayPool(7);

    /**
     * Looks up Throwable.addSuppressed reflectively on every call and attaches extra to anchor.
     * Any failure, in the lookup or in the invocation, is ignored so the caller's own error
     * handling goes on.
     */
    public static final void addSuppressedQuietly(Throwable anchor, Throwable extra) {
        try {
            Method m = Throwable.class.getDeclaredMethod("addSuppressed", Throwable.class);
            m.invoke(anchor, extra);
        } catch (Exception e) {
            // addSuppressed is unavailable on this runtime
        }
    }

    /**
     * Reads the required string member name and the optional member info, which is passed on as a
     * map or as null when absent. A null name makes name.getClass() throw. That exception, like
     * any other, is caught: its message, or its class name when the message is null, goes into the
     * messages list from FormatPatterns.toErrorResult, and null is returned.
     */
    public static final dramerex.x23 parseUnitInfo(JsonMap json) {
        try {
            String name = json.member("name").asString();
            name.getClass();
            JsonNode infoElem = json.member("info");
            return new dramerex.x23(infoElem != null ? infoElem.asMap() : null, name);
        } catch (Exception e) {
            ArrayList messages = FormatPatterns.toErrorResult(e).messages;
            String message = e.getMessage();
            messages.add(message == null ? e.getClass().getName() : message);
            return null;
        }
    }

    public static final byte[] deflate(byte[] input) throws IOException {
        // Level 1 is Deflater.BEST_SPEED. A Deflater handed to DeflaterOutputStream is not ended
        // when the stream closes, so the finally block ends it to free its native memory.
        Deflater deflater = new Deflater(1);
        ByteArrayOutputStream deflated = new ByteArrayOutputStream();
        try {
            // Closing the stream finishes the compressed data and flushes it into deflated, so
            // toByteArray has to run after this block.
            try (DeflaterOutputStream deflaterOut = new DeflaterOutputStream(deflated, deflater)) {
                deflaterOut.write(input);
            }
            return deflated.toByteArray();
        } finally {
            deflater.end();
        }
    }

    /**
     * Uses max as the lower bound and 1073741823 (2^30 - 1) as the upper bound. For example,
     * clamp(5, 10) gives 10, clamp(20, 10) gives 20 and clamp(2000000000, 10) gives 1073741823. A
     * max above the upper bound is passed to Checks.failArgument.
     */
    public static final int clamp(int value, int max) {
        boolean cond = (max <= 1073741823) ? true : false;
        if (!cond) {
            Checks.failArgument(RequestSigner.formatTemplate("min (%s) must be less than or equal to max (%s)", max, 1073741823));
            return 0;
        }
        return Math.min(Math.max(value, max), 1073741823);
    }

    /**
     * Equality that accepts nulls: two nulls are equal, and equals is called only on a non-null a.
     */
    public static final boolean objectsEqual(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    /**
     * Returns defaultValue unchanged and never reads fieldName. elementKey matters only in that a
     * null one makes getClass throw NullPointerException.
     */
    public static final Integer passThroughInt(dramerex.jr0 elementKey, String fieldName, int defaultValue) {
        elementKey.getClass();
        return defaultValue;
    }

    /**
     * Bit 0 of bodyExpr replaces contextElement with the empty context. The task is then started
     * at once in DEFAULT mode and returned.
     */
    public static DeferredTask startCoroutine(Supplier startContext, ContextElement contextElement, BiInvoker function, int bodyExpr) {
        ContextElement effectiveCtx = ContextOps.newContext(startContext, (bodyExpr & 1) != 0 ? EmptyContext.INSTANCE : contextElement);
        DeferredTask coroutine = new DeferredTask(effectiveCtx, true);
        coroutine.start(StartMode.DEFAULT, coroutine, function);
        return coroutine;
    }

    public static DeviceReport createReportInfo(Context context) {
        return collectReport(context);
    }

    /**
     * Returns null when DeviceProbe finds no profile. Otherwise ReportFactory.create receives the
     * device label, profile, probe level, rank, SDK level and app version code.
     */
    public static DeviceReport collectReport(Context context) {
        DeviceProfile profile = DeviceProbe.detect(context);
        if (profile == null) {
            return null;
        }
        DeviceProbe probe = DeviceProbe.probe(context, profile);
        int rank = DeviceProbe.rank(context, profile);
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String label = DeviceLabel.of(context);
        int level = probe.level;
        int sdk = Build.VERSION.SDK_INT;
        // Stays 0 when the package lookup fails, so a report is still produced.
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            // keep version code 0
        }
        return ReportFactory.create(context, label, profile, level, rank, sdk, versionCode);
    }

    /**
     * Bit 0 of bodyExpr swaps contextElement for the empty context and bit 1 swaps coroutineStart
     * for DEFAULT. For example, bodyExpr 3 applies both swaps.
     */
    public static StandaloneTask newLazyCoroutine(Supplier lazyCtx, ContextElement contextElement, StartMode coroutineStart, BiInvoker function, int bodyExpr) {
        if ((bodyExpr & 1) != 0) {
            contextElement = EmptyContext.INSTANCE;
        }
        if ((bodyExpr & 2) != 0) {
            coroutineStart = StartMode.DEFAULT;
        }
        ContextElement effectiveCtx = ContextOps.newContext(lazyCtx, contextElement);
        // getClass throws NullPointerException for a null start mode before any task is built.
        coroutineStart.getClass();
        // Only LAZY start gives function to the task's constructor through LazyStandaloneTask;
        // every other mode builds a plain StandaloneTask, and start then runs function according
        // to the mode.
        StandaloneTask coroutine = coroutineStart == StartMode.LAZY ? new LazyStandaloneTask(effectiveCtx, function) : new StandaloneTask(effectiveCtx, true);
        coroutine.start(coroutineStart, coroutine, function);
        return coroutine;
    }

    /**
     * The background task receives the application context instead of ctx, so it holds no
     * reference to a shorter-lived context such as an activity.
     */
    public static final void runEnrollmentTask(Context ctx) {
        Context appCtx = ctx.getApplicationContext();
        new BackgroundTask(appCtx, 3).executeTask(new Void[0]);
    }

    /**
     * Runs function as a coroutine and blocks the calling thread until it completes, then returns
     * its result or throws its failure.
     */
    public static final Object runBlocking(ContextElement blockCtx, BiInvoker function) {
        try {
            ContextElement newCtx;
            Thread currentThread = Thread.currentThread();
            UninitializedMarker continuationInterceptor = UninitializedMarker.KEY;
            Interceptor interceptorElem = (Interceptor) blockCtx.get(continuationInterceptor);
            EmptyContext dispatcher = EmptyContext.INSTANCE;
            EventLoop coroutineDriver;
            // Without an interceptor in blockCtx, the thread's event loop is obtained and added to
            // the context, so the coroutine's work runs inside the pump below. With an
            // interceptor, the thread-local loop is only used to drive events.
            if (interceptorElem == null) {
                EventLoop threadLoop = ThreadEventLoop.obtain();
                newCtx = ContextOps.combineContexts(dispatcher, blockCtx.plus(threadLoop), true);
                // DEFAULT is appended only when the combined context still has no interceptor, so
                // a dispatcher given by the caller is kept.
                if (newCtx != DispatcherDefaults.DEFAULT && newCtx.get(continuationInterceptor) == null) {
                    newCtx = newCtx.plus(DispatcherDefaults.DEFAULT);
                }
                coroutineDriver = threadLoop;
            } else {
                coroutineDriver = ThreadEventLoop.local.get();
                newCtx = ContextOps.combineContexts(dispatcher, blockCtx, true);
                if (newCtx != DispatcherDefaults.DEFAULT && newCtx.get(continuationInterceptor) == null) {
                    newCtx = newCtx.plus(DispatcherDefaults.DEFAULT);
                }
            }
            BlockingTask blockingCoroutine = new BlockingTask(newCtx, currentThread, coroutineDriver);
            blockingCoroutine.start(StartMode.DEFAULT, blockingCoroutine, function);
            EventLoop contEventLoop = blockingCoroutine.eventLoop;
            // The use count is raised for the whole wait and lowered in the finally block, so an
            // early exit by interrupt or exception still balances it.
            if (contEventLoop != null) {
                int eventLoopCount = EventLoop.unitShift;
                contEventLoop.incrementUseCount(false);
            }
            // Pump the event loop and park until the coroutine has completed
            completed:
            {
                try {
                    while (!Thread.interrupted()) {
                        // processNextEvent returns how long the thread may park before more work
                        // is due. Without an event loop the thread parks with Long.MAX_VALUE until
                        // it is unparked.
                        long parkTime = contEventLoop != null ? contEventLoop.processNextEvent() : Long.MAX_VALUE;
                        if (blockingCoroutine.isCompleted()) {
                            break completed;
                        }
                        LockSupport.parkNanos(blockingCoroutine, parkTime);
                    }
                    // Thread.interrupted clears the interrupt flag. The coroutine is cancelled
                    // with a new InterruptedException, and that same exception is thrown to the
                    // caller.
                    InterruptedException ie = new InterruptedException();
                    blockingCoroutine.cancelWith(ie);
                    throw ie;
                } finally {
                    if (contEventLoop != null) {
                        int eventLoopCount2 = EventLoop.unitShift;
                        contEventLoop.decrementUseCount(false);
                    }
                }
            }
            // A ThrowableHolder state means the coroutine failed and its throwable is thrown; any
            // other unboxed state is the result.
            Object state = JobState.STATE.get(blockingCoroutine);
            Object unwrapped = CoroutineUtils.unbox(state);
            ThrowableHolder throwable = unwrapped instanceof ThrowableHolder ? (ThrowableHolder) unwrapped : null;
            if (throwable != null) {
                throw throwable.throwable;
            }
            return unwrapped;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static Object runBlockingDefault(BiInvoker blockBody) {
        return runBlocking(EmptyContext.INSTANCE, blockBody);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onEnd() {
    }

    // Reduces a 320-bit value modulo 2^160 - 2^31 - 1, using 2^160 = 2^31 + 1
    public static void reduce(int[] xx, int[] z) {
        // xx holds ten little-endian 32-bit words and z receives five. Result word i is xx[i] plus
        // xx[i+5] times (2^31 + 1), computed as (hi << 31) + hi. Each sum stays below 2^64 and is
        // read unsigned with >>> 32, so carries move upward without losing bits.
        long hi5 = xx[5] & 4294967295L;
        long sum0 = ((hi5 << 31) + (xx[0] & 4294967295L)) + hi5;
        z[0] = (int) sum0;
        long hi6 = xx[6] & 4294967295L;
        long sum1 = hi6 + (hi6 << 31) + (xx[1] & 4294967295L) + (sum0 >>> 32);
        z[1] = (int) sum1;
        long hi7 = xx[7] & 4294967295L;
        long sum2 = hi7 + (hi7 << 31) + (xx[2] & 4294967295L) + (sum1 >>> 32);
        z[2] = (int) sum2;
        long hi8 = xx[8] & 4294967295L;
        long sum3 = hi8 + (hi8 << 31) + (xx[3] & 4294967295L) + (sum2 >>> 32);
        z[3] = (int) sum3;
        long hi9 = xx[9] & 4294967295L;
        long sum4 = hi9 + (hi9 << 31) + (xx[4] & 4294967295L) + (sum3 >>> 32);
        z[4] = (int) sum4;
        // A carry c out of word 4 stands for c times 2^160, which is congruent to c times (2^31 +
        // 1). The constant -2147483647 masked to unsigned is 2147483649, that is 2^31 + 1, and the
        // product is added back into words 0 and 1.
        int carry = (int) (sum4 >>> 32);
        if (carry != 0) {
            long product = ((-2147483647) & 4294967295L) * (carry & 4294967295L);
            long low0 = product + (z[0] & 4294967295L);
            z[0] = (int) low0;
            long low1 = (low0 >>> 32) + (z[1] & 4294967295L);
            z[1] = (int) low1;
            // If word 1 overflows again, incrementAt carries from word 2 upward. A nonzero return
            // leads to one more addition of 2^31 + 1 through addTo, and the method ends there.
            if (((low1 >>> 32) != 0 ? NatArithmetic.incrementAt(5, 2, z) : 0) != 0) {
                NatArithmetic.addTo(5, -2147483647, z);
                return;
            }
        }
        // The prime's top word is all ones, so z can reach the prime only when z[4] is -1. Adding
        // 2^31 + 1 across five words then subtracts the prime, since z - p = z + 2^31 + 1 - 2^160.
        if (z[4] == -1 && UInt160.isAtLeast(z, curvePrime)) {
            NatArithmetic.addTo(5, -2147483647, z);
        }
    }

    // Throws any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static final <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        // The cast to T has no effect at run time, so th is thrown as is. The RuntimeException
        // return type lets callers write throw rethrow(t), which ends the branch for the compiler.
        throw (T) th;
    }

    /**
     * Runs call and maps android.net.http exceptions to org.chromium.net ones.
     * InlineExecutionProhibitedException becomes a new Cronet exception of that name with the
     * caught exception as its cause. Other HttpException kinds go through
     * translateCronetException. Every other exception is rethrown as it is.
     */
    public static final Object invokeTranslatingExceptions(CronetCall call, Class exceptionType) {
        try {
            try {
                return call.execute();
            } catch (Exception e) {
                if (e instanceof InlineExecutionProhibitedException) {
                    if (!(e instanceof InlineExecutionProhibitedException)) {
                        throw new IllegalArgumentException("Not an Android Cronet exception", e);
                    }
                    if (e instanceof InlineExecutionProhibitedException) {
                        Throwable translated = new org.chromium.net.InlineExecutionProhibitedException();
                        translated.initCause(e);
                        throw translated;
                    }
                    throw new UnsupportedOperationException("Unchecked exception translation discrepancy", e);
                }
                if (e instanceof HttpException) {
                    throw translateCronetException(e);
                }
                if (exceptionType.isInstance(e)) {
                    throw e;
                }
                throw e;
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Ensures the installation has an id and a keystore key, enrolls it once, then posts the
     * device report. Returns true only when the report is accepted and its fingerprint is
     * recorded; any missing key, network capability or unexpected response code returns false.
     */
    public static final boolean enrollAndReport(Context ctx, DeviceReport report) {
        String appLabel;
        String packageNameOrNull = ctx.getPackageName();
        // Falls back to the package name when the label cannot be loaded, so the enroll request
        // always carries an app value.
        try {
            appLabel = ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()).toString();
        } catch (Exception e) {
            appLabel = ctx.getPackageName();
        }
        int vcod = 0;
        try {
            vcod = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (Exception e2) {
            // keep version code 0
        }
        String iid;
        // Holding the KeyboardHelper class lock makes reading, resetting and creating the id and
        // key one step for threads in this process that use the same lock, so two callers cannot
        // both make a fresh id.
        synchronized (KeyboardHelper.class) {
            SharedPreferences prefs = ctx.getSharedPreferences("lib3c_community", Context.MODE_PRIVATE);
            String iidStored = prefs.getString("iid", null);
            boolean keyExists = false;
            try {
                KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
                ks.load(null);
                keyExists = ks.containsAlias("lib3c_community_ec_v1");
            } catch (Exception e3) {
                // treat as missing key
            }
            // The stored id is reused only while the matching keystore alias still exists; an id
            // whose key is gone is discarded, since the server knows it under the old key.
            if (iidStored != null && keyExists) {
                iid = iidStored;
            } else {
                if (iidStored != null) {
                    KeyboardHelper.resetKey(ctx);
                }
                // When no key can be created, iid stays null and the method returns false below.
                if (!KeyboardHelper.createKey()) {
                    iid = null;
                } else {
                    // New random 128-bit installation id as lowercase hex
                    byte[] idBytes = new byte[16];
                    new SecureRandom().nextBytes(idBytes);
                    StringBuilder hex = new StringBuilder(32);
                    for (int index = 0; index < 16; index++) {
                        byte value = idBytes[index];
                        // The shift keeps the sign of a negative byte, but the mask leaves only
                        // the high nibble. Example: byte -1 (0xFF) gives 15 and 15, appended as
                        // "ff".
                        hex.append(Character.forDigit(value >> 4 & 0xf, 16));
                        hex.append(Character.forDigit(value & 0xf, 16));
                    }
                    iid = hex.toString();
                    // A new id is stored with enrolled false, so the enroll request below runs for
                    // the new key.
                    prefs.edit().putString("iid", iid).putBoolean("enrolled", false).apply();
                }
            }
        }
        if (iid == null) {
            return false;
        }
        SharedPreferences sharedPreferences = ctx.getSharedPreferences("lib3c_community", Context.MODE_PRIVATE);
        // Enrollment runs only until it succeeds once. It sends the public key of the keystore
        // entry and then requests models.
        if (!sharedPreferences.getBoolean("enrolled", false)) {
            String pkStr = null;
            try {
                KeyStore ks2 = KeyStore.getInstance("AndroidKeyStore");
                ks2.load(null);
                KeyStore.Entry entry = ks2.getEntry("lib3c_community_ec_v1", null);
                KeyStore.PrivateKeyEntry pe = entry instanceof KeyStore.PrivateKeyEntry ? (KeyStore.PrivateKeyEntry) entry : null;
                if (pe != null) {
                    Certificate cert = pe.getCertificate();
                    if (cert != null) {
                        byte[] encoded = cert.getPublicKey().getEncoded();
                        // Flag 2 is Base64.NO_WRAP, so the key has no line breaks inside the JSON
                        // string.
                        pkStr = Base64.encodeToString(encoded, 2);
                    }
                }
            } catch (Exception e4) {
                pkStr = null;
            }
            if (pkStr == null) {
                return false;
            }
            if (!RequestSigner.hasInternetCapability(ctx)) {
                return false;
            }
            StringBuilder sb = new StringBuilder();
            sb.append("{\"v\":1,\"alg\":\"ec-p256\",\"pk\":\"");
            sb.append(pkStr);
            sb.append("\",\"app\":\"");
            sb.append(JsonEscaper.escape(appLabel));
            sb.append("\",\"pkg\":\"");
            sb.append(JsonEscaper.escape(packageNameOrNull));
            sb.append("\",\"vc\":");
            sb.append(vcod);
            sb.append("}");
            // Enrollment expects 204 and the follow-up models request expects 200; any other code
            // leaves enrolled false, so the next call tries both again.
            if (RequestSigner.postSignedRequest("enroll", iid, sb.toString(), true).code != 204) {
                return false;
            }
            if (RequestSigner.postSignedRequest("models", iid, "{\"v\":1,\"ff\":0}", true).code != 200) {
                return false;
            }
            // Set only after both requests succeed.
            ctx.getSharedPreferences("lib3c_community", Context.MODE_PRIVATE).edit().putBoolean("enrolled", true).apply();
        }
        SharedPreferences sharedPreferences2 = ctx.getSharedPreferences("lib3c_community", Context.MODE_PRIVATE);
        // Reads the id back from preferences; apply updates the in-memory preferences at once, so
        // a newly created id is already visible.
        String reportIid = sharedPreferences2.getString("iid", null);
        if (reportIid == null) {
            return false;
        }
        if (!RequestSigner.hasInternetCapability(ctx)) {
            return false;
        }
        StringBuilder sb2 = new StringBuilder(320);
        // Every string value goes through JsonEscaper, while the numbers q, sdk and vc are written
        // bare.
        sb2.append("{\"v\":1,\"slot\":\"");
        sb2.append(JsonEscaper.escape("p"));
        sb2.append("\",\"mfr\":\"");
        sb2.append(JsonEscaper.escape(Build.MANUFACTURER));
        sb2.append("\",\"model\":\"");
        sb2.append(JsonEscaper.escape(Build.MODEL));
        sb2.append("\",\"label\":\"");
        sb2.append(JsonEscaper.escape(report.label));
        sb2.append("\",\"ff\":0");
        sb2.append(",\"q\":");
        sb2.append(report.quality);
        sb2.append(",\"sdk\":");
        sb2.append(report.sdk);
        sb2.append(",\"vc\":");
        sb2.append(report.versionCode);
        // Each entry adds one extra member: a quoted, escaped string when text is non-null,
        // otherwise its number written bare.
        for (Object item : report.entries) {
            ReportEntry entry = (ReportEntry) item;
            sb2.append(",\"");
            String key = entry.key;
            String text = entry.text;
            sb2.append(JsonEscaper.escape(key));
            sb2.append("\":");
            if (text != null) {
                sb2.append('\"');
                sb2.append(JsonEscaper.escape(text));
                sb2.append('\"');
            } else {
                sb2.append(entry.number);
            }
        }
        sb2.append('}');
        String reportBody = sb2.toString();
        // The report counts as sent only on a 204 response.
        if (RequestSigner.postSignedRequest("report", reportIid, reportBody, true).code != 204) {
            return false;
        }
        // The ".p" suffix on both preference keys matches the slot value "p" sent in the report.
        String fingerprint = report.fingerprint();
        PrefsEditor editor = AppPaths.editPrefs();
        editor.putText("communityLastSent.p", fingerprint);
        editor.putLong("communityLastSentAt.p", System.currentTimeMillis());
        editor.apply();
        return true;
    }

    /**
     * Runs block in context merged into the caller's context. It returns the result directly or
     * COROUTINE_SUSPENDED when the block will finish later through uCont.
     */
    public static final Object withContext(ContextElement context, BiInvoker block, SuspendContinuation uCont) {
        try {
            ContextElement oldContext = uCont.getContext();
            ContextElement newContext;
            // The fold with ContextFolder(2) decides the merge: a false result uses a plain plus,
            // otherwise combineContexts merges the two.
            if (!(Boolean) context.fold(Boolean.FALSE, new ContextFolder(2))) {
                newContext = oldContext.plus(context);
            } else {
                newContext = ContextOps.combineContexts(oldContext, context, false);
            }
            JobChecks.ensureActive(newContext);
            Object result;
            // An unchanged context starts block directly as a ScopeTask with no dispatch.
            if (newContext == oldContext) {
                ScopeTask scopeTask = new ScopeTask(uCont, newContext);
                result = UndispatchedStart.startOrReturn(scopeTask, scopeTask, block);
            } else {
                UninitializedMarker interceptorKey = UninitializedMarker.KEY;
                // A different interceptor means block must run through the new dispatcher, so the
                // created continuation is intercepted and resumed there.
                if (!KotlinOps.areEqual(newContext.get(interceptorKey), oldContext.get(interceptorKey))) {
                    // Different dispatcher: start dispatched and suspend unless already finished
                    CoroutineTask dispatched = new DispatchedTask(uCont, newContext);
                    // If resuming throws, the dispatched task is completed with that failure
                    // before the throwable is rethrown.
                    try {
                        DispatchResume.resumeCancellable(KotlinOps.intercepted(((SuspendBlock) block).create(dispatched, dispatched)), UnitValue.INSTANCE);
                    } catch (Throwable t) {
                        dispatched.resumeWith(new Failure(t));
                        throw t;
                    }
                    // DECISION arbitrates between this thread and the block finishing. State 0 is
                    // swapped to 1 and the call suspends. State 2 means the block already
                    // finished, so its result is returned or its throwable thrown. Any other state
                    // fails with "Already suspended".
                    AtomicIntegerFieldUpdater decision = DispatchedTask.DECISION;
                    do {
                        int state = decision.get(dispatched);
                        if (state != 0) {
                            if (state == 2) {
                                result = CoroutineUtils.unbox(JobState.STATE.get(dispatched));
                                if (result instanceof ThrowableHolder) {
                                    throw ((ThrowableHolder) result).throwable;
                                }
                                return result;
                            }
                            Checks.failState("Already suspended");
                            return null;
                        }
                    } while (!decision.compareAndSet(dispatched, 0, 1));
                    return SuspendMarker.COROUTINE_SUSPENDED;
                }
                // Same interceptor but other context elements: the block starts undispatched on
                // this thread.
                UndispatchedTask undispatched = new UndispatchedTask(uCont, newContext);
                ContextElement taskContext = undispatched.taskContext;
                // The task's thread-context elements are installed for the start and restored in
                // the finally block, so the thread's previous values come back even when the block
                // throws.
                Object previous = ThreadContexts.update(taskContext, null);
                try {
                    result = UndispatchedStart.startOrReturn(undispatched, undispatched, block);
                } finally {
                    ThreadContexts.restore(taskContext, previous);
                }
            }
            return result;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Writes the low byteCount bytes of v, least significant first, and drops higher bits.
     * Example: v = 0x1234 with byteCount 2 writes 0x34, then 0x12.
     */
    public static void writeLittleEndian(ByteArrayOutputStream cap, long v, int byteCount) throws IOException {
        byte[] bytes = new byte[byteCount];
        for (int index = 0; index < byteCount; index++) {
            bytes[index] = (byte) ((v >> (index * 8)) & 255);
        }
        cap.write(bytes);
    }

    public static void writeUint16LE(ByteArrayOutputStream out, int v) throws IOException {
        writeLittleEndian(out, v, 2);
    }

    /**
     * Inverse of writeLittleEndian. The & 255L stops negative bytes from sign-extending. Example:
     * bytes 0x34, 0x12 give 0x1234. With byteCount 8 and the top bit set, the result is negative.
     */
    public static long readLittleEndianLong(int byteCount, InputStream input) throws IOException {
        byte[] buf = readFully(byteCount, input);
        long result = 0;
        for (int index = 0; index < byteCount; index++) {
            result += (buf[index] & 255L) << (index * 8);
        }
        return result;
    }

    /**
     * Loops because read may return fewer bytes than asked. Reaching end of stream before count
     * bytes goes to Checks.failState with the expected count.
     */
    public static byte[] readFully(int count, InputStream input) throws IOException {
        byte[] buf = new byte[count];
        int pos = 0;
        while (pos < count) {
            int read = input.read(buf, pos, count - pos);
            if (read < 0) {
                Checks.failState(StringJoin.withPrefix(count, "Not enough bytes to read: "));
                return null;
            }
            pos += read;
        }
        return buf;
    }

    /**
     * Inflates exactly expectedCompressed bytes from the stream into a buffer of uncompressedSize
     * bytes. It never reads beyond them, so the stream ends up just after the compressed data.
     */
    public static byte[] inflateExact(FileInputStream compressed, int expectedCompressed, int uncompressedSize) throws IOException {
        Inflater inflater = new Inflater();
        try {
            byte[] out = new byte[uncompressedSize];
            byte[] chunk = new byte[2048];
            int written = 0;
            int readCompressed = 0;
            // Stops when the data ends, a preset dictionary is needed, or the full compressed
            // length has been consumed; the checks below tell these cases apart.
            while (!inflater.finished() && !inflater.needsDictionary() && readCompressed < expectedCompressed) {
                // Each read asks for no more than the remaining compressed length, in chunks of at
                // most 2048 bytes.
                int read = compressed.read(chunk, 0, Math.min(chunk.length, expectedCompressed - readCompressed));
                if (read < 0) {
                    throw new IllegalStateException("Invalid zip data. Stream ended after " + readCompressed + " bytes. Expected " + expectedCompressed + " bytes");
                }
                inflater.setInput(chunk, 0, read);
                try {
                    written += inflater.inflate(out, written, uncompressedSize - written);
                    readCompressed += read;
                } catch (DataFormatException e) {
                    throw new IllegalStateException(e.getMessage());
                }
            }
            // A loop left early, for example by a dictionary request, leaves readCompressed short
            // and fails here.
            if (readCompressed != expectedCompressed) {
                throw new IllegalStateException("Didn't read enough bytes during decompression. expected=" + expectedCompressed + " actual=" + readCompressed);
            }
            if (!inflater.finished()) {
                throw new IllegalStateException("Inflater did not finish");
            }
            return out;
        } finally {
            inflater.end();
        }
    }

    /**
     * Returns the first installed provider from providerNames, or null when none of the three is
     * present.
     */
    public static Provider findSecurityProvider() {
        for (int index = 0; index < 3; index++) {
            Provider provider = Security.getProvider(providerNames[index]);
            if (provider != null) {
                return provider;
            }
        }
        return null;
    }

    /**
     * Maps by enum ordinal, so the order of HashType's constants must stay SHA-1, SHA-224,
     * SHA-256, SHA-384, SHA-512. Any later constant goes to Errors.unsupported.
     */
    public static String hashAlgorithmName(HashType h) {
        int ordinal = h.ordinal();
        if (ordinal == 0) {
            return "SHA-1";
        }
        if (ordinal == 1) {
            return "SHA-224";
        }
        if (ordinal == 2) {
            return "SHA-256";
        }
        if (ordinal == 3) {
            return "SHA-384";
        }
        if (ordinal == 4) {
            return "SHA-512";
        }
        Errors.unsupported(h, "Unsupported hash ");
        return null;
    }

    public static CronetException translateCronetException(Exception e) {
        if (!(e instanceof HttpException)) {
            throw new IllegalArgumentException("Not an Android Cronet exception", e);
        }
        // The subtype checks come before the HttpException branch: QuicException extends
        // NetworkException, and both extend HttpException, as does CallbackException. Testing
        // HttpException first would wrap every kind the same way.
        if (e instanceof QuicException) {
            return new QuicExceptionWrapper((QuicException) e);
        }
        if (e instanceof NetworkException) {
            return new NetworkExceptionWrapper((NetworkException) e, false);
        }
        if (e instanceof CallbackException) {
            CallbackException callbackException = (CallbackException) e;
            return new CallbackExceptionWrapper(callbackException.getMessage(), callbackException.getCause());
        }
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            return new HttpExceptionWrapper(httpException.getMessage(), httpException);
        }
        throw new UnsupportedOperationException("Checked exception translation discrepancy", e);
    }
}
