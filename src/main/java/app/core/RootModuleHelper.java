/*
 * Wraps many small helpers in one class whose two untyped slots, first and second, hold different
 * objects depending on which constructor built the instance and its kind code. Each method casts
 * those slots to the types it expects, so a method only works on an instance made by the matching
 * constructor. One group tracks RecyclerView holder layout info (kind 6), another searches a view
 * group's children by bounds (kind 5), and another merges ViewPager insets (kind 7). Other groups
 * query WorkManager tags, bind SQL arguments, install files as root through a Magisk module
 * directory (kind 11), build billing log entries (kind 15) and assemble a consent request. The
 * Magisk path and availability are static, so every instance shares them and only the first probe
 * sets them.
 */
package app.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.work.impl.WorkDatabase_Impl;

import ccc71.bmw.R;

import com.google.android.gms.internal.consent_sdk.zzbx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import lib3c.lib3c_root;

public final class RootModuleHelper implements SqlQuery, OnApplyWindowInsetsListener, ObjectProvider, LazyValue, InstanceSource, ComponentProvider, ConsentComponent, CompletionListener {
    /**
     * Default module directory, shared by all instances; isMagiskAvailable overwrites it with the
     * location it finds, and toMagiskPath and isModuleInstalled build every module path from it.
     */
    public static String magiskDir = "/magisk/3c";
    /**
     * Stays null until isMagiskAvailable first probes; once set, later calls return the cached
     * answer instead of probing again.
     */
    public static Boolean magiskAvailable;
    public Object second;
    public Object first;
    /**
     * Selects which slot layout the constructor built and which branch onComplete, toString and
     * the dual-purpose constructors take.
     */
    public final int kind;

    /**
     * Kind 6 sets up the holder-info map and holder list used by takeInfo, setInfo, clearFlag and
     * removeViewHolder; every other kind gets two BoundedBuffers of capacity 128 and 256.
     */
    public RootModuleHelper(int kind) {
        this.kind = kind;
        switch (kind) {
            case 6:
                this.first = new CopyingArrayMap(0);
                this.second = new ViewHolderList();
                break;
            default:
                this.first = new BoundedBuffer(128);
                this.second = new BoundedBuffer(256);
                break;
        }
    }

    /**
     * Stores both slots as given, for methods such as getTag (first must be a String), get,
     * createRecord, onComplete and accept (second must be an Object[] or null).
     */
    public RootModuleHelper(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Both slots stay null, so only methods that read neither slot, such as toString for kinds
     * other than 8, can run on such an instance.
     */
    public RootModuleHelper(int kind, boolean b) {
        this.kind = kind;
    }

    public RootModuleHelper(WriteScheduler scheduler, GroupRule rule) {
        this.kind = 1;
        RuleDefaults ruleDefaults = RuleDefaults.INSTANCE;
        SchedulerDefaults schedulerDefaults = SchedulerDefaults.INSTANCE;
        this.first = scheduler;
        this.second = rule;
    }

    /**
     * The list goes into first and the constraints into second, the reverse of the parameter
     * order.
     */
    public RootModuleHelper(Constraints constraints, ArrayList list) {
        this.kind = 16;
        this.first = list;
        this.second = constraints;
    }

    /**
     * The one matcher built here is reused and overwritten by every findViewInRange and
     * isViewInBounds call, so those calls must not overlap on one instance.
     */
    public RootModuleHelper(ViewGroupAccess access) {
        this.kind = 5;
        this.first = access;
        ConstraintMatcher matcher = new ConstraintMatcher();
        matcher.mask = 0;
        this.second = matcher;
    }

    /**
     * Both branches keep the database in first, which getTagsForWork reads; kind 10 builds its
     * statement adapter with variant 5, and any other kind with variant 3.
     */
    public RootModuleHelper(WorkDatabase_Impl database, int kind) {
        this.kind = kind;
        switch (kind) {
            case 10:
                this.first = database;
                this.second = new WorkStatementAdapter(database, 5);
                break;
            default:
                this.first = database;
                this.second = new WorkStatementAdapter(database, 3);
                break;
        }
    }

    /**
     * Converts the platform insets to the compat type so that toString can print them for kind 8.
     */
    public RootModuleHelper(WindowInsetsAnimation.Bounds bounds) {
        this.kind = 8;
        this.first = Insets.toCompatInsets(bounds.getLowerBound());
        this.second = Insets.toCompatInsets(bounds.getUpperBound());
    }

    /**
     * The Rect is scratch space reused by each onApplyWindowInsets call.
     */
    public RootModuleHelper(ViewPager viewPager) {
        this.kind = 7;
        this.second = viewPager;
        this.first = new Rect();
    }

    /**
     * Kind 11 stores the candidate module roots that isMagiskAvailable probes in order, plus the
     * application context used by getSystemAppPath; any other kind stores the resources and the
     * package name that owns the given string resource.
     */
    public RootModuleHelper(Context context, int kind) {
        this.kind = kind;
        switch (kind) {
            case 11:
                this.first = new String[]{"/sbin/.magisk/img", "/magisk"};
                this.second = context.getApplicationContext();
                break;
            default:
                final Resources resources = context.getResources();
                this.first = resources;
                this.second = resources.getResourcePackageName(R.string.common_google_play_services_unknown_issue);
                break;
        }
    }

    /**
     * Builds the logger for kind 15; any failure, from transport initialisation to an unsupported
     * encoding, only sets logger.failed, so construction itself never throws.
     */
    public RootModuleHelper(Context context, LogContext logContext) {
        this.kind = 15;
        EventLogger logger = new EventLogger(0);
        try {
            EventTransport.initialize(context);
            WatchAlarmManager factory = EventTransport.getInstance().newFactory(LogDestination.DEFAULT);
            EncodingName encoding = new EncodingName("proto");
            DataHolder transformer = new DataHolder(22);
            Set<EncodingName> supportedEncodings = (Set<EncodingName>) factory.context;
            // The transport is attached only when the factory lists the "proto" encoding among its
            // supported ones.
            if (supportedEncodings.contains(encoding)) {
                logger.transport = new WatchAlarmManager((TransportContext) factory.value, encoding, transformer, (EventRuntime) factory.store);
            } else {
                // Thrown only to reach the catch below, which marks the logger as failed.
                throw new IllegalArgumentException(String.format("%s is not supported byt this factory. Supported encodings are: %s.", encoding, supportedEncodings));
            }
        } catch (Throwable ex) {
            logger.failed = true;
        }
        this.second = logger;
        this.first = logContext;
    }

    @Override
    public String getTag() {
        return (String) this.first;
    }

    /**
     * Walks child indices from 'from' toward 'to', excluding 'to', stepping backwards when 'to' is
     * not greater than 'from'. A child matching preferredFlags is returned at once, otherwise the
     * last child matching acceptableFlags is kept. For example, from 0 to 3 tests children 0, 1
     * and 2; when from equals to, nothing is tested and null is returned. A flags value of 0 turns
     * that test off.
     */
    public View findViewInRange(int from, int to, int preferredFlags, int acceptableFlags) {
        final ConstraintMatcher matcher = (ConstraintMatcher) this.second;
        final ViewGroupAccess access = (ViewGroupAccess) this.first;
        final int parentStart = access.getParentStart();
        final int parentEnd = access.getParentEnd();
        final int step = (to > from) ? 1 : -1;
        View view = null;
        for (int i = from; i != to; i += step) {
            final View child = access.getChildAt(i);
            final int childStart = access.getChildStart(child);
            final int childEnd = access.getChildEnd(child);
            // The shared matcher is reloaded with the parent and child edges on every pass because
            // earlier calls have left their values in it.
            matcher.lowerBound = parentStart;
            matcher.upperBound = parentEnd;
            matcher.position = childStart;
            matcher.extent = childEnd;
            if (preferredFlags != 0) {
                matcher.mask = preferredFlags;
                if (matcher.matches()) {
                    return child;
                }
            }
            if (acceptableFlags != 0) {
                matcher.mask = acceptableFlags;
                if (matcher.matches()) {
                    // Overwritten on each acceptable match, so in walk order the last acceptable
                    // child wins.
                    view = child;
                }
            }
        }
        return view;
    }

    /**
     * Loads the parent and view edges into the shared matcher and tests them with a fixed
     * combination of matcher flags.
     */
    public boolean isViewInBounds(View view) {
        final ConstraintMatcher matcher = (ConstraintMatcher) this.second;
        final ViewGroupAccess access = (ViewGroupAccess) this.first;
        final int parentStart = access.getParentStart();
        final int parentEnd = access.getParentEnd();
        final int childStart = access.getChildStart(view);
        final int childEnd = access.getChildEnd(view);
        matcher.lowerBound = parentStart;
        matcher.upperBound = parentEnd;
        matcher.position = childStart;
        matcher.extent = childEnd;
        matcher.mask = 24579;
        return matcher.matches();
    }

    /**
     * If the package is installed and its flags lack 0x80, its current install path is returned.
     * Otherwise a path is built from the APK file name with its extension removed; for example,
     * "helper.apk" gives "/system/priv-app/helper/helper.apk". A null packageName skips the
     * lookup, and second must hold a Context (kind 11).
     */
    public String getSystemAppPath(String packageName, String apkPath) {
        if (packageName != null) {
            final ApplicationInfo info = AccessChecker.findApplication((Context) this.second, packageName);
            // 0x80: installed as an update of a system app
            if (info != null && (info.flags & 0x80) != 0x80) {
                return AccessChecker.getInstallPath(info);
            }
        }
        String baseName = apkPath;
        final int lastSlash = apkPath.lastIndexOf('/');
        if (lastSlash != -1) {
            baseName = apkPath.substring(lastSlash + 1);
        }
        // Only the part after the last dot is cut, so a name without a dot is kept whole.
        final int lastDot = baseName.lastIndexOf('.');
        if (lastDot != -1) {
            baseName = baseName.substring(0, lastDot);
        }
        return MiscUtils.concat4("/system/priv-app/", baseName, "/", apkPath);
    }

    /**
     * Lets the pager handle the insets first and returns them unchanged if it consumed them.
     * Otherwise it dispatches the same insets to each child and keeps, per side, the smallest
     * value any child returned. For example, if the pager has a top of 48 and one child returns 0
     * while another returns 48, the result has a top of 0.
     */
    @Override
    public WindowInsetsCompat onApplyWindowInsets(View originalView, WindowInsetsCompat originalInsets) {
        final ViewPager viewPager = (ViewPager) this.second;
        final WindowInsetsCompat applied = ViewCompat.onApplyWindowInsets(originalView, originalInsets);
        if (applied.isConsumed()) {
            return applied;
        }
        // Starts from the pager's own insets, so the minimum computed below can never exceed them;
        // with no children those are returned as they are.
        final Rect rect = (Rect) this.first;
        rect.left = applied.getSystemWindowInsetLeft();
        rect.top = applied.getSystemWindowInsetTop();
        rect.right = applied.getSystemWindowInsetRight();
        rect.bottom = applied.getSystemWindowInsetBottom();
        int i = 0;
        for (int childCount = viewPager.getChildCount(); i < childCount; ++i) {
            // Every child receives the full insets from the pager, not what an earlier child left
            // over.
            final WindowInsetsCompat childInsets = ViewCompat.dispatchApplyWindowInsets(viewPager.getChildAt(i), applied);
            rect.left = Math.min(childInsets.getSystemWindowInsetLeft(), rect.left);
            rect.top = Math.min(childInsets.getSystemWindowInsetTop(), rect.top);
            rect.right = Math.min(childInsets.getSystemWindowInsetRight(), rect.right);
            rect.bottom = Math.min(childInsets.getSystemWindowInsetBottom(), rect.bottom);
        }
        return applied.replaceSystemWindowInsets(rect.left, rect.top, rect.right, rect.bottom);
    }

    /**
     * Clears the given bit from the holder's record and returns the matching info: 4 returns the
     * pre info and 8 the post info. If the holder is absent or the bit was not set, it returns
     * null. For example, with flags 0xC, taking 4 leaves 8 and keeps the record; taking 8
     * afterwards leaves 0 and frees the record.
     */
    public ItemCallback takeInfo(RecyclerView.ViewHolder holder, int flag) {
        final CopyingArrayMap copyingArrayMap = (CopyingArrayMap) this.first;
        int index = copyingArrayMap.indexOfKey(holder);
        ItemCallback info = null;
        if (index >= 0) {
            final ViewHolderInfo viewHolderInfo = (ViewHolderInfo) copyingArrayMap.valueAt(index);
            if (viewHolderInfo != null) {
                final int flags = viewHolderInfo.flags;
                if ((flags & flag) != 0x0) {
                    final int remaining = flags & ~flag;
                    viewHolderInfo.flags = remaining;
                    if (flag == 4) {
                        info = viewHolderInfo.preInfo;
                    } else if (flag == 8) {
                        info = viewHolderInfo.postInfo;
                    } else {
                        ErrorReporter.fail("Must provide flag PRE or POST");
                        return null;
                    }
                    // 0xC covers both the pre bit and the post bit; once neither is set the record
                    // is removed, cleared and returned to the pool, even if other bits were still
                    // set.
                    if ((remaining & 0xC) == 0x0) {
                        copyingArrayMap.removeAt(index);
                        viewHolderInfo.flags = 0;
                        viewHolderInfo.preInfo = null;
                        viewHolderInfo.postInfo = null;
                        ViewHolderInfo.POOL.release(viewHolderInfo);
                    }
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * Redirects a system path into the module overlay when the module is usable. Paths under
     * /system/media/ go under /cache/magisk_mount when that exists; for example, with magiskDir
     * "/data/adb/modules/3c", "/system/fonts/a.ttf" becomes
     * "/data/adb/modules/3c/system/fonts/a.ttf". Calling isModuleInstalled may create the module
     * files as a side effect.
     */
    public String toMagiskPath(String media) {
        if (isModuleInstalled()) {
            if (media.startsWith("/system/media/") && FileFactory.open("/cache/magisk_mount").exists()) {
                media = "/cache/magisk_mount" + media;
            } else {
                media = magiskDir + media;
            }
        }
        return media;
    }

    @Override
    public Object get() {
        final CompositeConfig compositeConfig = new CompositeConfig(22);
        final CompositeConfig compositeConfig2 = new CompositeConfig(20);
        // Only the first provider is resolved here; the second is passed on as a provider,
        // unresolved.
        final Object schema = ((Provider4) this.first).get();
        final Provider4 b = (Provider4) this.second;
        final StoreSchema storeSchema = (StoreSchema) schema;
        final EventStoreConfig config = EventStoreConfig.f;
        return new ProviderHolder(compositeConfig, compositeConfig2, config, storeSchema, b);
    }

    /**
     * Removes the stored callback from its registry while holding the registry's lock, so it is
     * dropped after the task completes. Kind 17 uses a ListenerRegistry, and every other kind a
     * CallbackRegistry.
     */
    @Override
    public void onComplete(PendingTask result) {
        switch (kind) {
            default:
                CallbackRegistry callbackRegistry = (CallbackRegistry) this.first;
                CompletionCallback listener = (CompletionCallback) this.second;
                synchronized (callbackRegistry.lock) {
                    callbackRegistry.listeners.remove(listener);
                }
                break;
            case 17:
                ListenerRegistry listenerRegistry = (ListenerRegistry) this.first;
                CompletionCallback callback = (CompletionCallback) this.second;
                synchronized (listenerRegistry.lock) {
                    listenerRegistry.listeners.remove(callback);
                }
                break;
        }
    }

    @Override
    public String toString() {
        // Only kind 8 has a custom form, showing the lower and upper insets.
        switch (kind) {
            default:
                return super.toString();
            case 8:
                return "Bounds{lower=" + (Insets) this.first + " upper=" + (Insets) this.second + "}";

        }
    }

    /**
     * Requires a WorkDatabase_Impl in first. Under SQL rules, "= NULL" matches no row, so a null
     * id binds NULL and yields an empty list. The cursor and the pooled statement are released in
     * the finally block even if reading fails.
     */
    public ArrayList getTagsForWork(String workSpecId) {
        final WorkDatabase_Impl database = (WorkDatabase_Impl) this.first;
        final StatementBuilder statement = StatementBuilder.acquire(1, "SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?");
        if (workSpecId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, workSpecId);
        }
        database.assertNotSuspendingTransaction();
        final Cursor query = database.query(statement, null);
        try {
            final ArrayList list = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                list.add(query.getString(0));
            }
            return list;
        } finally {
            query.close();
            statement.release();
        }
    }

    /**
     * Creates a pooled record the first time a holder is seen, then stores the post-layout info
     * and sets bit 8, which takeInfo with flag 8 later clears.
     */
    public void setInfo(RecyclerView.ViewHolder holder, ItemCallback info) {
        final CopyingArrayMap copyingArrayMap = (CopyingArrayMap) this.first;
        ViewHolderInfo viewHolderInfo = (ViewHolderInfo) copyingArrayMap.get(holder);
        if (viewHolderInfo == null) {
            viewHolderInfo = ViewHolderInfo.obtain();
            copyingArrayMap.put(holder, viewHolderInfo);
        }
        viewHolderInfo.postInfo = info;
        viewHolderInfo.flags |= 0x8;
    }

    /**
     * Uses the stored context; any failure is logged as a warning and never reaches the caller.
     */
    public void logBillingEvent(EventRecord record) {
        try {
            this.logEventRecord(record, (LogContext) this.first);
        } catch (final Throwable t) {
            BillingLogs.warn("BillingLogger", "Unable to log.", t);
        }
    }

    /**
     * Wraps the details in a log entry carrying the stored context and sends it to the logger in
     * second; failures are only warned.
     */
    public void logEventDetails(EventDetails eventDetails) {
        try {
            final EventLogger logger = (EventLogger) this.second;
            final LogEntryBuilder builder = LogEntry.newBuilder();
            builder.setContext((LogContext) this.first);
            builder.copyOnWrite();
            LogEntry.setEventDetails((LogEntry) builder.instance, eventDetails);
            logger.log((LogEntry) builder.build());
        } catch (final Throwable t) {
            BillingLogs.warn("BillingLogger", "Unable to log.", t);
        }
    }

    /**
     * Assembles the request from the manifest app id, the stored consent options, the locale, the
     * device, the screen and cutouts, and the app's package info. A missing app id meta-data
     * raises ErrorResult with code 3. Every Throwable, checked ones included, is rethrown
     * unwrapped through rethrow.
     */
    public ConsentRequest buildConsentRequest(Activity activity, ConsentParameters parameters) {
        try {
            final Context b2 = (Application) this.first;
            final ArrayList<String> testDeviceIds = new ArrayList<String>();
            final Context appContext = b2.getApplicationContext();
            final boolean debugMode = StringUtils3.isTestEnvironment() || testDeviceIds.contains(DeviceIds.hashedId(appContext));
            final ConsentRequest d = new ConsentRequest();
            d.storedValues = Collections.emptyMap();
            d.debugFeatures = Collections.emptyList();
            String string;
            // TextUtils.isEmpty(null) is true, so execution always reaches the manifest meta-data
            // lookup in the else branch.
            if (!TextUtils.isEmpty((CharSequence) null)) {
                string = null;
            } else {
                BaseBundle bundle;
                try {
                    // 128 is PackageManager.GET_META_DATA; an unknown package name leaves the
                    // bundle null, which leads to the error below.
                    bundle = b2.getPackageManager().getApplicationInfo(b2.getPackageName(), 128).metaData;
                } catch (final PackageManager.NameNotFoundException ex) {
                    bundle = null;
                }
                if (bundle != null) {
                    string = bundle.getString("com.google.android.gms.ads.APPLICATION_ID");
                } else {
                    string = null;
                }
                if (TextUtils.isEmpty((CharSequence) string)) {
                    throw new ErrorResult(3, "The UMP SDK requires a valid application ID in your AndroidManifest.xml through a com.google.android.gms.ads.APPLICATION_ID meta-data tag.\nExample AndroidManifest:\n    <meta-data\n        android:name=\"com.google.android.gms.ads.APPLICATION_ID\"\n        android:value=\"ca-app-pub-0000000000000000~0000000000\">");
                }
            }
            d.appId = string;
            List<DebugFeature> features;
            // Debug mode adds the preview-debug-messages feature; otherwise the feature list is
            // empty.
            if (debugMode) {
                features = new ArrayList<DebugFeature>();
                features.add(DebugFeature.PREVIEWING_DEBUG_MESSAGES);
            } else {
                features = (List<DebugFeature>) Collections.EMPTY_LIST;
            }
            d.debugFeatures = features;
            d.storedValues = ((ConsentOptions) this.second).toMap();
            d.flag = false;
            d.languageTag = Locale.getDefault().toLanguageTag();
            final PolyBuffer deviceInfo = new PolyBuffer(7, (byte) 0);
            deviceInfo.type = 1;
            final int sdkInt = Build.VERSION.SDK_INT;
            deviceInfo.sdkVersion = sdkInt;
            deviceInfo.model = Build.MODEL;
            deviceInfo.type = 2;
            d.deviceInfo = deviceInfo;
            final Configuration configuration = b2.getResources().getConfiguration();
            b2.getResources().getConfiguration();
            final EmojiMetadataHolder screen = new EmojiMetadataHolder(27, false);
            List cutouts = Collections.EMPTY_LIST;
            screen.cutoutRects = cutouts;
            screen.widthDp = configuration.screenWidthDp;
            screen.heightDp = configuration.screenHeightDp;
            screen.density = b2.getResources().getDisplayMetrics().density;
            // DisplayCutout exists only from API 28; a null at any step from window to decor view
            // to insets to cutout leaves the cutout list empty.
            if (sdkInt >= 28) {
                final Window window = activity.getWindow();
                View decorView;
                if (window == null) {
                    decorView = null;
                } else {
                    decorView = window.getDecorView();
                }
                WindowInsets rootWindowInsets;
                if (decorView == null) {
                    rootWindowInsets = null;
                } else {
                    rootWindowInsets = decorView.getRootWindowInsets();
                }
                DisplayCutout displayCutout;
                if (rootWindowInsets == null) {
                    displayCutout = null;
                } else {
                    displayCutout = rootWindowInsets.getDisplayCutout();
                }
                if (displayCutout != null) {
                    NullChecks.requireNonNull(displayCutout);
                    final ArrayList<CutoutRect> rects = new ArrayList<CutoutRect>();
                    cutouts = rects;
                    for (final Rect rect : displayCutout.getBoundingRects()) {
                        // Null bounding rects are skipped rather than copied.
                        if (rect != null) {
                            final CutoutRect cutoutRect = new CutoutRect();
                            cutoutRect.left = rect.left;
                            cutoutRect.right = rect.right;
                            cutoutRect.top = rect.top;
                            cutoutRect.bottom = rect.bottom;
                            rects.add(cutoutRect);
                        }
                    }
                }
            }
            screen.cutoutRects = cutouts;
            d.screenInfo = screen;
            PackageInfo packageInfo = null;
            try {
                // If the package is not found, packageInfo stays null and the version field below
                // is left unset.
                packageInfo = b2.getPackageManager().getPackageInfo(b2.getPackageName(), 0);
            } catch (final PackageManager.NameNotFoundException ex2) {
            }
            final WatchAlarmManager g = new WatchAlarmManager(17);
            g.context = b2.getPackageName();
            final CharSequence label = b2.getPackageManager().getApplicationLabel(b2.getApplicationInfo());
            g.value = label != null ? label.toString() : null;

            if (packageInfo != null) {
                // Reads the long version code on API 28 and later, and the older int field on
                // earlier releases.
                final long n = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? packageInfo.getLongVersionCode() : packageInfo.versionCode;
                g.store = Long.toString(n);
            }
            d.appInfo = g;
            d.sdkInfo = new DataHolder(21);
            return d;
        } catch (final Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Clears only bit 0 and keeps the record even when no other bits remain; an unknown holder is
     * ignored.
     */
    public void clearFlag(RecyclerView.ViewHolder holder) {
        final ViewHolderInfo viewHolderInfo = (ViewHolderInfo) ((CopyingArrayMap) this.first).get(holder);
        if (viewHolderInfo == null) {
            return;
        }
        viewHolderInfo.flags &= 0xFFFFFFFE;
    }

    /**
     * Probes in order: each candidate root (the module directory becomes root + "/3c"), then
     * /data/adb/magisk (modules under /data/adb/modules/3c), then the output of `mount`. The first
     * hit sets both static fields and returns true.
     */
    public boolean isMagiskAvailable() {
        if (magiskAvailable == null) {
            for (String path : (String[]) this.first) {
                boolean exists = FileFactory.open(path).exists();
                // Each missing candidate records false, so after the loop the cache is no longer
                // null and later calls skip probing even if the fallbacks below fail.
                magiskAvailable = exists;
                if (exists) {
                    magiskDir = MiscUtils.concat(path, "/3c");
                    return true;
                }
            }
            if (FileFactory.open("/data/adb/magisk").exists()) {
                magiskDir = "/data/adb/modules/3c";
                magiskAvailable = Boolean.TRUE;
                return true;
            }
            // Fall back to looking for a mounted Magisk modules directory
            ArrayList list = lib3c_root.runCommandLines("mount");
            if (list != null) {
                int size = list.size();
                int i = 0;
                while (i < size) {
                    Object entry = list.get(i);
                    i++;
                    String line = (String) entry;
                    if (line.contains("magisk/modules")) {
                        String[] parts = line.split(" ");
                        // A matching line needs at least three space-separated fields. For
                        // example, "a b /mnt/x c" makes magiskDir "/mnt/x/3c", and the result is
                        // whether /mnt/x exists. Only the first matching line is used.
                        if (parts.length > 2) {
                            magiskDir = MiscUtils.buildString(new StringBuilder(), parts[2], "/3c");
                            boolean exists = FileFactory.open(parts[2]).exists();
                            magiskAvailable = exists;
                            return exists;
                        }
                    }
                }
            }
        }
        // Still null only when no candidate was probed, which is reported as false.
        Boolean available = magiskAvailable;
        if (available != null) {
            return available;
        }
        return false;
    }

    /**
     * Returns true when Magisk is available and the module directory, module.prop and auto_mount
     * all exist. Otherwise it creates the directory, touches auto_mount, writes module.prop and
     * config.sh and sets their modes, and returns true only if every step succeeded. Without
     * Magisk it returns false.
     */
    public boolean isModuleInstalled() {
        boolean b = false;
        if (this.isMagiskAvailable()) {
            if (!this.isMagiskAvailable() || !FileFactory.open(magiskDir).exists() || !FileFactory.open(magiskDir + "/module.prop").exists() || !FileFactory.open(magiskDir + "/auto_mount").exists()) {
                final boolean u = lib3c_root.mkdirs(magiskDir);
                final String autoMount = magiskDir + "/auto_mount";
                boolean touched;
                try {
                    if (lib3c_root.hasRootShell()) {
                        final ArrayList<String> output = lib3c_root.runCommand("touch " + autoMount);
                        final String result = output == null || output.isEmpty() ? null : output.get(0);
                        // With a root shell, the touch counts as successful only if the first
                        // output line starts with '0'; without one, the native touch must return
                        // 0.
                        touched = result != null && !result.isEmpty() && result.charAt(0) == '0';
                    } else {
                        touched = lib3c_root.nativetouch(autoMount) == 0;
                    }
                } catch (final Throwable t) {
                    Log.e("3c.lib", "Failed to root exists " + autoMount, t);
                    touched = false;
                }
                // The non-short-circuit & runs every write and chmod even after an earlier step
                // fails, and the result is false if any step failed.
                if (!(touched & u
                        & lib3c_root.writeFile("id=3c\nname=3C Magisk Helper\nversion=1.0\nversionCode=1\nauthor=3c\ndescription=3C Magisk Module, used to systemlessly install system helper APK, boot animation, custom fonts, modify build.prop, thermal.conf, disable MP deamon, disable system apps and on older Android versions, remove external SD protection.  - WARNING: If module is disabled, the app will not complain and changes will not actually apply!\nsupport=https://support.example/magisk-helper\ndonate=https://donate.example/magisk-helper\ntemplate:1400", magiskDir + "/module.prop")
                        & lib3c_root.writeFile("AUTOMOUNT=true\nPROPFILE=false\nREPLACE=\"\n\"\n", magiskDir + "/config.sh")
                        & lib3c_root.chmod(true, false, "755", magiskDir)
                        & lib3c_root.chmod(true, false, "644", magiskDir + "/auto_mount")
                        & lib3c_root.chmod(true, false, "644", magiskDir + "/module.prop"))) {
                    return b;
                }
            }
            b = true;
        }
        return b;
    }

    /**
     * Replaces the stored context with a copy carrying intValue, so every later log from this
     * instance keeps it. longValue goes into this event only, and 0 leaves it unset.
     */
    public void logBillingEventWithCount(EventRecord record, final int intValue, final long longValue) {
        try {
            final MessageBuilder builder = ((LogContext) this.first).toBuilder();
            builder.copyOnWrite();
            LogContext.setIntValue((LogContext) builder.instance, intValue);
            LogContext payload = (LogContext) builder.build();
            this.first = payload;

            if (longValue != 0L) {
                final MessageBuilder payloadBuilder = payload.toBuilder();
                payloadBuilder.copyOnWrite();
                LogContext.setLongValue((LogContext) payloadBuilder.instance, longValue);
                payload = (LogContext) payloadBuilder.build();
            }
            this.logEventRecord(record, payload);
        } catch (final Throwable t) {
            BillingLogs.warn("BillingLogger", "Unable to log.", t);
        }
    }

    /**
     * Logs a copy of the record whose details carry flag b; the stored context is not changed. If
     * building the copy fails, nothing is logged.
     */
    public void logBillingEventWithFlag(EventRecord record, long longValue, final boolean b) {
        EventRecord updatedRecord;
        try {
            final MessageBuilder recordBuilder = record.toBuilder();
            final MessageBuilder detailsBuilder = record.getDetails().toBuilder();
            detailsBuilder.copyOnWrite();
            RecordDetails.setFlag((RecordDetails) detailsBuilder.instance, b);
            recordBuilder.copyOnWrite();
            EventRecord.setDetails((EventRecord) recordBuilder.instance, (RecordDetails) detailsBuilder.build());
            updatedRecord = (EventRecord) recordBuilder.build();
        } catch (final Throwable t) {
            BillingLogs.warn("BillingLogger", "Unable to log.", t);
            return;
        }
        LogContext payload = (LogContext) this.first;
        try {
            if (longValue != 0L) {
                final MessageBuilder payloadBuilder = payload.toBuilder();
                payloadBuilder.copyOnWrite();
                LogContext.setLongValue((LogContext) payloadBuilder.instance, longValue);
                payload = (LogContext) payloadBuilder.build();
            }
            this.logEventRecord(updatedRecord, payload);
        } catch (final Throwable t2) {
            BillingLogs.warn("BillingLogger", "Unable to log.", t2);
        }
    }

    /**
     * A null event is ignored; other failures are only warned.
     */
    public void logSessionEvent(SessionEvent sessionEvent) {
        if (sessionEvent == null) {
            return;
        }
        try {
            final LogEntryBuilder builder = LogEntry.newBuilder();
            builder.setContext((LogContext) this.first);
            builder.copyOnWrite();
            LogEntry.setSessionEvent((LogEntry) builder.instance, sessionEvent);
            ((EventLogger) this.second).log((LogEntry) builder.build());
        } catch (final Throwable t) {
            BillingLogs.warn("BillingLogger", "Unable to log.", t);
        }
    }

    /**
     * Combines the two variants above: intValue is stored in the context for later logs, flag b
     * goes into a copy of the record, and a non-zero longValue applies to this event only.
     */
    public void logBillingEventFull(EventRecord record, final int intValue, final long longValue, final boolean b) {
        EventRecord updatedRecord;
        try {
            final MessageBuilder contextBuilder = ((LogContext) this.first).toBuilder();
            contextBuilder.copyOnWrite();
            LogContext.setIntValue((LogContext) contextBuilder.instance, intValue);
            this.first = (LogContext) contextBuilder.build();
            final MessageBuilder recordBuilder = record.toBuilder();
            final MessageBuilder detailsBuilder = record.getDetails().toBuilder();
            detailsBuilder.copyOnWrite();
            RecordDetails.setFlag((RecordDetails) detailsBuilder.instance, b);
            recordBuilder.copyOnWrite();
            EventRecord.setDetails((EventRecord) recordBuilder.instance, (RecordDetails) detailsBuilder.build());
            updatedRecord = (EventRecord) recordBuilder.build();
        } catch (final Throwable t) {
            BillingLogs.warn("BillingLogger", "Unable to log.", t);
            return;
        }
        LogContext payload = (LogContext) this.first;
        try {
            if (longValue != 0L) {
                final MessageBuilder payloadBuilder = payload.toBuilder();
                payloadBuilder.copyOnWrite();
                LogContext.setLongValue((LogContext) payloadBuilder.instance, longValue);
                payload = (LogContext) payloadBuilder.build();
            }
            this.logEventRecord(updatedRecord, payload);
        } catch (final Throwable t2) {
            BillingLogs.warn("BillingLogger", "Unable to log.", t2);
        }
    }

    /**
     * Takes the context explicitly so that callers can pass a per-event variant; a null record is
     * ignored.
     */
    public void logEventRecord(EventRecord record, LogContext logContext) {
        if (record == null) {
            return;
        }
        try {
            final LogEntryBuilder builder = LogEntry.newBuilder();
            builder.setContext(logContext);
            builder.copyOnWrite();
            LogEntry.setEventRecord((LogEntry) builder.instance, record);
            final LogEntry entry = (LogEntry) builder.build();
            ((EventLogger) this.second).log(entry);
        } catch (final Throwable t) {
            BillingLogs.warn("BillingLogger", "Unable to log.", t);
        }
    }

    /**
     * Same as logEventRecord, but sets the result-record field of the entry.
     */
    public void logResultRecord(ResultRecord record, LogContext logContext) {
        if (record == null) {
            return;
        }
        try {
            final LogEntryBuilder builder = LogEntry.newBuilder();
            builder.setContext(logContext);
            builder.copyOnWrite();
            LogEntry.setResultRecord((LogEntry) builder.instance, record);
            ((EventLogger) this.second).log((LogEntry) builder.build());
        } catch (final Throwable t) {
            BillingLogs.warn("BillingLogger", "Unable to log.", t);
        }
    }

    /**
     * Without the module, the target is remounted for writing; with it, the file is copied into
     * the module overlay instead. Missing parents are created, and the copy is then labelled, set
     * to mode 644 and chowned to 0:0. The result is true only if the copy, chmod and chown (and
     * the fixes to a new parent) all succeed.
     */
    public boolean installFile(String source, String target) {
        lib3c_root.chmod(true, false, "644", source);
        final boolean moduleInstalled = this.isModuleInstalled();
        if (moduleInstalled) {
            target = this.toMagiskPath(target);
        } else {
            lib3c_root.remount(target, true);
        }

        lib3c_root.prepareTarget(target, false);
        boolean createdParent = false;

        final BackupEntry parent = FileFactory.open(target).getParent();
        if (!parent.exists()) {
            ((ShellFile) parent).createDirectories();
            createdParent = true;
        }

        boolean installed = lib3c_root.copyFile(source, target);
        try {
            if (lib3c_root.hasRootShell()) {
                // Sets the SELinux label to system_file through the root shell; its output does
                // not affect the result, and exceptions are only logged.
                final ArrayList<String> output = lib3c_root.runCommand("chcon u:object_r:system_file:s0 " + target);
                final String result = output == null || output.isEmpty() ? null : output.get(0);
                if (result != null && !result.isEmpty()) {
                    result.charAt(0);
                }
            }
        } catch (final Throwable t) {
            Log.e("3c.lib", "Failed to root chcon " + target, t);
        }
        installed = (installed & lib3c_root.chmod(true, false, "644", target) & lib3c_root.chown(true, false, String.valueOf(0), String.valueOf(0), target));

        boolean success = installed;
        // A parent of exactly /system is left as it is; a newly created parent elsewhere gets mode
        // 755 and owner 0:0.
        if (!parent.getPath().equals("/system")) {
            success = installed;
            if (createdParent) {
                final boolean chmodded = lib3c_root.chmod(true, false, "755", parent.getPath());
                final String value = String.valueOf(0);
                final String value2 = String.valueOf(0);
                final String parentPath = parent.getPath();
                success = (installed & chmodded & lib3c_root.chown(true, false, value, value2, parentPath));
            }
        }
        // Undoes the earlier remount, which happened only when the module was not used.
        if (!moduleInstalled) {
            lib3c_root.remount(target, false);
        }
        return success;
    }

    /**
     * Wraps the purchase event with the stored context and sends it to the logger in second;
     * failures are only warned.
     */
    public void logPurchaseEvent(PurchaseEvent purchaseEvent) {
        try {
            final LogEntryBuilder builder = LogEntry.newBuilder();
            builder.setContext((LogContext) this.first);
            builder.copyOnWrite();
            LogEntry.setPurchaseEvent((LogEntry) builder.instance, purchaseEvent);
            final LogEntry entry = (LogEntry) builder.build();
            ((EventLogger) this.second).log(entry);
        } catch (final Throwable t) {
            BillingLogs.warn("BillingLogger", "Unable to log.", t);
        }
    }

    @Override
    public Object createRecord() {
        // Obtains the app from the first provider, requires the main-thread handler to be
        // non-null, and builds the dependency from the builder in second.
        final ConsentApp app = (ConsentApp) ((Provider2) this.first).obtain();
        final Handler handler = MainThread.HANDLER;
        ArgChecks.checkNotNull(handler);
        final LogEvent dependency = ((EventBuilder) this.second).build();
        return new zzbx(app, handler, dependency);
    }

    /**
     * Binds each element of the array in second to a 1-based parameter, since i is incremented
     * before binding. Float is widened to double, integer types to long, and Boolean to 1 or 0.
     * For example, {"a", 5, true} binds string 1, long 2 = 5 and long 3 = 1. A null array binds
     * nothing, and any other type throws with its 1-based index.
     */
    @Override
    public void accept(SqlProgram program) {
        final Object[] array = (Object[]) this.second;
        if (array != null) {
            for (int length = array.length, i = 0; i < length; ) {
                final Object o = array[i];
                ++i;
                if (o == null) {
                    program.bindNull(i);
                }
                else if (o instanceof byte[]) {
                    program.bindBlob(i, (byte[]) o);
                }
                else if (o instanceof Float) {
                    program.bindDouble(i, (double) (float) o);
                }
                else if (o instanceof Double) {
                    program.bindDouble(i, (double) o);
                }
                else if (o instanceof Long) {
                    program.bindLong(i, (long) o);
                }
                else if (o instanceof Integer) {
                    program.bindLong(i, (long) (int) o);
                }
                else if (o instanceof Short) {
                    program.bindLong(i, (long) (short) o);
                }
                else if (o instanceof Byte) {
                    program.bindLong(i, (long) (byte) o);
                }
                else if (o instanceof String) {
                    program.bindString(i, (String) o);
                }
                else {
                    if (!(o instanceof Boolean)) {
                        throw new IllegalArgumentException("Cannot bind " + o + " at index " + i + " Supported types: null, byte[], float, double, long, int, short, byte, string");
                    }
                    if ((boolean) o) {
                        program.bindLong(i, 1L);
                    } else {
                        program.bindLong(i, 0L);
                    }
                }
            }
        }
    }

    /**
     * The unchecked cast to T lets checked throwables leave without being wrapped; the
     * RuntimeException return type only lets callers write "throw rethrow(e)".
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Scans the list from the end, marks the first matching slot as DELETED and sets the garbage
     * flag so the list compacts later. It then removes the holder's info record and returns it to
     * the pool.
     */
    public void removeViewHolder(final RecyclerView.ViewHolder holder) {
        final ViewHolderList list = (ViewHolderList) this.second;
        for (int i = list.size() - 1; i >= 0; --i) {
            if (holder == list.valueAt(i)) {
                final Object[] values = list.values;
                // A slot that is already deleted is not marked again and does not set garbage a
                // second time.
                if (values[i] != PowerUtil.DELETED) {
                    values[i] = PowerUtil.DELETED;
                    list.garbage = true;
                }
                break;
            }
        }
        final ViewHolderInfo viewHolderInfo = (ViewHolderInfo) ((CopyingArrayMap) this.first).remove(holder);
        if (viewHolderInfo != null) {
            viewHolderInfo.flags = 0;
            viewHolderInfo.preInfo = null;
            viewHolderInfo.postInfo = null;
            ViewHolderInfo.POOL.release(viewHolderInfo);
        }

    }
}
