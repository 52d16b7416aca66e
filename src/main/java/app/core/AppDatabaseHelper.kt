package app.core

import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.provider.Settings
import android.util.Log
import app.battery.BillingResult
import app.battery.NetFolderStore
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import lib3c.lib3c_root
import org.json.JSONObject
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale

/*
   Multi-purpose helper: [dbKind] selects the database name, schema version and SQL,
   as well as the enum lookup used by [forNumber].
*/
class AppDatabaseHelper(
    @JvmField val dbKind: Int
) : SchemaVersioned,
    SqlSource,
    ByteReader,
    AttestationListener,
    BillingListener,
    Resettable,
    Prototype,
    ContextKey {

    companion object {
        private const val TAG = "OMIDLIB"

        /**
         * Returns capture group 1 of the first match of the shared pattern dramerex.rw0.i in
         * input, or null when nothing matches or group 1 did not take part in the match.
         */
        @JvmStatic
        fun findFirstGroupMatch(input: String): String? {
            val mr = dramerex.rw0.i.find(input)
            if (mr != null) {
                val match = mr.groups[1]
                if (match != null) {
                    return match.value
                }
            }
            return null
        }

        @JvmStatic
        fun findFirstNonEmptyGroup(pattern: String, input: String): String? {
            val mr = Regex(pattern).find(input)
            if (mr != null) {
                val groups = mr.groupValues
                if (groups.size >= 2) {
                    var group: String
                    for (i in 1 until groups.size) {
                        group = groups.get(i)
                        if (!group.isBlank()) {
                            return group
                        }
                    }
                }
            }
            return null
        }

        @JvmStatic
        fun createAttestationMechanism(context: Context?, mechanism: String?): dramerex.lm0? {
            // Only the exact mechanism name "FireTVFOSDAT" with a non-null context produces an
            // instance. Any other name returns null, as does a failing constructor, which is
            // logged under TAG first.
            var result: dramerex.lm0? = null
            try {
                if (mechanism != null && context != null && "FireTVFOSDAT" == mechanism) {
                    result = dramerex.lm0(context)
                }
            } catch (e: Exception) {
                Log.e(TAG, "Error creating attestation mechanism: $mechanism", e)
            }

            return result
        }

        /**
         * Append the `ms=` parameter to a URI.
         */
        @JvmStatic
        fun appendMsParameter(uri: Uri, phaseMS: String): Uri {
            // Puts ms before an existing adurl parameter so that adurl stays the final parameter.
            // "&adurl" is searched first, and "?adurl=" only matters when adurl is the first
            // parameter.
            val uriStr = uri.toString()
            var adUrlIndex = uriStr.indexOf("&adurl")
            if (adUrlIndex == -1) {
                adUrlIndex = uriStr.indexOf("?adurl=")
            }

            if (adUrlIndex != -1) {
                // Insert the ms parameter right before the adurl parameter.
                val result = StringBuilder(uriStr.length + 2 + phaseMS.length + 2)
                result.append(uriStr.substring(0, adUrlIndex + 1)).append("ms=").append(phaseMS).append("&")
                    .append(uriStr.substring(adUrlIndex + 1))
                return Uri.parse(result.toString())
            } else {
                // With no adurl present, the builder encodes the value and appends ms as the last
                // query parameter.
                return uri.buildUpon().appendQueryParameter("ms", phaseMS).build()
            }
        }

        @JvmStatic
        fun getHashedAndroidId(context: Context): String? {
            // The hash is computed once and then served from this shared holder. Every later call
            // returns the cached string, even if the Android ID changes.
            val hashedIdCache = dramerex.rw0.g
            val cachedId = hashedIdCache.get() as String?
            if (cachedId != null) {
                return cachedId
            }

            // The fixed default stays in place on emulators and when the secure setting is null or
            // empty. Otherwise it is replaced by the uppercase MD5 hex of the Android ID.
            var hashedAndroidId: String? = "B3EEABB8EE11C2BE770B684D95219ECB"
            if (!WidgetManager.isEmulator()) {
                val androidId = Settings.Secure.getString(context.contentResolver, "android_id")
                if (androidId != null && androidId.length != 0) {
                    hashedAndroidId = md5Hex(androidId)
                }
            }

            // The value is read back from the holder after storing it, so callers see whatever the
            // holder holds.
            hashedIdCache.set(hashedAndroidId)
            return hashedIdCache.get() as String?
        }

        @JvmStatic
        fun md5Hex(input: String): String? {
            val maxRetries = 2
            // Makes up to two attempts to obtain an MD5 digest and returns null only if both throw
            // NoSuchAlgorithmException.
            for (i in 0..<maxRetries) {
                try {
                    val digest = MessageDigest.getInstance("MD5")
                    digest.update(input.toByteArray())
                    // The input is encoded with Kotlin's default UTF-8. Signum 1 keeps the digest
                    // from being read as a negative number, and "%032X" zero-pads to exactly 32
                    // uppercase hex digits, so a digest with a leading zero byte still gives 32
                    // characters.
                    return String.format(Locale.US, "%032X", BigInteger(1, digest.digest()))
                } catch (e: NoSuchAlgorithmException) {
                    // try again
                }
            }

            return null
        }

        @JvmStatic
        fun hasPermission(context: Context, permission: String): Boolean {
            return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * Maps a numeric code to an enum constant chosen by dbKind, and never returns null. Kind 0
     * delegates to km1.a, and kind 23 maps 0 through 8 to formats. Every other kind accepts only
     * 0, mapped to TAG_UNKNOWN. Unknown codes fall back to UNRECOGNIZED; for example, forNumber(9)
     * on kind 23 gives xv0.UNRECOGNIZED.
     */
    override fun forNumber(i: Int): Any? = when (dbKind) {
        0 -> dramerex.km1.a(i) ?: dramerex.km1.UNRECOGNIZED
        23 -> {
            val format = when (i) {
                0 -> dramerex.xv0.FORMAT_UNKNOWN
                1 -> dramerex.xv0.FORMAT_BANNER
                2 -> dramerex.xv0.FORMAT_INTERSTITIAL
                3 -> dramerex.xv0.FORMAT_REWARDED
                4 -> dramerex.xv0.FORMAT_REWARDED_INTERSTITIAL
                5 -> dramerex.xv0.FORMAT_APP_OPEN
                6 -> dramerex.xv0.FORMAT_NATIVE
                7 -> dramerex.xv0.FORMAT_ICON
                8 -> dramerex.xv0.FORMAT_SWIPEABLE_INTERSTITIAL
                else -> null
            }
            format ?: dramerex.xv0.UNRECOGNIZED
        }
        else -> {
            val tag = if (i != 0) null else dramerex.dw0.TAG_UNKNOWN
            tag ?: dramerex.dw0.UNRECOGNIZED
        }
    }

    override fun getVersion(): Int {
        // Schema version per kind. onUpgrade compares the old version against these numbers, so
        // raising a value needs a matching step there and a matching schema in onCreate.
        return when (dbKind) {
            4 -> 4
            5 -> 16
            7 -> 1
            8 -> 1
            9 -> 1
            10 -> 1
            11 -> 1
            12 -> 3
            else -> 1
        }
    }

    override fun getName(): String {
        // Kinds without their own entry, including 0, 19 and 23, all share "lib3c_widgets.db" and
        // the deleted_widgets schema.
        return when (dbKind) {
            4 -> "lib3c_apps.db"
            5 -> "lib3c_files.db"
            7 -> "lib3c_indicators.db"
            8 -> "lib3c_profiles.db"
            9 -> "lib3c_schedules.db"
            10 -> "lib3c_searches.db"
            11 -> "lib3c_visuals.db"
            12 -> "lib3c_watches.db"
            else -> "lib3c_widgets.db"
        }
    }

    override fun onBillingUpdate(billingResult: BillingResult, purchases: List<*>?) {
        val params = PrefsHolder.sTag

        // Only OK with a non-null purchase list and ITEM_ALREADY_OWNED change PrefsHolder or Ins.
        // Disconnect and timeout clear sFlag, and every other code returns without side effects.
        when (billingResult.responseCode) {
            BillingResponseCode.OK -> {
                if (purchases == null) {
                    return
                }

                // The received flag is set before the purchases are handed to Ins.store.
                PrefsHolder.sPurchasesReceived = true
                Ins.store(purchases)
            }
            BillingResponseCode.USER_CANCELED -> return
            BillingResponseCode.SERVICE_UNAVAILABLE -> return
            BillingResponseCode.BILLING_UNAVAILABLE -> return
            BillingResponseCode.ITEM_UNAVAILABLE -> return
            BillingResponseCode.DEVELOPER_ERROR -> return
            BillingResponseCode.ERROR -> return
            BillingResponseCode.ITEM_ALREADY_OWNED -> {
                // The owned flag is set even when no purchase list is supplied.
                PrefsHolder.sItemOwned = true

                if (purchases == null) {
                    return
                }

                // The list must contain only Purchase objects, because the unchecked cast is
                // checked per element while iterating. Each purchase's a() values are added to the
                // shared sPids collection.
                for (purchase in purchases as List<Purchase>) {
                    PrefsHolder.sPids.addAll(purchase.a())
                }
            }
            BillingResponseCode.ITEM_NOT_OWNED -> return
            BillingResponseCode.FEATURE_NOT_SUPPORTED -> return
            BillingResponseCode.SERVICE_DISCONNECTED, BillingResponseCode.SERVICE_TIMEOUT -> {
                PrefsHolder.sFlag = false
                return
            }
            else -> return
        }
    }

    override fun getBridgeName(): String {
        return "omidJsAttestationListener"
    }

    /**
     * Only the "attest" command is handled. The keys mechanism, version and attestationArgs are
     * required; a missing key throws a JSONException, which is caught and logged, and no request
     * is sent. The version string is copied into the options built from attestationArgs before the
     * request is made.
     */
    override fun onAttestRequest(command: String?, request: JSONObject) {
        if ("attest" == command) {
            try {
                val mechanism = request.getString("mechanism")
                val version = request.getString("version")
                val options = dramerex.c72.a(request.getJSONObject("attestationArgs"))
                options.put("version", version)

                AttestationHelper.requestAttestation(
                    dramerex.ib1.b.a.applicationContext,
                    mechanism,
                    dramerex.c7(options)
                )
            } catch (e: Exception) {
                Log.e(TAG, "Error processing attestation request", e)
            }
        }
    }

    /**
     * The flag is ignored, and this constructor always builds kind 19, which uses the widgets
     * database.
     */
    constructor(ms: Boolean) : this(19)

    /**
     * The version parameter is the old schema version. The checks run in order and add up, so one
     * call brings an old database through every later step.
     */
    override fun onUpgrade(database: SQLiteDatabase, version: Int) {
        when (dbKind) {
            // Starting from version 2, tags is created with its updated column and the ALTER is
            // skipped. Only from version 3 is the column added by ALTER.
            4 -> {
                if (version < 2) {
                    database.execSQL("ALTER TABLE backups ADD COLUMN count INT DEFAULT 0;")
                }
                if (version < 3) {
                    database.execSQL("create table tags (package text, tags text, updated long);")
                } else if (version < 4) {
                    database.execSQL("ALTER TABLE tags ADD COLUMN updated LONG DEFAULT 0;")
                }
            }
            5 -> {
                // Before version 14, rows are moved from explorer_net_folders into a freshly
                // created explorer_nets table.
                if (version < 14) {
                    // convert previous data
                    val folders = NetFolderStore(lib3c_root.getContext(), database)
                    // The old rows are loaded into the store before any table is dropped, so the
                    // copy loop below works from memory.
                    folders.loadTable("explorer_net_folders")
                    try {
                        // The drop and the create are each wrapped so that a missing or already
                        // existing table does not stop the migration.
                        database.execSQL("drop table explorer_nets")
                    } catch (e: Exception) {
                        // ignored
                    }
                    try {
                        database.execSQL("create table explorer_nets (name name primary key, type text, domain text, user text, password text, server text, path text, port int, secure int);")
                    } catch (e: Exception) {
                    }

                    val folderMap = folders.folders
                    if (folderMap.isEmpty()) {
                        folders.loadTable(null)
                    }
                    // The map values are copied to an array first, so the put into folderMap
                    // inside the loop does not change the collection being iterated.
                    for (netFolder in folderMap.values.toTypedArray()) {
                        val name = netFolder.name
                        val values = ContentValues()
                        values.put("name", name)
                        // Only kind codes 1 through 7 have a type name. Any other code throws,
                        // which aborts the whole upgrade.
                        val type = when (netFolder.kind) {
                            1 -> "SMB2"
                            2 -> "FTP"
                            3 -> "WEB"
                            4 -> "DropBox"
                            5 -> "Google"
                            6 -> "SMB"
                            7 -> "NFS"
                            else -> throw NullPointerException()
                        }
                        values.put("type", type)
                        values.put("path", netFolder.path)
                        values.put("domain", netFolder.domain)
                        values.put("password", netFolder.password)
                        values.put("user", netFolder.user)
                        values.put("server", netFolder.server)
                        values.put("port", netFolder.port)
                        values.put("secure", if (netFolder.secure) 1 else 0)
                        try {
                            // Rows are written through the store's own writable database. A failed
                            // insert is logged, and that folder is skipped without being stored in
                            // memory.
                            folders.getWritableDatabase().insert("explorer_nets", null, values)
                        } catch (e: Exception) {
                            Log.e("3c.db", "Failed to store net folder", e)
                            continue
                        }

                        // store in memory
                        if (folderMap.isEmpty()) {
                            folders.loadTable(null)
                        } else {
                            folderMap.put(name, netFolder)
                        }
                    }
                    // drop the old table
                    database.execSQL("drop table explorer_net_folders")
                } else if (version < 15) {
                    database.execSQL("ALTER TABLE explorer_nets ADD COLUMN secure INT DEFAULT 1;")
                    database.execSQL("ALTER TABLE explorer_nets ADD COLUMN port TEXT DEFAULT '';")
                    database.execSQL("UPDATE explorer_nets SET secure = 0 WHERE type = 'FTP';")
                    database.execSQL("UPDATE explorer_nets SET type = 'FTP', secure = 1 WHERE type = 'FTPS';")
                }

                // This runs after either branch above. For example, an upgrade from version 13
                // performs the migration and then this rewrite.
                if (version < 16) {
                    database.execSQL("UPDATE explorer_nets SET type = 'FTP', secure = 1 WHERE type = 'FTPS';")
                }
            }
            // These kinds are still at version 1, so there are no upgrade steps.
            7, 8, 9, 10, 11 -> {}
            12 -> {
                // Before version 2, the watch table is dropped and recreated, which discards its
                // rows. Version 2 only gains the last_trigger column.
                if (version < 2) {
                    // recreate the watch table
                    database.execSQL("drop table watch")
                    database.execSQL("create table watch (id integer primary key autoincrement, priority integer, flags integer, watch text, last_trigger timestamp);")
                } else if (version < 3) {
                    database.execSQL("ALTER TABLE watch ADD COLUMN last_trigger timestamp DEFAULT NULL;")
                }
            }
        }
    }

    /**
     * Creates the current schema for each kind, which has to equal what onUpgrade produces for the
     * version returned by getVersion.
     */
    override fun onCreate(database: SQLiteDatabase) {
        when (dbKind) {
            4 -> {
                // backups includes count and tags includes updated, matching a kind 4 database
                // upgraded to version 4.
                database.execSQL("create table backups (package text primary key not null, name text not null, version text not null, dest text, code integer, backup_size long, last_mod long, count integer);")
                database.execSQL("create table icons (package text primary key not null, icon blob not null);")
                database.execSQL("create table names (package text primary key not null, name text not null);")
                database.execSQL("create table sizes (package text primary key not null, size1 long, size2 long, last_mod long);")
                database.execSQL("create table app_settings (package text, type int, name text);")
                database.execSQL("create table tags (package text, tags text, updated long);")
            }
            5 -> {
                database.execSQL("create table explorer_favs (name text primary key, path text);")
                // explorer_nets already has port and secure, matching the version 16 schema
                // produced by onUpgrade.
                database.execSQL("create table explorer_nets (name name primary key, type text, domain text, user text, password text, server text, path text, port int, secure int);")
                database.execSQL("create table sd_links (path text primary key, destination text);")
            }
            7 -> {
                database.execSQL("create table overlay_lines (data_id int, color int, color2 int, style int, padding int, thickness int, priority int);")
            }
            8 -> {
                database.execSQL("create table profile (id integer primary key autoincrement, type long, profile text);")
            }
            9 -> {
                database.execSQL("create table schedule (id integer primary key autoincrement, schedule text);")
            }
            10 -> {
                database.execSQL("create table search_history (_id integer primary key autoincrement, group_id text, search_string text);")
            }
            11 -> {
                database.execSQL("create table bitmaps (name text primary key not null, icon blob not null);")
                database.execSQL("create table names (package text primary key not null, name text not null);")
            }
            12 -> {
                database.execSQL("create table watch (id integer primary key autoincrement, priority integer, flags integer, watch text, last_trigger timestamp);")
            }
            else -> {
                database.execSQL("create table deleted_widgets (id integer primary key);")
            }
        }
    }

    private fun upgradeStep1(database: SQLiteDatabase, version: Int) {}

    private fun upgradeStep2(database: SQLiteDatabase, version: Int) {}

    /**
     * Returns a new wrapper holding bytes [start, end) of other.a; for example, start 2 and end 5
     * on eight bytes gives three bytes. Equal bounds give an empty array. A negative start, start
     * after end, or end past the array size throws IndexOutOfBoundsException.
     */
    override fun copyFrom(other: dramerex.zt3, start: Int, end: Int): dramerex.zt3 {
        if (start >= 0 && start <= end) {
            val bytes = other.a
            if (end <= bytes.size) {
                if (start > end || end > bytes.size) {
                    throw IndexOutOfBoundsException()
                }
                val length = end - start
                val copy: ByteArray
                if (length == 0) {
                    copy = ByteArray(0)
                } else {
                    copy = ByteArray(length)
                    System.arraycopy(bytes, start, copy, 0, length)
                }
                return dramerex.zt3(copy)
            }
        }
        throw IndexOutOfBoundsException()
    }

    /**
     * On success, the block's result is wrapped in xu0. A timeout is turned into yu0(e, 1) after
     * it has been reported, while any other exception, including cancellation of the caller,
     * propagates.
     */
    suspend fun runWithTimeout(
        timeoutMs: Long,
        block: suspend () -> Unit
    ): Any = try {
        dramerex.xu0(withTimeout(timeoutMs) { block() })
    } catch (e: TimeoutCancellationException) {
        val failure = dramerex.yu0(e, 1)
        val reporter = dramerex.ji3.a()
        // The reporter's m flag is cleared before the exception is passed to a(e).
        reporter.e().m = false
        reporter.a(e)
        failure
    }

    private fun upgradeStep3(database: SQLiteDatabase, version: Int) {}

    /**
     * dbKind is the only field and it is read-only, so there is no state to reset.
     */
    override fun onReset() {}

    override fun getByteAt(other: dramerex.zt3, i: Int): Byte {
        // Reads the byte at position i through other.a(i); range checks are left to that call.
        return other.a(i)
    }

    override fun newInstance(): Prototype =
        AppDatabaseHelper(false)

    private fun upgradeStep4(database: SQLiteDatabase, version: Int) {}

    private fun upgradeStep5(database: SQLiteDatabase, version: Int) {}

    private fun upgradeStep6(database: SQLiteDatabase, version: Int) {}

}
