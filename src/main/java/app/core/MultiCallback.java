/*
 * MultiCallback bundles many unrelated callbacks into one class. The constructor stores a case
 * number and three untyped slots, and each interface method casts those slots to the types its
 * case expects before acting on them. The cases cover settings-screen listeners (dialog result,
 * preference change and click, color picker), a window-insets listener for two overlay views,
 * bridges that forward network read and redirect events to a wrapped callback, and SQLite
 * event-store work: inserting a log event, reading stored events back, and building a
 * dropped-event metrics report. storeEvent creates a case-5 instance and passes it to the store's
 * runInTransaction; the case-5 branch of apply expects a database as its argument.
 */
package app.core;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.net.http.UrlResponseInfo;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import ccc71.bmw.R;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import lib3c.app.battery_monitor.prefs.battery_calibration_prefs;
import lib3c.notifications.fragments.lib3c_notification_fragment;
import lib3c.ui.settings.fragments.lib3c_base_notification_fragment;
import lib3c.ui.settings.fragments.lib3c_help_fragment;
import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.ui.settings.prefs.lib3c_switch_preference;
import lib3c.ui.shortcuts.lib3c_shortcut_create;
import lib3c.widgets.prefs.lib3c_widget_base_prefs;
import lib3c.widgets.prefs.lib3c_widget_content_prefs;
import lib3c.widgets.prefs.lib3c_widget_gauge_colors_prefs;
import lib3c.widgets.prefs.lib3c_widget_prefs;

public final class MultiCallback implements IoTask, ResultFunction, GuardedAction, OnApplyWindowInsetsListener, PreferenceChangeListener2, PreferenceChangeListener, ConfirmListener, CompletionListener, QueryResultListener, ColorListener, Callable<Object> {
    /**
     * Selects the branch each method takes. Several switches send every unlisted value to their
     * default branch, so a wrong id still runs the default casts and fails there with
     * ClassCastException rather than being ignored.
     */
    public final int caseId;
    /**
     * The meaning of the three slots depends entirely on caseId. The same field can be a fragment
     * in one case and a WindowManager or a ProviderHolder in another.
     */
    public final Object context;
    public final Object state;
    public final Object extra;

    /**
     * Nothing is checked here. A mismatch between the case number and the slot types only shows up
     * when a method casts a slot.
     */
    public MultiCallback(final int caseId, final Object context, final Object state, final Object extra) {
        this.caseId = caseId;
        this.context = context;
        this.state = state;
        this.extra = extra;
    }

    @Override
    public final void onDialogResult(boolean button) {
        // Case 13 opens a file when the positive button is chosen. Every other id is treated as
        // the store prompt.
        switch (this.caseId) {
            case 13: {
                DocumentTask task = (DocumentTask) this.context;
                Uri listener = (Uri) this.state;
                androidx.fragment.app.FragmentActivity fragment = (androidx.fragment.app.FragmentActivity) this.extra;

                if (button) {
                    // The file is found by resolving the task's root against the stored Uri, and
                    // the result is opened through the activity held in the third slot.
                    ArrayUtils.open(fragment, FileFactory.fromPath(PathUtils.resolve(task.root, listener)).getUri(), null);
                }

                break;
            }

            default: {
                Activity activity = (Activity) this.context;
                Context context = (Context) this.state;
                ActionCallback listener = (ActionCallback) this.extra;

                if (button) {
                    // The store link is the text_store_url string with the package name appended
                    // directly, with no separator added.
                    ThemeHelper.openUrl(activity, context.getString(R.string.text_store_url) + PackageNames.packageName);
                }

                // This runs for both buttons and always passes true. The waiting caller is
                // therefore released whether or not the store page was opened.
                listener.onDone(true);
            }
        }
    }

    @Override
    public void onComplete(PendingTask newInfo) {
        // caseId and newInfo are ignored here. The stored preference and value are replayed into
        // the settings screen's updateCallback.
        lib3c_ui_settings settings = (lib3c_ui_settings) this.context;
        Preference preference = (Preference) this.state;
        Object prefInfo = this.extra;
        settings.updateCallback.onPreferenceChange(preference, prefInfo);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        switch (this.caseId) {
            // Case 9 reacts only when the box is being turned on. The stored millivolt range
            // counts as unusable when either bound is 0 or both bounds are equal. For example, {0,
            // 4200} or {3700, 3700} opens the range dialog, while {3300, 4200} does not. The
            // change is accepted in every outcome.
            case 9: {
                battery_calibration_prefs calPref = (battery_calibration_prefs) this.context;
                lib3c_ui_settings ctx = (lib3c_ui_settings) this.state;
                CheckBoxPreference custom = (CheckBoxPreference) this.extra;

                Boolean b = (Boolean) newValue;
                if (b) {
                    int[] range = BatteryStats.getMvRange(ctx);
                    if (range[0] == 0 || range[1] == 0 || range[0] == range[1])
                        calPref.showMvRangeDialog(new DialogClickHandler(0, ctx, custom));
                }

                return true;
            }

            case 15: {
                lib3c_notification_fragment fragment = (lib3c_notification_fragment) this.context;
                Preference pref = (Preference) this.state;
                lib3c_ui_settings ctx = (lib3c_ui_settings) this.extra;

                // The new value must be a numeric string, or parseInt throws
                // NumberFormatException. Any value above 0 selects the "on" summary, and 0 or a
                // negative number selects "off".
                int idleTime = Integer.parseInt((String) newValue);
                if (idleTime > 0) {
                    pref.setSummary(R.string.prefs_notif_sleep_on);

                    // The refresh is done only while the app is running. Stopped state is left
                    // alone.
                    if (ThemeHelper.isRunning(ctx)) PowerUtil.refresh(ctx);
                } else {
                    pref.setSummary(R.string.prefs_notif_sleep_off);
                }

                // The task object is not kept. Whatever it does happens in its constructor.
                new SwitchTask(7, fragment);
                return true;
            }

            case 17: {
                lib3c_ui_settings ctx = (lib3c_ui_settings) this.context;
                String key = (String) this.state;
                PreferenceChangeListener2 listener = (PreferenceChangeListener2) this.extra;

                // Case 17 is a gate. When PrefsGate.check fails, the break leads to the final
                // return false and the change is rejected. When it passes, the wrapped listener
                // decides, or the change is accepted if there is no listener.
                if (PrefsGate.check(ctx, key)) {
                    if (listener != null) {
                        return listener.onPreferenceChange(preference, newValue);
                    }

                    return true;
                }
                break;
            }

            case 19: {
                lib3c_widget_content_prefs prefs = (lib3c_widget_content_prefs) this.context;
                lib3c_ui_settings ctx = (lib3c_ui_settings) this.state;
                lib3c_switch_preference prefAlt = (lib3c_switch_preference) this.extra;

                Boolean bValue = (Boolean) newValue;
                // The stored bottom value flips between two encodings, and the branches below are
                // exact inverses. Turning on maps -5 to 5 and then stores 5 - 2 = 3. Turning off
                // maps 3 to -3 and then stores -3 - 2 = -5. A value of exactly -1 is never
                // rewritten in either direction.
                int bottomAlt = WidgetHelper.getWidgetBottom(ctx, lib3c_widget_base_prefs.widgetId);
                if (bValue) {
                    if (bottomAlt < -1) {
                        bottomAlt = -(bottomAlt);
                        WidgetHelper.setWidgetBottom(lib3c_widget_base_prefs.widgetId, ctx, String.valueOf(bottomAlt + (-2)));
                    }
                } else if (bottomAlt > -1) {
                    bottomAlt = -(bottomAlt);
                    WidgetHelper.setWidgetBottom(lib3c_widget_base_prefs.widgetId, ctx, String.valueOf(bottomAlt + (-2)));
                }

                // The value is read again after a possible write, so the summary names the widget
                // that is now stored, not the old one.
                bottomAlt = WidgetHelper.getWidgetBottom(ctx, lib3c_widget_base_prefs.widgetId);
                prefAlt.setSummary(WidgetHelper.getWidgetName(ctx, bottomAlt));

                prefs.refreshLastPreview();

                return true;
            }

            default: {
                lib3c_widget_prefs prefs = (lib3c_widget_prefs) this.context;
                lib3c_ui_settings ctx = (lib3c_ui_settings) this.state;
                PreferenceScreen screen = (PreferenceScreen) this.extra;

                // The new value must parse as an integer. It drives both the standby checkbox rule
                // and the refresh-rate clamp below.
                int i = Integer.parseInt((String) newValue);
                // When standby is supported, the standby preference is registered. When it is not,
                // the preference is unregistered and the checkbox is only toggled on screen.
                if (DisplayUtil.supportsStandby(ctx)) {
                    ctx.registerPreference(screen, R.string.PREFSKEY_WIDGET_GFX_REFRESH_STANDBY, null);
                } else {
                    ctx.unregisterPreference(R.string.PREFSKEY_WIDGET_GFX_REFRESH_STANDBY);

                    // Below 60, the standby checkbox is disabled and also unchecked, so it cannot
                    // stay on. At 60 or more it is only re-enabled, and its checked state is left
                    // as it was.
                    if (i < 60) {
                        CheckBoxPreference check = (CheckBoxPreference) screen.findPreference(prefs.getString(R.string.PREFSKEY_WIDGET_GFX_REFRESH_STANDBY));
                        if (check != null) {
                            check.setEnabled(false);
                            check.setChecked(false);
                        }
                    } else {
                        CheckBoxPreference check = (CheckBoxPreference) screen.findPreference(prefs.getString(R.string.PREFSKEY_WIDGET_GFX_REFRESH_STANDBY));
                        if (check != null) {
                            check.setEnabled(true);
                        }
                    }
                }

                int rate = WidgetHelper.getWidgetRefreshRate(ctx);
                // The widget's stored refresh rate is only ever lowered to the new value, never
                // raised. The key is the preference key with the widget id appended, so each
                // widget keeps its own rate.
                if (i < rate) {
                    int widgetId = lib3c_widget_base_prefs.widgetId;

                    PrefsEditor e = DisplayUtil.edit();
                    e.putString(ctx.getString(R.string.PREFSKEY_WIDGET_REFRESH_RATE) + widgetId, String.valueOf(i));
                    DisplayUtil.commit(e);
                }

                // The background task runs after every change, including when nothing was written
                // above.
                SettingsTask task = new SettingsTask(15, prefs, ctx);
                task.execute(new Void[0]);
                return true;
            }
        }
        // Only case 17 reaches this line, when its gate check fails.
        return false;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        switch (this.caseId) {
            case 10: {
                lib3c_base_notification_fragment base = (lib3c_base_notification_fragment) this.context;
                lib3c_ui_settings ctx = (lib3c_ui_settings) this.state;
                PreferenceScreen screen = (PreferenceScreen) this.extra;

                // A result of -1 means no notification shortcut is set, so the click starts
                // creating one. Any other value means the click removes the existing one.
                int notif = DisplayUtil.getNotificationShortcut(ctx);
                if (notif == -1) {
                    try {
                        Intent intent = new Intent(ctx, lib3c_shortcut_create.class);
                        intent.setAction("ccc71.at.get.notif.shortcut");
                        intent.putExtra("no.input", true);
                        // The result comes back to the fragment with request code 10. The try
                        // block turns a failed launch into a log entry instead of a crash.
                        base.startActivityForResult(intent, 10);
                    } catch (Exception e) {
                        Log.e("3c.ui", "Error loading shortcut creation", e);
                    }
                } else {
                    // While removing the shortcut, the hidden-notification preference is disabled
                    // and the title, summary and icon are reset. Storage cleanup then runs on a
                    // parallel task, and a toast confirms the removal.
                    Preference remove = screen.findPreference(base.getString(R.string.PREFSKEY_NOTIF_HIDDEN));
                    if (remove != null) {
                        remove.setEnabled(false);
                    }
                    base.notificationShortcutPreference.setTitle(R.string.prefs_shortcut_notif);
                    preference.setSummary(R.string.prefs_notifs_summary);
                    preference.setIcon(ThemeHelper.getAttrResource(ctx, R.attr.prefs_apps));

                    SettingsTask task = new SettingsTask(12, base, ctx);
                    task.executeParallel(new Void[0]);

                    ToastUtils.show(ctx, R.string.text_notif_removed);
                }

                break;
            }

            case 11: {
                Fragment base = (lib3c_base_notification_fragment) this.context;
                lib3c_ui_settings ctx = (lib3c_ui_settings) this.state;
                String channelID = (String) this.extra;

                Intent intent;
                NotificationHelper nm = new NotificationHelper(ctx);
                // When notifications are off for the whole app, only the app-level settings page
                // is opened. Otherwise the channel page for channelID is opened, after the
                // "shortcut" channel has been created.
                if (!nm.manager.areNotificationsEnabled()) {
                    intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
                    intent.putExtra("android.provider.extra.APP_PACKAGE", ctx.getPackageName());
                } else {
                    intent = new Intent("android.settings.CHANNEL_NOTIFICATION_SETTINGS");
                    intent.putExtra("android.provider.extra.APP_PACKAGE", ctx.getPackageName());
                    EmptyValue.createChannel(ctx, (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE), "shortcut");
                    intent.putExtra("android.provider.extra.CHANNEL_ID", channelID);
                }
                // If no activity handles the settings intent, the failure is logged and a "not
                // available" toast is shown instead of crashing.
                try {
                    base.startActivity(intent);
                } catch (Exception e) {
                    Log.e("3c.ui", "Failed to open notification settings", e);
                    ToastUtils.show(ctx, R.string.text_not_available);
                }
                break;
            }

            default: {
                lib3c_help_fragment base = (lib3c_help_fragment) this.context;
                PreferenceScreen screen = (PreferenceScreen) this.state;
                Preference removed = (Preference) this.extra;

                // The task object is not kept. The preference held in the third slot is then
                // removed from the screen.
                new SwitchTask(6, base);

                screen.removePreference(removed);
                break;
            }
        }

        // Every case returns false, so none of them reports the click as consumed.
        return false;
    }

    @Override
    public void onColorChanged(int color) {
        lib3c_widget_gauge_colors_prefs task = (lib3c_widget_gauge_colors_prefs) this.context;
        Preference preference = (Preference) this.state;
        PreferenceScreen screen = (PreferenceScreen) this.extra;

        // The color is stored for the current widget first. The summary is then repainted in that
        // color by wrapping the whole text in one span.
        WidgetHelper.setWidgetGraphColor(task.activity, lib3c_widget_base_prefs.widgetId, color);

        SpannableString spannable = new SpannableString(preference.getSummary());
        spannable.setSpan(new ForegroundColorSpan(color), 0, spannable.length(), 0);
        preference.setSummary(spannable);

        // The screen's color preferences are updated before the preview is redrawn, so the preview
        // shows the new color.
        task.updateColorPreferences(screen);
        task.refreshLastPreview();
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        WindowInsetsCompat insetCompat = insets;

        WindowManager wm = (WindowManager) this.context;
        WindowManager.LayoutParams paramsb = (WindowManager.LayoutParams) this.state;
        WindowManager.LayoutParams paramst = (WindowManager.LayoutParams) this.extra;

        try {
            // The indicators are hidden unless inset types 1 and 2 are both visible
            boolean valueb = insetCompat.isVisible(1);
            boolean value = !(valueb && insetCompat.isVisible(2));
            // The views are touched only on the first call, when barsHidden is still null, or when
            // the hidden state changes. Repeated inset events with the same result cause no layout
            // update.
            if (PackageStore.barsHidden == null || !PackageStore.barsHidden.equals(value)) {
                PackageStore.barsHidden = value;
                // With no WindowManager the new state is still recorded, but neither view is
                // changed.
                if (wm != null) {
                    PackageStore.topView.setVisibility((value ? View.INVISIBLE : View.VISIBLE));
                    PackageStore.bottomView.setVisibility((value ? View.INVISIBLE : View.VISIBLE));
                    // Each view is re-laid out with its own parameters: the bottom view with the
                    // second slot and the top view with the third.
                    wm.updateViewLayout(PackageStore.bottomView, paramsb);
                    wm.updateViewLayout(PackageStore.topView, paramst);
                }
            }
        } catch (Throwable e) {
            // Any Throwable is logged and swallowed, so the insets listener never throws.
            Log.e("3c.indicators", "Failed to handle window insets change", e);
        }

        // The original insets are returned unconsumed.
        return insets;
    }

    @Override
    public Object apply(Object resultObject) {
        switch (this.caseId) {
            default: {
                ProviderHolder log = (ProviderHolder) this.context;
                HashMap<String, List<DroppedCount>> inMemoryLogEvents = (HashMap<String, List<DroppedCount>>) this.state;
                EmojiMetadataHolder dCounter = (EmojiMetadataHolder) this.extra;
                List<SourceMetrics> logSourceMetrics = (List<SourceMetrics>) dCounter.sourceMetrics;
                Cursor cursor = (Cursor) resultObject;

                // This throws NullPointerException at once if the store is null.
                log.getClass();
                // Each row gives a source name in column 0, a reason code in column 1 and a long
                // in column 2. Rows with the same source are appended to one list in cursor order.
                while (cursor.moveToNext()) {

                    String logSour = cursor.getString(0);
                    int reasonCode = cursor.getInt(1);
                    DropReason ymReason = DropReason.REASON_UNKNOWN;
                    // Codes 0 through 6 map to fixed reasons. Any other code, such as 9, is logged
                    // and kept as REASON_UNKNOWN.
                    switch (reasonCode) {
                        case 0:
                            ymReason = DropReason.REASON_UNKNOWN;
                            break;

                        case 1:
                            ymReason = DropReason.MESSAGE_TOO_OLD;
                            break;

                        case 2:
                            ymReason = DropReason.CACHE_FULL;
                            break;

                        case 3:
                            ymReason = DropReason.PAYLOAD_TOO_BIG;
                            break;

                        case 4:
                            ymReason = DropReason.MAX_RETRIES_REACHED;
                            break;

                        case 5:
                            ymReason = DropReason.INVALID_PAYLOD;
                            break;

                        case 6:
                            ymReason = DropReason.SERVER_ERROR;
                            break;

                        default:
                            ActivityHelper.log("SQLiteEventStore", "%n is not valid. No matched LogEventDropped-Reason found. Treated it as REASON_UNKNOWN", reasonCode);
                            break;
                    }
                    long timeMs = cursor.getLong(2);
                    if (!inMemoryLogEvents.containsKey(logSour)) {
                        inMemoryLogEvents.put(logSour, new ArrayList<>());
                    }
                    inMemoryLogEvents.get(logSour).add(new DroppedCount(timeMs, ymReason));

                }
                // Each group is wrapped as a read-only list in its own SourceMetrics entry. The
                // order of the entries follows HashMap iteration order.
                Iterator lastUptimeMs = inMemoryLogEvents.entrySet().iterator();
                while (lastUptimeMs.hasNext()) {
                    Map.Entry cacheSizeBytes = (Map.Entry) lastUptimeMs.next();
                    logSourceMetrics.add(new SourceMetrics((String) cacheSizeBytes.getKey(), Collections.unmodifiableList((List<DroppedCount>) cacheSizeBytes.getValue())));
                }
                // The current time is taken before the transaction. The time window becomes
                // (stored last upload time, now).
                long lastUptimeMs1 = log.clock.getTimestampMillis();
                SQLiteDatabase db = log.getDatabase();
                // The single state row is read inside a transaction that is always ended in the
                // finally block. If the read throws, the transaction is not marked successful.
                db.beginTransaction();
                LongPair newTimes;
                try  {
                    Cursor c = db.rawQuery("SELECT last_metrics_upload_ms FROM global_log_event_state LIMIT 1", new String[0]);
                    try {
                        c.moveToNext();
                        long lastMetricsUploadMs = c.getLong(0);
                        newTimes = new LongPair(lastMetricsUploadMs, lastUptimeMs1);
                    } finally {
                        c.close();
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                dCounter.timeWindow = newTimes;
                // The database size in bytes is the page size times the page count. For example,
                // 4096 × 25 gives 102400 bytes. That size is reported together with the configured
                // maximum.
                long pageCount = log.getDatabase().compileStatement("PRAGMA page_count").simpleQueryForLong();
                long pageSize = log.getDatabase().compileStatement("PRAGMA page_size").simpleQueryForLong();
                long cacheSizeBytes1 = pageSize * pageCount;
                StorageUsage dCounter1 = new StorageUsage(cacheSizeBytes1, EventStoreConfig.f.maxStorageSizeInBytes);
                dCounter.globalMetrics = new SourceHolder(dCounter1);
                dCounter.appName = (String) log.appNameProvider.get();
                // The report is built from the fields set just above, and the source list is
                // exposed read-only.
                LongPair longPair = (LongPair) (dCounter.timeWindow);
                List<SourceMetrics> immutableList = Collections.unmodifiableList((List) dCounter.sourceMetrics);
                SourceHolder sourceHolder = (SourceHolder) dCounter.globalMetrics;
                String currentState = (String) dCounter.appName;
                return new MetricsReport(
                        longPair,
                        immutableList,
                        sourceHolder,
                        currentState
                );
            }

            case 5: {
                ProviderHolder store = (ProviderHolder) this.context;
                LogEvent event = (LogEvent) this.state;
                EncodedPayload payload = event.payload;
                String transportName = event.transportName;
                TransportContext transportContext = (TransportContext) this.extra;

                SQLiteDatabase db = (SQLiteDatabase) resultObject;

                // When the current database size, worked out as page count times page size, is at
                // or above the configured maximum, the event is not stored. It is counted as
                // CACHE_FULL for its transport, and -1 is returned in place of a row id.
                long maxStorageSize = store.getDatabase().compileStatement("PRAGMA page_count").simpleQueryForLong() * store.getDatabase().compileStatement("PRAGMA page_size").simpleQueryForLong();
                long LOW_STORAGE_SIZE_BYTES = store.config.maxStorageSizeInBytes;
                if (maxStorageSize >= LOW_STORAGE_SIZE_BYTES) {
                    store.recordDropped(1L, DropReason.CACHE_FULL, transportName);
                    return -1L;
                }
                // An existing transport-context row is reused. Otherwise a new row is inserted
                // with next_request_ms 0, and Base64 extras are added only when extras are
                // present.
                Long contextId = ProviderHolder.getContextId(db, transportContext);
                if (contextId == null) {
                    ContentValues rowValues = new ContentValues();
                    rowValues.put("backend_name", transportContext.backendName);
                    rowValues.put("priority", Integer.valueOf(PriorityMapping.toValue(transportContext.priority)));
                    rowValues.put("next_request_ms", 0);
                    if (transportContext.extras != null) {
                        rowValues.put("extras", Base64.encodeToString(transportContext.extras, 0));
                    }
                    contextId = Long.valueOf(db.insert("transport_contexts", null, rowValues));
                }
                long contextId2 = contextId;
                int maxBlobSize = store.config.maxBlobByteSizePerRow;
                byte[] payloadBytes = payload.bytes;
                // Payloads up to maxBlobByteSizePerRow bytes are stored in the events row itself.
                // Larger payloads leave an empty array there and are split into event_payloads
                // rows.
                boolean inline = payloadBytes.length <= maxBlobSize;
                ContentValues rowValues = new ContentValues();
                rowValues.put("context_id", Long.valueOf(contextId2));
                rowValues.put("transport_name", transportName);
                rowValues.put("timestamp_ms", Long.valueOf(event.eventMillis));
                rowValues.put("uptime_ms", Long.valueOf(event.uptimeMillis));
                rowValues.put("payload_encoding", payload.encoding.name);
                rowValues.put("code", event.code);
                rowValues.put("num_attempts", 0);
                rowValues.put("inline", Boolean.valueOf(inline));
                rowValues.put("payload", inline ? payloadBytes : new byte[0]);
                long eventId = db.insert("events", null, rowValues);
                if (!inline) {
                    // For example, 2500 bytes with a 1000-byte limit gives ceil(2.5) = 3 segments:
                    // bytes 0–999, 1000–1999 and 2000–2499. They are stored with sequence numbers
                    // 1, 2 and 3.
                    int segmentCount = (int) Math.ceil((double) payloadBytes.length / (double) maxBlobSize);
                    for (int seq = 1; seq <= segmentCount; seq++) {
                        byte[] segment = Arrays.copyOfRange(payloadBytes, (seq - 1) * maxBlobSize, Math.min(seq * maxBlobSize, payloadBytes.length));
                        ContentValues payloadValues = new ContentValues();
                        payloadValues.put("event_id", Long.valueOf(eventId));
                        payloadValues.put("sequence_num", Integer.valueOf(seq));
                        payloadValues.put("bytes", segment);
                        db.insert("event_payloads", null, payloadValues);
                    }
                }
                // One event_metadata row is written for each metadata entry, all keyed by the new
                // event id.
                Iterator metadataIterator = Collections.unmodifiableMap(event.metadata).entrySet().iterator();
                while (metadataIterator.hasNext()) {
                    Map.Entry meta = (Map.Entry) metadataIterator.next();
                    ContentValues metaValues = new ContentValues();
                    metaValues.put("event_id", Long.valueOf(eventId));
                    metaValues.put("name", (String) meta.getKey());
                    metaValues.put("value", (String) meta.getValue());
                    db.insert("event_metadata", null, metaValues);
                }
                // The id returned by the events insert is what this branch returns.
                return eventId;
            }

            case 6: {
                ProviderHolder database = (ProviderHolder) this.context;
                ArrayList events = (ArrayList) this.state;
                TransportContext transportContext = (TransportContext) this.extra;
                Cursor cursor = (Cursor) resultObject;

                // The expected columns are: 0 id, 1 transport name, 2 event time, 3 uptime, 4
                // encoding, 5 inline payload, 6 code, 7 inline flag.
                while (cursor.moveToNext()) {
                    long eventId = cursor.getLong(0);
                    boolean isInline = cursor.getInt(7) != 0;
                    EventBuilder builder = new EventBuilder();
                    builder.metadata = new HashMap<>();
                    String transportName = cursor.getString(1);
                    // A null transport name is reported and ends the loop. Events already added
                    // stay in the list, and later rows are not read.
                    if (transportName == null) {
                        Errors.reportNull("Null transportName");
                        break;
                    }
                    builder.transportName = transportName;
                    builder.eventMillis = cursor.getLong(2);
                    builder.uptimeMillis = cursor.getLong(3);
                    if (isInline) {
                        String encoding = cursor.getString(4);
                        // A null encoding falls back to ProviderHolder.DEFAULT_ENCODING, both here
                        // and in the segmented path.
                        builder.payload = new EncodedPayload(encoding == null ? ProviderHolder.DEFAULT_ENCODING : new EncodingName(encoding), cursor.getBlob(5));
                    } else {
                        String encoding = cursor.getString(4);
                        EncodingName encodingName = encoding == null ? ProviderHolder.DEFAULT_ENCODING : new EncodingName(encoding);
                        SQLiteDatabase db = database.getDatabase();
                        // Segments are read in sequence_num order and joined in two passes. The
                        // first pass sums the lengths and the second copies each segment. For
                        // example, segments of 1000, 1000 and 500 bytes give a 2500-byte payload.
                        Cursor payloadCursor = db.query("event_payloads", new String[]{"bytes"}, "event_id = ?", new String[]{String.valueOf(eventId)}, null, null, "sequence_num");
                        byte[] payload;
                        try {
                            ArrayList<byte[]> segments = new ArrayList<>();
                            int total = 0;
                            while (payloadCursor.moveToNext()) {
                                byte[] segment = payloadCursor.getBlob(0);
                                segments.add(segment);
                                total += segment.length;
                            }
                            payload = new byte[total];
                            int offset = 0;
                            for (int i = 0; i < segments.size(); i++) {
                                byte[] segment = segments.get(i);
                                System.arraycopy(segment, 0, payload, offset, segment.length);
                                offset += segment.length;
                            }
                        } finally {
                            payloadCursor.close();
                        }
                        builder.payload = new EncodedPayload(encodingName, payload);
                    }
                    // The code is set only when the column is not NULL. Otherwise the builder's
                    // default is kept.
                    if (!cursor.isNull(6)) {
                        builder.code = cursor.getInt(6);
                    }
                    LogEvent event = builder.build();
                    events.add(new StoredEvent(eventId, transportContext, event));
                }
                // The results are the entries added to the caller's list, so null is returned.
                return null;
            }
        }
    }

    @Override
    public void run() throws Exception {
        switch (this.caseId) {
            default: {
                ChromiumCallbackBridge cb = (ChromiumCallbackBridge) this.context;
                org.chromium.net.UrlResponseInfo nInfo = (org.chromium.net.UrlResponseInfo) this.state;
                ByteBuffer byteBuffer = (ByteBuffer) this.extra;
                ChromiumRequestBridge oldRequest = cb.request;
                // Read completion is forwarded only if the request's state moves atomically from 5
                // to 4. If another thread has already changed the state, the event is dropped, so
                // it is delivered at most once for that transition.
                if (oldRequest.state.compareAndSet(5, 4)) {
                    cb.callback.onReadCompleted(oldRequest, nInfo, byteBuffer);
                }
            }
            break;

            case 3: {
                ChromiumCallbackBridge cb = (ChromiumCallbackBridge) this.context;
                ChromiumResponseInfo nInfo = (ChromiumResponseInfo) this.state;
                String nUrl = (String) this.extra;
                // A redirect is forwarded with no state check, using the request held by the
                // bridge.
                cb.callback.onRedirectReceived(cb.request, nInfo, nUrl);
            }
        }
    }

    @Override
    public Object call() throws Exception {
        switch (this.caseId) {
            case 0: {
                PlatformCallbackBridge requestFuture = (PlatformCallbackBridge) this.context;
                UrlResponseInfo nInfo = (UrlResponseInfo) this.state;
                ByteBuffer byteBuffer = (ByteBuffer) this.extra;
                // The platform response info is converted before forwarding, because the wrapped
                // callback takes PlatformResponseInfo.
                PlatformResponseInfo oldInfo = PlatformResponseInfo.from(nInfo);
                requestFuture.callback.onReadCompleted(requestFuture.request, oldInfo, byteBuffer);
            }
            break;

            default: {
                PlatformCallbackBridge requestFuture = (PlatformCallbackBridge) this.context;
                UrlResponseInfo nInfo = (UrlResponseInfo) this.state;
                String nUrl = (String) this.extra;
                // Every id other than 0 is treated as a redirect.
                PlatformResponseInfo oldInfo = PlatformResponseInfo.from(nInfo);
                requestFuture.callback.onRedirectReceived(requestFuture.request, oldInfo, nUrl);
            }
            break;
        }

        // The Callable result carries no value; null is always returned.
        return null;
    }

    @Override
    public void onResultReady(Header header, List list) {
        Header newHeader = (Header) this.context;
        List newString = (List) this.state;
        ResultCallback listener = (ResultCallback) this.extra;

        // The stored header's code decides the outcome; the header parameter is ignored. With code
        // 0, both the stored list and the given list are processed before success is reported. Any
        // other code reports failure without processing either list. A null listener is tolerated
        // in both cases.
        if (newHeader.code == 0) {
            ListUtils.process(newString);
            ListUtils.process(list);
            if (listener != null) {
                listener.onResult(true);
            }
        } else if (listener != null) {
            listener.onResult(false);
        }
    }

    @Override
    public Object storeEvent() {
        EventScheduler service = (EventScheduler) this.context;
        TransportContext transportContext = (TransportContext) this.state;
        LogEvent event = (LogEvent) this.extra;

        ProviderHolder store = service.eventStore;
        // This throws NullPointerException early if the scheduler has no event store.
        store.getClass();
        EventPriority priority = transportContext.priority;
        String name = event.transportName;
        String transportName = transportContext.backendName;
        String TAG = ActivityHelper.tag("SQLiteEventStore");
        // The debug line is built only when DEBUG logging is enabled for the tag.
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "Storing event with priority=" + priority + ", name=" + name + " for destination " + transportName);
        }
        // The argument order (event in state, context in extra) must match the casts in apply's
        // case 5. Scheduling runs only after the transaction call returns.
        store.runInTransaction(new MultiCallback(5, store, event, transportContext));
        service.workScheduler.schedule(transportContext, 1, false);
    return null;
}
}
