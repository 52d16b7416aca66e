/*
 * Keeps events waiting for upload in a six-table SQLite database that onCreate builds and
 * onUpgrade rebuilds empty. Each event belongs to a transport context row, keyed by backend name,
 * priority number and optional extras. persist adds that row on first use, and getContextId finds
 * it again through the same three columns; loadEvents reads a context's events back. persist and
 * runInTransaction do their work in one transaction, while recordDropped keeps a running count per
 * log source and reason.
 */
package app.core;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Base64;

import java.util.ArrayList;
import java.util.Iterator;

import lib3c.lib3c_root;

/**
 * The event store of the transport library: events waiting for upload, their payload segments and
 * metadata, their transport contexts, and the counts of dropped events, in a SQLite database.
 */
public final class ProviderHolder extends SQLiteOpenHelper {
    public static final EncodingName DEFAULT_ENCODING = new EncodingName("proto");

    public final CompositeConfig clock;
    public final CompositeConfig monotonicClock;
    public final EventStoreConfig config;
    public final Provider4 appNameProvider;

    public ProviderHolder(CompositeConfig clock, CompositeConfig monotonicClock, EventStoreConfig config, StoreSchema schema, Provider4 appNameProvider) {
        // The schema version decides whether SQLiteOpenHelper calls onCreate or onUpgrade when the
        // database is first opened.
        super(lib3c_root.getAppContext(), "com.google.android.datatransport.events", null, schema.version);
        this.clock = clock;
        this.monotonicClock = monotonicClock;
        this.config = config;
        this.appNameProvider = appNameProvider;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // persist always writes inline as true with the payload bytes in this row; it adds no rows
        // to event_payloads.
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, context_id INTEGER NOT NULL, transport_name TEXT NOT NULL, timestamp_ms INTEGER NOT NULL, uptime_ms INTEGER NOT NULL, payload BLOB NOT NULL, code INTEGER, num_attempts INTEGER NOT NULL, payload_encoding TEXT, inline BOOLEAN NOT NULL DEFAULT 1)");
        db.execSQL("CREATE TABLE event_metadata (_id INTEGER PRIMARY KEY, event_id INTEGER NOT NULL, name TEXT NOT NULL, value TEXT NOT NULL)");
        db.execSQL("CREATE TABLE transport_contexts (_id INTEGER PRIMARY KEY, backend_name TEXT NOT NULL, priority INTEGER NOT NULL, next_request_ms INTEGER NOT NULL, extras BLOB)");
        // Segments are keyed by event and sequence number, so one event can hold several ordered
        // parts.
        db.execSQL("CREATE TABLE event_payloads (sequence_num INTEGER NOT NULL, event_id INTEGER NOT NULL, bytes BLOB NOT NULL, PRIMARY KEY (sequence_num, event_id))");
        // The primary key allows one counter row per source and reason pair, which recordDropped
        // relies on when it updates instead of inserting.
        db.execSQL("CREATE TABLE log_event_dropped (log_source VARCHAR(45) NOT NULL, reason INTEGER NOT NULL, events_dropped_count BIGINT NOT NULL, PRIMARY KEY (log_source, reason))");
        db.execSQL("CREATE TABLE global_log_event_state (last_metrics_upload_ms BIGINT PRIMARY KEY)");
        // Seeds the single state row with the creation time, so the last metrics upload counts
        // from when the database was made.
        ContentValues state = new ContentValues();
        state.put("last_metrics_upload_ms", clock.getTimestampMillis());
        db.insert("global_log_event_state", null, state);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The stored events are only waiting for upload: an older layout is dropped
        for (String table : new String[] { "events", "event_metadata", "transport_contexts", "event_payloads", "log_event_dropped", "global_log_event_state" }) {
            // Dropping first lets onCreate's CREATE TABLE statements run without clashing with the
            // old tables; all stored events and drop counts are lost.
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        onCreate(db);
    }

    public SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }

    public SQLiteDatabase database() {
        return getWritableDatabase();
    }

    /** Runs the function on the database in one transaction and returns its result. */
    public Object runInTransaction(ResultFunction function) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            Object result = function.apply(db);
            // Marked successful only after apply returns; if it throws, endTransaction rolls back
            // and the exception propagates.
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }

    /** The row id of a transport context, or null when it is not stored. */
    public static Long getContextId(SQLiteDatabase db, TransportContext transportContext) {
        StringBuilder selection = new StringBuilder("backend_name = ? and priority = ?");
        ArrayList<String> args = new ArrayList<>();
        args.add(transportContext.backendName);
        // Priority is matched as its ordinal, as text, which is the same number persist stores.
        args.add(String.valueOf(PriorityMapping.toValue(transportContext.priority)));
        if (transportContext.extras != null) {
            selection.append(" and extras = ?");
            // Extras are compared as Base64 text with flag 0 (DEFAULT, which adds line breaks),
            // exactly as persist encodes them, so the lookup finds persist's row.
            args.add(Base64.encodeToString(transportContext.extras, 0));
        } else {
            // In SQL, "= ?" never matches NULL, so a context without extras needs "is null".
            selection.append(" and extras is null");
        }
        Cursor cursor = db.query("transport_contexts", new String[] { "_id" }, selection.toString(), args.toArray(new String[0]), null, null, null);
        try {
            // Only the first matching row is read.
            return cursor.moveToNext() ? Long.valueOf(cursor.getLong(0)) : null;
        } finally {
            cursor.close();
        }
    }

    /** The oldest events of a transport context, at most limit of them. */
    public ArrayList<StoredEvent> loadEvents(SQLiteDatabase db, TransportContext transportContext, int limit) {
        ArrayList<StoredEvent> events = new ArrayList<>();
        Long contextId = getContextId(db, transportContext);
        // An unknown context has no events, so the events table is not queried.
        if (contextId == null) {
            return events;
        }
        // limit becomes the query's LIMIT clause, passed as text.
        Cursor cursor = db.query("events", new String[] { "_id", "transport_name", "timestamp_ms", "uptime_ms", "payload_encoding", "payload", "code", "inline" },
                "context_id = ?", new String[] { contextId.toString() }, null, null, null, String.valueOf(limit));
        try {
            // MultiCallback gets the cursor along with this store, the list to fill and the
            // context; the cursor is closed here whatever happens.
            new MultiCallback(6, this, events, transportContext).apply(cursor);
        } finally {
            cursor.close();
        }
        return events;
    }

    /**
     * Stores an event of a transport context (added when new) with its metadata; the payload is
     * kept inline. Returns the event's row id.
     */
    public long persist(TransportContext transportContext, LogEvent event) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            // Lookup, context insert and event insert share one transaction, so they commit
            // together or not at all.
            Long contextId = getContextId(db, transportContext);
            if (contextId == null) {
                ContentValues context = new ContentValues();
                context.put("backend_name", transportContext.backendName);
                context.put("priority", PriorityMapping.toValue(transportContext.priority));
                // next_request_ms is NOT NULL, so a new context must be given a value.
                context.put("next_request_ms", 0);
                if (transportContext.extras != null) {
                    context.put("extras", Base64.encodeToString(transportContext.extras, 0));
                }
                contextId = db.insert("transport_contexts", null, context);
            }
            ContentValues values = new ContentValues();
            values.put("context_id", contextId);
            values.put("transport_name", event.transportName);
            values.put("timestamp_ms", event.eventMillis);
            values.put("uptime_ms", event.uptimeMillis);
            values.put("payload_encoding", event.payload.encoding.name);
            values.put("code", event.code);
            values.put("num_attempts", 0);
            values.put("inline", true);
            values.put("payload", event.payload.bytes);
            // The row id links the metadata rows to the event and is also the result.
            long eventId = db.insert("events", null, values);
            // Null metadata adds no rows, and so does an empty map.
            if (event.metadata != null) {
                for (java.util.Map.Entry<String, String> entry : event.metadata.entrySet()) {
                    ContentValues metadata = new ContentValues();
                    metadata.put("event_id", eventId);
                    metadata.put("name", entry.getKey());
                    metadata.put("value", entry.getValue());
                    db.insert("event_metadata", null, metadata);
                }
            }
            db.setTransactionSuccessful();
            return eventId;
        } finally {
            db.endTransaction();
        }
    }

    /** Adds count to the events of a log source dropped for a reason. */
    public void recordDropped(long count, DropReason reason, String logSource) {
        SQLiteDatabase db = getDatabase();
        // The reason is stored as its enum ordinal, so reordering DropReason changes what existing
        // rows mean.
        String[] args = new String[] { logSource, String.valueOf(reason.ordinal()) };
        Cursor cursor = db.rawQuery("SELECT 1 FROM log_event_dropped WHERE log_source = ? AND reason = ?", args);
        try {
            // Example: 3 drops for source "a" with an existing count of 5 leave 8; with no row
            // yet, a new row with count 3 is inserted.
            if (cursor.getCount() > 0) {
                db.execSQL("UPDATE log_event_dropped SET events_dropped_count = events_dropped_count + ? WHERE log_source = ? AND reason = ?",
                        new Object[] { count, logSource, reason.ordinal() });
            } else {
                ContentValues values = new ContentValues();
                values.put("log_source", logSource);
                values.put("reason", reason.ordinal());
                values.put("events_dropped_count", count);
                db.insert("log_event_dropped", null, values);
            }
        } finally {
            cursor.close();
        }
    }

    public void recordDrop(long count, DropReason reason, String logSource) {
        recordDropped(count, reason, logSource);
    }

    /** The ids as an SQL list, e.g. "(1, 5, 7)". */
    public static String buildIdList(Iterable ids) {
        // Example: events with ids 1, 5 and 7 give "(1,5,7)"; an empty iterable gives "()".
        StringBuilder list = new StringBuilder("(");
        Iterator it = ids.iterator();
        while (it.hasNext()) {
            // Each element is cast to StoredEvent, so any other type throws ClassCastException.
            list.append(((StoredEvent) it.next()).eventId);
            if (it.hasNext()) {
                // hasNext places commas only between ids, so the list has no trailing comma.
                list.append(',');
            }
        }
        return list.append(')').toString();
    }
}
