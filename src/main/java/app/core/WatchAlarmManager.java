/*
 * Bundles many unrelated roles into one class. The constructor picks the role and records it in
 * kind, and each role reads the untyped fields context, value and store in its own way. In the
 * watch-alarm role, value holds the loaded Watch list, store holds the ids of watches whose
 * condition currently holds, and context holds the one active watch. refreshActiveAlarms compares
 * each condition with that set to post or cancel notifications, switch profiles and persist the
 * result, while static helpers manage per-alarm notification channels and the comma-separated
 * active list in preferences. Other roles read styled attributes, run WorkManager SQL in
 * transactions, cache models by key, track per-activity window layouts, send transport log events,
 * access a reflected field and extract split-APK native libraries, so an instance method only
 * works when the fields hold the types it casts them to.
 */
package app.core;

import androidx.core.content.res.ResourcesCompat;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.location.LocationManager;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.IconCompat;
import androidx.preference.Preference;
import androidx.work.impl.WorkDatabase_Impl;

import ccc71.bmw.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import lib3c.service.watcher.data.conditions.lib3c_condition;
import lib3c.ui.settings.fragments.lib3c_general_fragment;
import lib3c.ui.lib3c_shortcuts;
import lib3c.ui.settings.lib3c_ui_settings;

import org.xmlpull.v1.XmlPullParserException;

public class WatchAlarmManager implements SystemIdDao, InstanceFactory, EventTransport, PreferenceChangeListener2, ComponentSupplier, ExtractedLibraryCallback, SplitApkCallback {
    public static WatchAlarmManager instance;
    /**
     * Role selector set by every constructor; among the methods only toString reads it, so each
     * other method relies on the caller having built the matching role.
     */
    public int kind;
    /**
     * Role-dependent slot: the fired-id set for alarms, the WeakHashMap of layouts, a prepared SQL
     * statement, default model extras, an open zip file or the cached TypedValue for fonts, among
     * others; loadAlarms replaces it with the set read from preferences.
     */
    public Object store;
    /**
     * Role-dependent slot that mostly holds what a role works on, such as the activity, database,
     * model store, reflected target or a file set; for alarms it is the currently active Watch, or
     * null when none is active.
     */
    public Object context;
    /**
     * Role-dependent slot for a role's main helper, such as the TypedArray, the lock, the Field or
     * the model factory; for alarms it is the Watch list, and a null list makes
     * refreshActiveAlarms and hasBatteryCondition call loadAlarms first.
     */
    public Object value;
    /** Kind 10: a battery-stats timer and its getters, found by reflection (BatteryStatsReader). */
    public Object timer;
    public Method getCountMethod, getTotalTimeMethod;

    /**
     * Alarm role with an empty fired-id set and no watch list yet; the first refresh or battery
     * check loads the list, and loadAlarms then swaps this set for the one saved in preferences.
     */
    public WatchAlarmManager() {
        kind = 13;
        store = new HashSet<Long>();
    }

    public WatchAlarmManager(int kind) {
        this.kind = kind;
    }

    /**
     * Generic role constructor; addExtractedFiles builds a kind-20 instance through it so that
     * extractNativeLibrary finds its output file set in context, the split info in value and the
     * open zip in store.
     */
    public WatchAlarmManager(int kind, Object context, Object value, Object store) {
        this.kind = kind;
        this.context = context;
        this.value = value;
        this.store = store;
    }

    /**
     * Loading-panel role; store starts null, so hideLoading only logs until a view is assigned to
     * store.
     */
    public WatchAlarmManager(Activity activity) {
        this.kind = 14;
        this.store = null;
        this.context = activity;
        this.value = (WindowManager) activity.getSystemService("window");
    }

    /**
     * Styled-attribute role used by the getters below; the TypedArray belongs to this instance
     * until recycle is called, after which TypedArray reads throw.
     */
    public WatchAlarmManager(Context context, TypedArray typedArray) {
        this.kind = 2;
        this.context = context;
        this.value = typedArray;
    }

    public WatchAlarmManager(Context context, LocationManager locationManager) {
        this.kind = 6;
        this.store = new LocationState();
        this.context = context;
        this.value = locationManager;
    }

    /**
     * Role 9 prepares two statements, value for deleteByWorkSpecId and store for
     * removeByWorkSpecId. Any other kind puts an EntityInserter in value for insertSystemIdInfo
     * and a statement in store for removeByWorkSpecId. getSystemIdInfo needs only the database in
     * context.
     */
    public WatchAlarmManager(WorkDatabase_Impl context, int kind) {
        this.kind = kind;

        switch (kind) {
            case 9:
                this.context = context;

                new AtomicBoolean(false);

                this.value = new WorkStatement(context, 1);
                this.store = new WorkStatement(context, 2);
                break;
            default:
                this.context = context;
                this.value = new EntityInserter(context, 2);
                this.store = new WorkStatement(context, 0);
                break;
        }
    }

    public WatchAlarmManager(ModelStore store, ModelFactory factory) {
        this(store, factory, EmptyModelExtras.INSTANCE);
    }

    /**
     * The getClass calls throw NullPointerException for a null store or null extras before any
     * field is set, so they act as null checks; the factory is not checked this way.
     */
    public WatchAlarmManager(ModelStore store, ModelFactory factory, ModelExtras defaultCreationExtras) {
        this.kind = 7;
        store.getClass();
        defaultCreationExtras.getClass();
        this.context = store;
        this.value = factory;
        this.store = defaultCreationExtras;
    }

    /**
     * Layout-tracking role: the lock guards the WeakHashMap of the last layout per activity, and
     * its entries go away once an activity is no longer strongly reachable.
     */
    public WatchAlarmManager(WindowLayoutTracker lifecycleRegistry) {
        this.kind = 0;
        this.context = lifecycleRegistry;
        this.value = new ReentrantLock();
        this.store = new WeakHashMap();
    }

    /**
     * Transport role read by sendEvent: the target context, the payload encoding name and the
     * runtime whose clocks and scheduler sendEvent uses.
     */
    public WatchAlarmManager(TransportContext transportContext, EncodingName encoding, PayloadTransformer encoder, EventRuntime transportRuntime) {
        this.kind = 4;
        this.context = transportContext;
        this.value = encoding;
        this.store = transportRuntime;
    }

    public WatchAlarmManager(Object store, Object context, Object value, int kind, boolean flag) {
        this.kind = kind;
        this.store = store;
        this.context = context;
        this.value = value;
    }

    /**
     * Element-list role for toString: context holds the name printed before the braces, and value
     * and store share the head node of the chain.
     */
    public WatchAlarmManager(String threadName) {
        kind = 15;
        store = value = new RootModuleHelper(13, false);
        context = threadName;
    }

    /**
     * Executor role: execute hands work to the background wrapper in context, while value holds a
     * handler on the main looper and store holds a HandlerExecutor built around this instance.
     */
    public WatchAlarmManager(ExecutorService executorService) {
        this.kind = 8;
        this.value = new Handler(Looper.getMainLooper());
        this.store = new HandlerExecutor(this);
        this.context = new BackgroundExecutor(executorService);
    }

    /**
     * Returns null before Android O, where channels don't exist, and leaves the builder untouched.
     * Otherwise it resolves the alarm's channel through channelIdFor, creates or renames it, and
     * sets the builder's channel and group key to the same id, so each alarm's notifications share
     * one group.
     */
    public static String ensureChannel(Context context, NotificationBuilder builder, long alarmId,
                                       lib3c_condition condition) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return null;
        String channelId = channelIdFor(alarmId);
        createChannel(context, channelId, condition);
        if (builder != null) {
            builder.channelId = channelId;
            builder.groupKey = channelId;
        }
        return channelId;
    }

    /**
     * Builds and posts the notification for a watch whose condition has just become true, with the
     * app name as title and the condition summary as text. All alarms use request code 1 with
     * FLAG_UPDATE_CURRENT, so a matching PendingIntent is updated in place rather than duplicated.
     */
    public static void showAlarmNotification(Context context, int id, NotificationSettings action, lib3c_condition condition) {
        String app_name = context.getString(R.string.app_name);
        NotificationBuilder builder = new NotificationBuilder(context);
        builder.notification.icon = R.drawable.ic_action_person;
        builder.setFlag(8, true);
        builder.notification.when = System.currentTimeMillis();
        builder.setFlag(16, true);
        builder.contentTitle = NotificationBuilder.limitLength(app_name);
        builder.contentText = NotificationBuilder.limitLength(condition.getSummary(context));
        Intent intent = ThemeHelper.getIntent(context, ThemeHelper.getShortcut(new lib3c_shortcuts().getShortcutForMain()));
        builder.contentIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // A null or empty ringtone leaves the sound fields unset.
        if (action.ringtone != null && action.ringtone.length() != 0) {
            builder.notification.sound = Uri.parse(action.ringtone);
            builder.notification.audioAttributes = new AudioAttributes.Builder().setContentType(4).setUsage(5).build();
            builder.notification.audioStreamType = -1;
        }
        if (action.led) {
            builder.notification.ledARGB = Color.RED;
            builder.notification.ledOnMS = 250;
            builder.notification.ledOffMS = 250;
            builder.notification.flags = builder.notification.flags & ~1 | 1;
        }
        // The wearable branch below replaces defaults with DEFAULT_ALL, so vibrate is ORed into
        // the built notification once more after build.
        if (action.vibrate) {
            builder.notification.defaults = Notification.DEFAULT_VIBRATE;
        }
        // Runs before build so the builder carries the alarm's channel and group key into the
        // notification.
        ensureChannel(context, builder, id, condition);
        // The wearable extension is only attached when the running package name equals this exact
        // value; other package names skip the whole block.
        if (context.getPackageName().equals("ccc71.bw")) {
            // Create a WearableExtender to add functionality for wearables.
            final List<NotificationAction> actions = new ArrayList<>();
            final List<Notification> pages = new ArrayList<>();

            // localOnly false allows the notification to be bridged to paired devices.
            builder.localOnly = false;
            builder.setFlag(2, false);

            builder.notification.defaults = Notification.DEFAULT_ALL;
            builder.notification.flags = builder.notification.flags | Notification.FLAG_SHOW_LIGHTS;
            builder.notification.vibrate = new long[]{0, 1000, 50, 2000};


            // Follows the wearable extension layout: actions as a parcelable list under "actions"
            // and pages as an array under "pages", all nested under android.wearable.EXTENSIONS in
            // the notification extras.
            Bundle extras = new Bundle();
            if (!actions.isEmpty()) {
                ArrayList<Notification.Action> wearActions = new ArrayList<>(actions.size());
                int actionsSize = actions.size();
                int i = 0;
                while (i < actionsSize) {
                    NotificationAction nwa = actions.get(i);
                    IconCompat compat = nwa.getIcon();
                    // An action without an icon gets a null Icon rather than failing.
                    Icon icon = compat != null ? compat.toIcon(null) : null;
                    Notification.Action.Builder wearActionBuilder;
                    wearActionBuilder = new Notification.Action.Builder(icon,
                            nwa.title,
                            nwa.actionIntent);
                    Bundle actionExtras = nwa.extras != null
                        ? new Bundle(nwa.extras) : new Bundle();
                    // The generated-replies flag goes both into the action extras and onto the
                    // action builder.
                    actionExtras.putBoolean("android.support.allowGeneratedReplies", nwa.allowGeneratedReplies);
                    wearActionBuilder.setAllowGeneratedReplies(nwa.allowGeneratedReplies);
                    // setAuthenticationRequired exists only from Android S, hence the guard.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        wearActionBuilder.setAuthenticationRequired(false);
                    }
                    wearActionBuilder.addExtras(actionExtras);
                    wearActions.add(wearActionBuilder.build());
                    ++i;
                }
                extras.putParcelableArrayList("actions", wearActions);
            }
            if (!pages.isEmpty()) {
                extras.putParcelableArray("pages", pages.toArray(new Notification[pages.size()]));
            }

            extras.putString("bridgeTag", "bridge");

            // A fresh builder may have no extras yet, so the bundle is created before the wearable
            // bundle is nested in it.
            if (builder.extras == null) {
                builder.extras = new Bundle();
            }
            builder.extras.putBundle("android.wearable.EXTENSIONS", extras);
        }

        Notification notification = builder.build();
        if (action.vibrate) {
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }
        // FLAG_INSISTENT repeats the sound until the notification is cancelled or the shade is
        // opened.
        if (action.repeat) {
            notification.flags |= Notification.FLAG_INSISTENT;
        }

        // A null NotificationManager drops the alarm without posting anything.
        NotificationManager notificationService = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationService != null) {
            // Alarm notifications use the watch id offset by 10
            notificationService.notify(id + 10, notification);
        }
    }

    /**
     * Ties the channel made by createPendingChannel to an alarm id once that id exists. It stores
     * the pending id under the alarm's key and removes the pending key, so channelIdFor returns it
     * from then on. For example, pending "watch_123" and alarm 5 store "watch_123" under
     * prefskey.watch.channel.5. Nothing happens when no channel is pending or the id is -1.
     */
    public static void bindPendingChannel(long alarmId) {
        String pending = getPendingChannel();
        if (pending == null || alarmId == -1) return;
        PrefsEditor prefs = CommonUtils.editPrefs();
        prefs.setString("prefskey.watch.channel." + alarmId, pending);
        prefs.remove("prefskey.watch.channel.pending");
        CommonUtils.savePrefs(prefs);
    }

    /**
     * Prefers a channel bound by bindPendingChannel; otherwise it falls back to "watch_" plus the
     * id, so alarm 5 gives "watch_5".
     */
    public static String channelIdFor(long alarmId) {
        String by = CommonUtils.getPrefs().readString("prefskey.watch.channel." + alarmId, "", true);
        if (by.length() != 0) return by;
        return "watch_" + alarmId;
    }

    /**
     * Needs Android O or later; ensureChannel and createPendingChannel check the version before
     * calling it. The channel is created once and later only renamed when its name differs. The
     * name is the condition summary, or the app name for a null condition. Passing an existing
     * channel back to createNotificationChannel updates its name.
     */
    public static void createChannel(Context context, String channelId, lib3c_condition condition) {
        NotificationManager nm =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) return;
        String name = condition != null ? condition.getSummary(context) :
                      context.getString(R.string.app_name);
        NotificationChannel existing = nm.getNotificationChannel(channelId);
        if (existing == null) {
            NotificationChannel c = ChannelHelper.newChannel(channelId, name);
            c.setDescription(context.getString(R.string.notification_channel_alarms));
            ChannelHelper.prepareChannel(c);
            ChannelHelper.adjustChannel(c);
            ChannelHelper.finalizeChannel(c);
            nm.createNotificationChannel(c);
        } else if (!name.contentEquals(existing.getName())) {
            // condition summary changed, rename the channel
            existing.setName(name);
            nm.createNotificationChannel(existing);
        }
    }

    /**
     * channelIdFor is read before the binding is removed, because afterwards it would fall back to
     * "watch_<id>". The binding is removed even before Android O, where no channel is deleted.
     */
    public static void deleteChannelForAlarm(Context context, long alarmId) {
        String channelId = channelIdFor(alarmId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) nm.deleteNotificationChannel(channelId);
        }
        PrefsEditor prefs = CommonUtils.editPrefs();
        prefs.remove("prefskey.watch.channel." + alarmId);
        CommonUtils.savePrefs(prefs);
    }

    /**
     * Parses the comma-separated list written by saveActiveAlarms. A missing or empty value gives
     * an empty set, and non-numeric items are skipped, so "4,x,7" yields {4, 7}.
     */
    public static HashSet loadActiveAlarms() {
        HashSet result = new HashSet();
        String value_ = CommonUtils.getPrefs().readString("prefskey.watch.active_alarms", "", false);
        if (value_ == null || value_.length() == 0) return result;
        String[] items = value_.split(",");
        for (String item : items) {
            try {
                long l = Long.parseLong(item);

                result.add(l);
            } catch (NumberFormatException ignored) {
            }
        }
        return result;
    }

    /**
     * An empty stored string means no channel is pending, which callers receive as null.
     */
    public static String getPendingChannel() {
        String pending = CommonUtils.getPrefs().readString(
            "prefskey.watch.channel.pending", "", true);
        return pending.length() != 0 ? pending : null;
    }

    /**
     * Creates a channel named from the condition before an alarm has an id, and remembers it as
     * pending for bindPendingChannel. A previous pending channel that was never bound is deleted
     * first, so repeated calls leave only the newest one. The id uses the current time in
     * milliseconds, for example "watch_123456". Returns null before Android O.
     */
    public static String createPendingChannel(Context context,
                                              lib3c_condition condition) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return null;
        String pending = getPendingChannel();
        if (pending != null) {
            // discard the previous pending channel
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager nm =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (nm != null) nm.deleteNotificationChannel(pending);
            }
            PrefsEditor prefs = CommonUtils.editPrefs();
            prefs.remove("prefskey.watch.channel.pending");
            CommonUtils.savePrefs(prefs);
        }
        String channelId = "watch_" + System.currentTimeMillis();
        createChannel(context, channelId, condition);
        PrefsEditor prefs = CommonUtils.editPrefs();
        prefs.setString("prefskey.watch.channel.pending", channelId);
        CommonUtils.savePrefs(prefs);
        return channelId;
    }

    /**
     * Wraps the resolved attributes in a kind-2 instance; the caller must call recycle when done.
     */
    public static WatchAlarmManager obtain(Context context, AttributeSet set, int[] attrs) {
        return new WatchAlarmManager(context, context.obtainStyledAttributes(set, attrs));
    }

    /**
     * Same as obtain, but with a default style attribute; default style resource 0 means no
     * fallback style resource is consulted.
     */
    public static WatchAlarmManager obtainWithDefStyle(Context context, AttributeSet set, int[] attrs, int defStyleAttr) {
        return new WatchAlarmManager(context, context.obtainStyledAttributes(set, attrs, defStyleAttr, 0));
    }

    /**
     * Stores the layout for the activity and notifies that activity's listeners only when the
     * layout differs from the stored one. The compare and store run under the lock, but listeners
     * are called after unlocking, so listener code never runs while holding it.
     */
    public void updateLayout(Activity activity, WindowLayout layout) {
        WeakHashMap layouts = (WeakHashMap) this.store;
        ReentrantLock lock = (ReentrantLock) this.value;
        lock.lock();
        try {
            // An equal layout returns early; the finally still releases the lock on that path.
            if (layout.equals((WindowLayout) layouts.get(activity))) {
                return;
            }
            layouts.put(activity, layout);
        } finally {
            lock.unlock();
        }
        // Notify the listeners registered for this activity
        for (LayoutListener listener : ((LayoutListenerRegistry) ((WindowLayoutTracker) this.context).listenerRegistry).listeners) {
            if (!listener.activity.equals(activity)) {
                continue;
            }
            // lastLayout is set before accept, so the listener already records the new layout
            // while its consumer runs.
            listener.lastLayout = layout;
            listener.consumer.accept(layout);
        }
    }

    public void recycle() {
        ((TypedArray) value).recycle();
    }

    /**
     * Runs the statement held in store inside a transaction, binding workSpecId or SQL NULL to
     * parameter 1. The assert runs before a statement is acquired. The finally always ends the
     * transaction, which rolls back when setTransactionSuccessful was not reached, and returns the
     * statement to its pool even when the update throws.
     */
    public void removeByWorkSpecId(String workSpecId) {
        WorkDatabase_Impl database = (WorkDatabase_Impl) this.context;
        database.assertNotSuspendingTransaction();
        WorkStatement sqlStatement = (WorkStatement) this.store;
        SqlStatement statement = sqlStatement.acquire();
        if (workSpecId == null) {
            ((SqlProgram) statement).bindNull(1);
        } else {
            ((SqlProgram) statement).bindString(1, workSpecId);
        }
        database.beginTransaction();
        try {
            ((SqlUpdateStatement) statement).executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            sqlStatement.release(statement);
        }
    }

    /**
     * Writes the fired-id set as a comma-separated list in set iteration order, so {4, 7} becomes
     * "4,7". An empty set writes an empty string, which loadActiveAlarms reads back as an empty
     * set.
     */
    public void saveActiveAlarms() {
        StringBuilder currentValueBuilder = new StringBuilder();
        for (Iterator<Long> it = ((HashSet<Long>) this.store).iterator(); it.hasNext(); ) {
            Long id = it.next();
            if (currentValueBuilder.length() != 0) {
                currentValueBuilder.append(',');
            }
            currentValueBuilder.append(id);
        }
        PrefsEditor prefs = CommonUtils.editPrefs();
        prefs.setString("prefskey.watch.active_alarms", currentValueBuilder.toString());
        CommonUtils.savePrefs(prefs);
    }

    /**
     * Rebuilds the stored transport context at default priority, keeping its backend name and
     * extras. It stamps the event with the runtime's event and uptime clocks, wraps the payload
     * bytes with the stored encoding, and submits a ScheduleEventTask to the scheduler's executor
     * instead of sending on this thread.
     */
    public void sendEvent(LogEvent event) {
        SimpleCallback callback = new SimpleCallback(14);
        EventRuntime runtime = (EventRuntime) this.store;
        TransportContext target = (TransportContext) this.context;
        EncodingName encoding = (EncodingName) this.value;
        EventScheduler scheduler = runtime.scheduler;
        TransportContextBuilder targetBuilder = new TransportContextBuilder();
        targetBuilder.setBackendName(target.backendName);
        targetBuilder.priority = EventPriority.DEFAULT;
        targetBuilder.extras = target.extras;
        TransportContext prioritizedTarget = targetBuilder.build();
        EventBuilder eventBuilder = new EventBuilder();
        eventBuilder.metadata = new HashMap<>();
        eventBuilder.eventMillis = runtime.eventClock.getTimestampMillis();
        eventBuilder.uptimeMillis = runtime.uptimeClock.getTimestampMillis();
        eventBuilder.transportName = "PLAY_BILLING_LIBRARY";
        eventBuilder.payload = new EncodedPayload(encoding, event.payload.bytes);
        eventBuilder.code = null;
        LogEvent transportEvent = eventBuilder.build();
        scheduler.executor.execute(new ScheduleEventTask(scheduler, prioritizedTarget, callback, transportEvent));
    }

    /**
     * Logs every call, then hands a UiTask for the view to the activity's UI thread; runOnUiThread
     * runs it at once on that thread and posts it otherwise.
     */
    public void hideLoading() {
        Log.i("HsdpLoadingPanel", "try to hideLoading");
        View loadingView = (View) this.store;
        if (loadingView == null) {
            return;
        }
        ((Activity) this.context).runOnUiThread(new UiTask(16, this, loadingView));
    }

    /**
     * Reads the reflected Field from the target in context and casts the result to the Class in
     * store. Any failure, including an access error or a failed cast, is rethrown as
     * FieldAccessException carrying the names and the original cause.
     */
    public Object getFieldValue() {
        Object target = this.context;
        Field field = (Field) this.value;
        Class type = (Class) this.store;
        try {
            return type.cast(field.get(target));
        } catch (Exception e) {
            String fieldName = field.getName();
            String targetType = target.getClass().getName();
            String typeName = type.getName();
            throw new FieldAccessException("Failed to get value of field " + fieldName + " of type " + targetType
                    + " on object of type " + typeName, e);
        }
    }

    /**
     * Writes without the cast check that getFieldValue applies; the Class in store is read only to
     * build the error message.
     */
    public void setFieldValue(Object newValue) {
        Object target = this.context;
        Field field = (Field) this.value;
        try {
            field.set(target, newValue);
        } catch (Exception e) {
            String fieldName = field.getName();
            String targetType = target.getClass().getName();
            String typeName = ((Class) this.store).getName();
            throw new FieldAccessException("Failed to set value of field " + fieldName + " of type " + targetType
                    + " on object of type " + typeName, e);
        }
    }

    /**
     * Keeps the two night bits of uiMode (mask 0x30) and compares them with 32 (0x20). For
     * example, uiMode 0x21 gives 0x20 and returns true, while 0x11 gives 0x10 and returns false.
     */
    public boolean isNightMode() {
        return (((Activity) this.context).getResources().getConfiguration().uiMode & 0x30) == 32;
    }

    /**
     * Returning false rejects the change while the fragment is detached. A null path is accepted
     * without starting anything. Otherwise the change is accepted at once and a BatteryExportTask
     * starts in the background with the chosen path, the data path and the app-data setting, which
     * defaults to "1".
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        lib3c_ui_settings settings = (lib3c_ui_settings) this.context;
        lib3c_general_fragment fragment = (lib3c_general_fragment) this.store;
        if (!fragment.isAdded()) {
            return false;
        }
        String path = (String) newValue;
        if (path != null) {
            String appData = CommonUtils.getPrefs().readString(settings.getString(R.string.PREFSKEY_APP_DATA), "1", false);
            String dataPath = CommonUtils.getDataPath(settings);
            new BatteryExportTask(this, settings, fragment.getString(R.string.text_analyzing_content), dataPath, path, appData).start(new Void[0]);
        }
        return true;
    }

    /**
     * Records the destination in the context set whether or not it already exists, so
     * addExtractedFiles sees every library file. Only a missing file is extracted from the zip in
     * store, and the log names the split from value.
     */
    @Override
    public void extractNativeLibrary(ZipEntryRef lib, File destinationFile, boolean alreadyExists) throws IOException {
        ((HashSet<File>) this.context).add(destinationFile);

        if (!alreadyExists) {
            SplitFileInfo info = (SplitFileInfo) this.value;
            Log.i("SplitCompat", "NativeLibraryExtractor: split '" + info.splitId + "' has native library '" + lib.entryName
                    + "' that does not exist; extracting from '" + info.file.getAbsolutePath() + "!"
                    + lib.entry.getName() + "' to '" + destinationFile.getAbsolutePath() + "'");

            ZipFile zipFile = (ZipFile) this.store;
            ZipEntry zipEntry = lib.entry;

            // A stale file is deleted before the copy, so the new one starts from an empty file.
            byte[] buffer = new byte[4096];
            if (destinationFile.exists()) {
                destinationFile.delete();
            }
            try (InputStream is = zipFile.getInputStream(zipEntry);
                 FileOutputStream os = new FileOutputStream(destinationFile)) {
                // Write permission is dropped for the owner and then for everyone right after
                // opening. The already open stream can still write, so the copy completes and the
                // finished file ends up read-only.
                destinationFile.setWritable(false, true);
                destinationFile.setWritable(false, false);
                // Copies in 4096-byte chunks until read returns -1 at end of stream;
                // try-with-resources closes both streams even when a read or write throws.
                for (int c = is.read(buffer); c > 0; c = is.read(buffer)) {
                    os.write(buffer, 0, c);
                }
            }
        }
    }

    /**
     * Collects the files from one extraction into a fresh set through a kind-20 helper. The set is
     * merged into the context set only after extractLibraries returns normally, so an IOException
     * leaves the context set unchanged.
     */
    @Override
    public void addExtractedFiles(ZipFile splitApkFile, HashSet libPathInApk) throws IOException {
        HashSet<File> deleteHandledFiles = new HashSet<File>();
        LibraryExtractor extractor = (LibraryExtractor) this.store;
        SplitFileInfo info = (SplitFileInfo) this.value;
        extractor.extractLibraries(info, libPathInApk, new WatchAlarmManager(20, deleteHandledFiles, info, splitApkFile));

        ((HashSet<File>) this.context).addAll(deleteHandledFiles);
    }

    /**
     * Wraps the providers in context, value and store, in that order, with DoubleCheckProvider
     * before combining them.
     */
    @Override
    public Object provideFactory() {
        return new CombinedProvider(DoubleCheckProvider.of((Provider4) context), DoubleCheckProvider.of((Provider4) value), DoubleCheckProvider.of((Provider4) store));
    }

    /**
     * Synchronized because every call reads and replaces the shared list, fired set and active
     * watch. Each watch's condition is compared with the fired set: a new truth records the
     * trigger time and notifies, and a lost truth cancels the notification. The first true watch
     * becomes the active one and drives profile switching. Preferences are updated on each
     * transition.
     */
    public synchronized void refreshActiveAlarms(Context context) {

        // Load alarms if not loaded yet
        if (this.value == null) {
            loadAlarms(context);
        }

        boolean found = false;
        boolean changed = false;
        final int num_alarms = ((ArrayList<Watch>) this.value).size();

        for (int i = 0; i < num_alarms; ++i) {
            Watch sa = ((ArrayList<Watch>) this.value).get(i);
            // triggered is only true for a non-null watch, which the later profile checks rely on
            // when reading sa.profileId.
            boolean triggered = (sa != null && sa.condition != null && sa.condition.isTrue());
            boolean was_fired = false;
            if (sa != null) {
                was_fired = ((HashSet<Long>) this.store).contains(sa.id);
                // Only the change from not fired to triggered records the time and notifies, so a
                // watch that stays true across refreshes is not notified again.
                if (triggered && !was_fired) {
                    // Update trigger time
                    BatteryDb db = new BatteryDb(context, 7);
                    db.updateWatchTrigger(sa.id, new Date(System.currentTimeMillis()));
                    db.close();
                    // Remember it's triggered to not do again
                    ((HashSet<Long>) this.store).add(sa.id);
                    // Show the alarm notification
                    if (sa.notification != null) {
                        showAlarmNotification(context, (int) (sa.id), sa.notification, sa.condition);
                    }
                    changed = true;
                } else if (!triggered && was_fired) {
                    // Remember it's no more triggered
                    ((HashSet<Long>) this.store).remove(sa.id);
                    // The cancel must use the same +10 offset as showAlarmNotification, so watch 3
                    // cancels notification 13.
                    if (sa.notification != null) {
                        int id = (int) (sa.id);
                        NotificationManager notificationMan = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        if (notificationMan != null) {
                            notificationMan.cancel(id + 10);
                        }
                    }
                    changed = true;
                }
            }
            // Update prefs accordingly
            if (triggered) {
                // Only the first true watch in list order becomes active. For example, if watch 1
                // without a profile and watch 2 with profile 5 both turn true, both get
                // notifications 11 and 12, but watch 1 is active and profile 5 is not applied.
                if (!found) {
                    found = true;
                    Watch old = (Watch) this.context;
                    // A refresh that keeps the same active watch object writes nothing and does
                    // not reapply its profile.
                    if (old != sa) {
                        // Cancel profile stuff if needed
                        if (old != null && old.profileId != -1 && sa.profileId == -1) {
                            ProfileManager.restoreProfile(context);
                        }
                        // Update alarm
                        this.context = sa;
                        PrefsEditor prefs = CommonUtils.editPrefs();
                        if (this.context != null)
                            prefs.putLong("prefskey.watch.id", ((Watch) this.context).id);
                        else
                            prefs.putLong("prefskey.watch.id", -1);
                        CommonUtils.savePrefs(prefs);
                        if (((Watch) this.context).schedule != null)
                            new lib3c.ui.lib3c_shortcuts().getShortcutForScheduler();
                        // Configure profile
                        if (((Watch) this.context).profileId != -1) {
                            // Save current profile
                            if (old == null || old.profileId == -1) {
                                if (CommonUtils.getPrefs().getLong("prefskey.watch.profile.id", -1) == -1) {
                                    long id = CommonUtils.getPrefs().getLong("prefskey.profile.id", -1);
                                    PrefsEditor prefs2 = CommonUtils.editPrefs();
                                    prefs2.putLong("prefskey.watch.profile.id", id);
                                    CommonUtils.savePrefs(prefs2);
                                }
                            }

                            // Set new profile
                            ProfileManager.applyProfile(context, ((Watch) this.context).profileId);
                        }
                    }
                }
            }
        }
        // No watch is true: the saved profile is restored if the active watch had one, the active
        // watch is cleared and -1 is stored as its id.
        if (!found) {
            Watch old = (Watch) this.context;
            if (old != null && old.profileId != -1) {
                // Restore profile
                ProfileManager.restoreProfile(context);
            }
            // clear alarm
            this.context = null;
            PrefsEditor prefs = CommonUtils.editPrefs();
            if (this.context != null)
                prefs.putLong("prefskey.watch.id", ((Watch) this.context).id);
            else
                prefs.putLong("prefskey.watch.id", -1);
            CommonUtils.savePrefs(prefs);
        }
        // The fired set is written only after a transition, so a refresh with no change makes no
        // preference write for it.
        if (changed) {
            saveActiveAlarms();
        }
    }

    /**
     * Builds the transport runtime from two clocks created here and the scheduler, uploader and
     * initializer taken from the providers in context, value and store.
     */
    @Override
    public Object get() {
        CompositeConfig eventClock = new CompositeConfig(22);
        CompositeConfig uptimeClock = new CompositeConfig(20);
        EventScheduler scheduler = (EventScheduler) ((SchedulerProvider) this.context).get();
        EventUploader uploader = (EventUploader) ((UploaderProvider) this.value).get();
        WorkInitializer initializer = (WorkInitializer) ((WorkInitializer) this.store).get();
        return new EventRuntime(eventClock, uptimeClock, scheduler, uploader, initializer);
    }

    /**
     * Builds the core component from the application held in value, a new ExecutorSettings and the
     * storage settings obtained from store; the source in context is obtained first.
     */
    public Object provide() {
        ((ComponentSource) this.context).obtain();
        Application application = (Application) ((ContextHolder) this.value).application;
        ExecutorSettings settings = new ExecutorSettings();
        Preconditions.checkNotNull(settings);
        StorageSettings storage = (StorageSettings) ((ComponentSource) this.store).obtain();
        return new CoreComponent(application, settings, storage, false);
    }

    /**
     * Same transaction and release pattern as removeByWorkSpecId, but with the statement in value;
     * in role 9 the two methods run the two different statements prepared by the constructor.
     */
    public void deleteByWorkSpecId(String workSpecId) {
        WorkDatabase_Impl database = (WorkDatabase_Impl) this.context;
        database.assertNotSuspendingTransaction();
        WorkStatement sqlStatement = (WorkStatement) this.value;
        SqlStatement statement = sqlStatement.acquire();
        if (workSpecId == null) {
            ((SqlProgram) statement).bindNull(1);
        } else {
            ((SqlProgram) statement).bindString(1, workSpecId);
        }
        database.beginTransaction();
        try {
            ((SqlUpdateStatement) statement).executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            sqlStatement.release(statement);
        }
    }

    /**
     * Delegates to the background executor built from the ExecutorService in the kind-8
     * constructor.
     */
    public void execute(Runnable runnable) {
        ((BackgroundExecutor) this.context).execute(runnable);
    }

    /**
     * A cached model of the right class is reused. Otherwise a new model is created with the key
     * in its extras.
     */
    public Model getModel(String key, Class modelClass) {
        ModelFactory factory = (ModelFactory) this.value;
        ModelStore modelStore = (ModelStore) this.context;
        LinkedHashMap models = modelStore.models;
        Model model = (Model) models.get(key);
        // isInstance is false for null, so a missing key and an entry of another class both lead
        // to creating a new model.
        if (modelClass.isInstance(model)) {
            return model;
        }
        MutableExtras extras = new MutableExtras((ModelExtras) this.store);
        extras.map.put(ExtraKeys.MODEL_KEY, key);
        Model created;
        try {
            created = factory.createWithExtras(modelClass, extras);
        } catch (AbstractMethodError e) {
            created = factory.create(modelClass);
        }
        // The key's previous model, such as one of another class, is replaced and cleared, so the
        // store keeps one live model per key.
        Model previous = (Model) models.put(key, created);
        if (previous != null) {
            previous.clear();
        }
        return created;
    }

    /**
     * Prefers AppCompatResources lookup by resource id. It falls back to the TypedArray when the
     * index has no value, when the value is not a resource (id 0, as for a literal color) or when
     * the lookup returns null.
     */
    public ColorStateList getColorStateList(int index) {
        TypedArray typedArray = (TypedArray) this.value;
        if (typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList list = AppCompatResources.getColorStateList((Context) this.context, resourceId);
                if (list != null) {
                    return list;
                }
            }
        }
        return typedArray.getColorStateList(index);
    }

    /**
     * Same fallback order as getColorStateList, except that a non-zero resource id always returns
     * the AppCompatResources result, even when that is null.
     */
    public Drawable getDrawable(int index) {
        TypedArray typedArray = (TypedArray) this.value;
        if (typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                return AppCompatResources.getDrawable((Context) this.context, resourceId);
            }
        }
        return typedArray.getDrawable(index);
    }

    /**
     * Returns null both for a missing value and for a value that is not a resource, instead of
     * falling back to the TypedArray. The lookup runs while holding the shared manager's monitor.
     */
    public Drawable getDrawableIfPresent(int index) {
        if (((TypedArray) this.value).hasValue(index)) {
            int resourceId = ((TypedArray) this.value).getResourceId(index, 0);
            if (resourceId != 0) {
                DrawableManager manager = DrawableManager.get();
                Context ctx = (Context) this.context;
                Drawable drawable;
                synchronized (manager) {
                    drawable = manager.resourceManager.getDrawable(ctx, resourceId, true);
                }
                return drawable;
            }
        }
        return null;
    }

    /**
     * Returns null when the index holds no font resource or the context is restricted. The
     * TypedValue is created on first use and kept in store, so later calls reuse it.
     */
    public Typeface getFont(int index, int style, FontCallback callback) {
        int resourceId = ((TypedArray) this.value).getResourceId(index, 0);
        Typeface typeface = null;
        if (resourceId != 0) {
            if ((TypedValue) this.store == null) {
                this.store = new TypedValue();
            }
            Context ctx = (Context) this.context;
            TypedValue typedValue = (TypedValue) this.store;
            if (!ctx.isRestricted()) {
                // Loaded by androidx core's ResourcesCompat, which caches it and posts the
                // outcome to callback on the main thread.
                return ResourcesCompat.getFont(ctx, resourceId, typedValue, style, new ResourcesCompat.FontCallback() {
                    @Override
                    public void onFontRetrieved(Typeface font) {
                        callback.onFontRetrieved(font);
                    }

                    @Override
                    public void onFontRetrievalFailed(int reason) {
                        callback.onFailed();
                    }
                });
            }
        }
        return null;
    }

    /**
     * Looks up the system id for one work spec and returns null when no row matches; only the
     * first row is read. Column indices are resolved by name. The finally closes the cursor and
     * releases the query even when reading throws.
     */
    public SystemIdRecord getSystemIdInfo(String workSpecId) {
        WorkDatabase_Impl database = (WorkDatabase_Impl) this.context;
        StatementBuilder query = StatementBuilder.acquire(1,
                "SELECT `SystemIdInfo`.`work_spec_id` AS `work_spec_id`, `SystemIdInfo`.`system_id` AS `system_id` FROM SystemIdInfo WHERE work_spec_id=?");
        if (workSpecId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, workSpecId);
        }
        database.assertNotSuspendingTransaction();
        SystemIdRecord record = null;
        Cursor cursor = database.query(query, null);
        try {
            int workSpecIdColumn = cursor.getColumnIndexOrThrow("work_spec_id");
            int systemIdColumn = cursor.getColumnIndexOrThrow("system_id");
            if (cursor.moveToFirst()) {
                String id = cursor.getString(workSpecIdColumn);
                int systemId = cursor.getInt(systemIdColumn);
                record = new SystemIdRecord(systemId, id);
            }
        } finally {
            cursor.close();
            query.release();
        }
        return record;
    }

    /**
     * Loads the watch list on first use, then returns true as soon as one watch's condition
     * reports onBattery; watches with a null condition are skipped, and an empty list gives false.
     */
    public boolean hasBatteryCondition(Context context) {
        if ((ArrayList) this.value == null) {
            loadAlarms(context);
        }
        if (((ArrayList) this.value).isEmpty()) {
            return false;
        }
        int size = ((ArrayList) this.value).size();
        for (int i = 0; i < size; i++) {
            lib3c_condition condition = ((Watch) ((ArrayList) this.value).get(i)).condition;
            if (condition != null && condition.onBattery()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only valid for the non-9 database role, whose value holds the EntityInserter. The insert
     * commits only when it returns normally; otherwise endTransaction rolls it back.
     */
    public void insertSystemIdInfo(SystemIdRecord record) {
        WorkDatabase_Impl database = (WorkDatabase_Impl) this.context;
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            ((EntityInserter) this.value).insert(record);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Kind 15 prints the name and the chain of elements; every other kind uses Object.toString.
     */
    @Override
    public String toString() {
        int globalPos;
        switch (kind) {
            case 15:
                StringBuilder vmstatBuilder = new StringBuilder(32);
                vmstatBuilder.append((String) context);
                vmstatBuilder.append('{');
                globalPos = 0;
                // The head node is skipped: printing starts at its successor and follows second
                // links until null, with globalPos only deciding whether a separator is needed.
                RootModuleHelper vmstatValue = (RootModuleHelper) ((RootModuleHelper) value).second;
                while (vmstatValue != null) {
                    Object elem = vmstatValue.first;
                    vmstatBuilder.append(globalPos != 0 ? ", " : "");
                    if (elem != null && elem.getClass().isArray()) {
                        // Wrapping the array lets deepToString print nested and primitive arrays,
                        // and the outer brackets are then trimmed. For example, an int[] {2, 3}
                        // gives "[[2, 3]]" and then "[2, 3]", so name "vm" with elements 1 and
                        // that array prints "vm{1, [2, 3]}".
                        String internalArray = Arrays.deepToString(new Object[]{elem});
                        vmstatBuilder.append(internalArray, 1, internalArray.length() - 1);
                    } else {
                        vmstatBuilder.append(elem);
                    }
                    vmstatValue = (RootModuleHelper) vmstatValue.second;
                    ++globalPos;
                }
                return vmstatBuilder.append('}').toString();
            default:
                return super.toString();
        }
    }

    /**
     * Reloads the watch list from the database and makes the watch whose id was stored as active
     * the active one; if that id is -1 or not found, the active watch is left as it was. The fired
     * set is then replaced with the one saved in preferences.
     */
    public void loadAlarms(Context context) {
        BatteryDb db = new BatteryDb(context, 7);
        this.value = db.getWatches(false, true);
        db.close();
        long watchId = CommonUtils.getPrefs().getLong("prefskey.watch.id", -1L);
        if (watchId != -1L) {
            int size = ((ArrayList) this.value).size();
            for (int i = 0; i < size; i++) {
                Watch watch = (Watch) ((ArrayList) this.value).get(i);
                if (watch.id == watchId) {
                    this.context = watch;
                    break;
                }
            }
        }
        this.store = loadActiveAlarms();
    }
}
