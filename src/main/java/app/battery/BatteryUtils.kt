/*
 * Collects helpers for a battery monitor: opening companion activities with an install prompt when
 * launch fails, locating a ZIP end-of-central-directory record, copying collections into arrays,
 * building and draining channels, estimating remaining time, inserting markers, and rebuilding
 * per-battery statistics and charge cycles from the cached history. updateBatteryStats is the main
 * path. It opens the battery database, saves configuration fields, and waits for
 * BatteryHistoryStore to finish loading. It then reloads stored cycles and walks the history to
 * record new charge cycles, then averages capacities and saves the battery state again. The
 * current profile id is shared through the "prefskey.profile.id" preference, which
 * getCurrentProfileId reads and setCurrentProfileId writes.
 */
package app.battery

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrixColorFilter
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.net.Uri
import android.os.BatteryManager
import android.os.SystemClock
import android.util.Log
import android.util.Pair

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import ccc71.bmw.R

import java.io.IOException
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.CancellationException

import app.core.AccessChecker
import app.core.AppPaths
import app.core.BackgroundTask2
import app.core.BackupEntry
import app.core.Battery
import app.core.BatteryDb
import app.core.BatteryEstimate
import app.core.BatteryHistoryStore
import app.core.BatteryInfo
import app.core.BatteryRecord
import app.core.BatteryStats
import app.core.BufferChannel
import app.core.CalendarModel
import app.core.DateEntry
import app.core.ErrorEntry
import app.core.HistoryEntry
import app.core.IterationHelper
import app.core.LimbMath
import app.core.MiscUtils
import app.core.OpenAppDialog
import app.core.OverflowChannel
import app.core.OverflowPolicy
import app.core.PackageNames
import app.core.PermissionDialog
import app.core.ResultCallback
import app.core.StringUtils3
import app.core.TabbedActivity
import app.core.TextUtil

import ccc71.at.receivers.phone.at_mA_receiver

import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.FlowCollector

import lib3c.db.SearchHistoryDatabase
import lib3c.lib3c_2

var cachedHolder: TaskHolder? = null
var cachedDrawable: Drawable? = null

/**
 * Launches an explicit intent with action "lib3c.explore" at a fixed activity in the battery stats
 * package. Any exception from startActivity, for example ActivityNotFoundException when that
 * package is absent, leads to a PermissionDialog built from the text_install_feature string and a
 * BatteryStatsInstallListener holding the activity and 0; nothing is returned to the caller either
 * way.
 */
fun openBatteryStats(activity: FragmentActivity) {
    val statsIntent = Intent("lib3c.explore")
    statsIntent.setClassName(PackageNames.batteryStats, "ccc71.bs.bs_activity")
    try {
        activity.startActivity(statsIntent)
    } catch (e: Exception) {
        PermissionDialog(
            activity,
            activity.getString(R.string.text_install_feature, "3C Legacy Battery Stats"),
            BatteryStatsInstallListener(activity, 0),
            true
        )
    }
}

fun openExplorer(activity: Activity, file: BackupEntry, requestor: ResultCallback?) {
    val fileIntent = Intent("lib3c.explore")
    try {
        // Class.forName succeeds only when the explorer activity is compiled into this app. On
        // ClassNotFoundException the same class name is addressed inside the explorer package
        // instead, so the intent always carries an explicit component.
        fileIntent.setClass(activity, Class.forName("lib3c.app.explorer.explorer"))
    } catch (ignored: ClassNotFoundException) {
        fileIntent.setClassName(PackageNames.explorer, "lib3c.app.explorer.explorer")
    }
    val uri: Uri? = file.getUri()
    if (uri != null) {
        fileIntent.setData(if (uri.scheme != null && uri.scheme == "file") Uri.parse("elif://" + file.path) else uri)
    }
    try {
        activity.startActivity(fileIntent)
        // The requestor hears true only after startActivity has returned without throwing. A
        // failed launch that ends in the install dialog never calls onResult here; the dialog's
        // listener receives the requestor instead.
        requestor?.onResult(true)
    } catch (e: Exception) {
        var showDialog = true
        // The fallback package is tried only when running as this app's own package. The install
        // dialog appears only if every start fails, and the requestor is not told in that case.
        if (activity.packageName == PackageNames.packageName) {
            try {
                fileIntent.setClassName(PackageNames.explorerFallback, "lib3c.app.explorer.explorer")
                activity.startActivity(fileIntent)
                requestor?.onResult(true)
                showDialog = false
            } catch (ignored1: Exception) {
            }
        }
        if (showDialog) {
            PermissionDialog(
                activity,
                activity.getString(R.string.text_install_feature, "3C Explorer"),
                ExplorerInstallListener(activity, requestor, 0),
                true
            )
        }
    }
}

/**
 * Accepts either an Activity or a Fragment as an untyped argument. Any other value, null, or a
 * fragment whose activity is null leaves context null, so the call only logs an error and returns.
 */
fun openAppManager(packageName: String, activityOrFragment: Any?) {
    var fragment: Fragment? = null
    var activity: Activity? = null
    var context: Context? = null
    var applicationContext: Context? = null

    if (activityOrFragment is Activity) {
        activity = activityOrFragment
        applicationContext = activityOrFragment.applicationContext
        context = activityOrFragment
    } else if (activityOrFragment is Fragment) {
        fragment = activityOrFragment
        activity = fragment.activity
        applicationContext = activity?.applicationContext
        context = activity
    }
    if (context == null || applicationContext == null) {
        Log.e(
            "3c.ui",
            "Cannot start manage app, no activity or fragment",
            IllegalArgumentException("requires fragment or activity")
        )
        return
    }

    val fileIntent = Intent("lib3c.manage_app")
    try {
        // An in-app copy of the manager activity is preferred. Without it, the standalone manager
        // package must be installed. Otherwise OpenAppDialog is shown for the requested package
        // and no intent is sent.
        fileIntent.setClass(applicationContext, Class.forName("lib3c.app.app_manager.activities.manage_apps"))
    } catch (ignored: ClassNotFoundException) {
        val appManager = PackageNames.appManager
        if (AccessChecker.getPackageInfo(applicationContext, appManager) == null) {
            OpenAppDialog(activity, packageName).show()
            return
        } else {
            fileIntent.setClassName(
                appManager,
                "lib3c.app.app_manager.activities.manage_apps"
            )
        }
    }

    // The extras carry the package to manage, a show-open flag and the fully qualified class of
    // the calling context.
    fileIntent.putExtra("lib3c.process", packageName)
    fileIntent.putExtra("lib3c.show.open", true)
    fileIntent.putExtra("lib3c.calling", context.javaClass.name)
    try {
        // Starting from the fragment routes the result for request code 100 to that fragment
        // rather than to its activity. The activity!! cannot fail here because a non-null context
        // implies that either fragment or activity was set.
        if (fragment != null) {
            fragment.startActivityForResult(fileIntent, 100)
        } else {
            activity!!.startActivityForResult(fileIntent, 100)
        }
    } catch (e: Exception) {
        PermissionDialog(
            activity,
            applicationContext.getString(R.string.text_install_feature, "3C App Manager"),
            AppManagerInstallListener(applicationContext),
            true
        )
    }
}

/**
 * Runs the handler on one element and folds any failure into a single InstallException that the
 * caller threads through repeated calls. With no pending exception, or one whose cause is this
 * same throwable, a new InstallException wrapping the throwable is returned. Any other failure is
 * attached as suppressed to the pending one. Example: a first failure A yields
 * InstallException(cause A), and a later failure B is then added to it as suppressed. A handler
 * that does not throw returns the argument unchanged.
 */
fun deliverUndelivered(
    deliveredHandler: (Any?) -> Unit,
    element: Any?,
    onCauseException: InstallException?
): InstallException? {
    var resultException = onCauseException
    try {
        deliveredHandler.invoke(element)
    } catch (ex: Throwable) {
        if (resultException == null || resultException.cause === ex) {
            resultException = InstallException(
                "Exception in undelivered element handler for $element", ex
            )
        } else {
            UiUtils.addSuppressedException(resultException, ex)
        }
    }
    return resultException
}

fun getCurrentProfileId(): Long {
    val defaultValue = -1L
    // Returns -1 when no profile has been stored. Every read is logged at warning level.
    val profileId = AppPaths.getPrefs().getLong("prefskey.profile.id", defaultValue)
    Log.w("3c.profiles", "Current profile: $profileId")
    return profileId
}

/**
 * Follows the ZIP layout: the end-of-central-directory record is at least 22 bytes and sits at the
 * end of the file, followed only by a comment of up to 65535 bytes. Returns a little-endian buffer
 * starting at the record together with the record's absolute file offset. Returns null when the
 * file is shorter than 22 bytes or no record is found. An I/O failure while reading propagates as
 * IOException.
 */
@Throws(IOException::class)
fun findEndOfCentralDirectory(file: RandomAccessFile, maxCommentSize: Int): Pair<ByteBuffer, Long>? {
    val fileSize = file.length()
    if (fileSize < 22L) {
        return null
    }
    // Only the tail that could hold the record plus a comment is read. Example: a 1,000,000-byte
    // file with maxCommentSize 65535 allocates 65557 bytes and reads them from offset 934443. A
    // 100-byte file reads all 100 bytes from offset 0.
    val payload = ByteBuffer.allocate(Math.min(maxCommentSize.toLong(), fileSize - 22L).toInt() + 22)
    payload.order(ByteOrder.LITTLE_ENDIAN)
    val bufferPos = fileSize - payload.capacity()
    file.seek(bufferPos)
    file.readFully(payload.array(), payload.arrayOffset(), payload.capacity())
    requireLittleEndian(payload)
    // scan backwards for the end of central directory signature whose comment length matches its position
    var eocdOffset = -1
    var capacity = payload.capacity()
    if (capacity >= 22) {
        capacity -= 22
        // The comment length field is an unsigned 16-bit value, so no candidate lies more than
        // 65535 bytes before the last possible record start. Trying commentLength from 0 upward
        // checks the position nearest the end first.
        val maxCommentLength = Math.min(capacity, 65535)
        for (commentLength in 0..maxCommentLength) {
            val offset = capacity - commentLength
            // Requiring the stored comment length, read unsigned at offset 20, to equal the bytes
            // that follow the 22-byte record rejects signature bytes that merely occur inside a
            // comment.
            if (payload.getInt(offset) == 0x06054b50 &&
                (payload.getShort(offset + 20).toInt() and 0xFFFF) == commentLength
            ) {
                eocdOffset = offset
                break
            }
        }
    }
    if (eocdOffset == -1) {
        return null
    }

    // slice() shares the bytes from the record onward. A new ByteBuffer slice is big-endian by
    // default, so the order is set again before returning.
    payload.position(eocdOffset)
    val result = payload.slice()
    result.order(ByteOrder.LITTLE_ENDIAN)
    return Pair.create(result, bufferPos + eocdOffset)
}

/**
 * Throws IllegalArgumentException for any buffer not in little-endian order. The buffer is
 * otherwise untouched.
 */
fun requireLittleEndian(buffer: ByteBuffer) {
    if (buffer.order() != ByteOrder.LITTLE_ENDIAN) {
        throw IllegalArgumentException("ByteBuffer byte order must be little endian")
    }
}

/**
 * Copies a collection into a fresh Object array without trusting its reported size, since the
 * iterator may yield more or fewer elements. A reported size of zero, or an iterator that is empty
 * from the start, returns the shared zero-length EMPTY_ARRAY. Example: size 4 but six elements
 * gives a 4-slot array that grows to (4*3+1)>>>1 = 6 slots and is returned full. Size 4 but two
 * elements returns a 2-slot copy.
 */
fun collectionToArray(collection: Collection<*>): Array<Any?> {
    val size = collection.size
    var result: Array<Any?> = EMPTY_ARRAY
    if (size != 0) {
        val it = collection.iterator()
        if (it.hasNext()) {
            result = arrayOfNulls(size)
            var i = 0
            while (true) {
                result[i] = it.next()
                if (++i >= result.size) {
                    // check if there are more elements in iterator
                    if (!it.hasNext()) {
                        return result
                    }
                    // Reallocate and continue
                    var newSize = (i * 3 + 1) ushr 1
                    // Growth that does not exceed i, which happens when i*3+1 overflows, clamps
                    // the new size to 2147483645. Reaching that size with elements still left
                    // throws OutOfMemoryError.
                    if (newSize <= i) {
                        newSize = 2147483645
                        if (i >= 2147483645) {
                            throw OutOfMemoryError()
                        }
                    }
                    result = result.copyOf(newSize)
                } else if (!it.hasNext()) {
                    // trim array to size
                    return result.copyOf(i)
                }
            }
        }
    }
    return result
}

/**
 * Follows the Collection.toArray(array) contract. The given array is filled when it is long
 * enough; otherwise a new array of the same component type is made by reflection. For an empty
 * collection the given array is returned with slot 0 set to null when it has one.
 */
fun collectionToArrayInto(collection: Collection<*>, initial: Array<Any?>): Array<Any?> {
    val size = collection.size
    if (size == 0) {
        if (initial.size > 0)
            initial[0] = null
        return initial
    }
    val it = collection.iterator()
    if (!it.hasNext()) {
        if (initial.size > 0)
            initial[0] = null
        return initial
    }
    @Suppress("UNCHECKED_CAST")
    var result = if (size <= initial.size) initial else java.lang.reflect.Array.newInstance(
        initial.javaClass.componentType,
        size
    ) as Array<Any?>
    var i = 0
    while (true) {
        result[i] = it.next()
        if (++i >= result.size) {
            // check if there are more elements in iterator
            if (!it.hasNext()) {
                // we're done, can return the result as is
                return result
            }
            // Reallocate and continue
            var newSize = (i * 3 + 1) ushr 1
            // The same growth rule as collectionToArray applies: about 1.5 times the filled
            // length, clamped at 2147483645, and OutOfMemoryError beyond that. Once copyOf runs,
            // the result is a new array and the caller's array keeps only the elements written
            // before growth.
            if (newSize <= i) {
                newSize = 2147483645
                if (i >= 2147483645) {
                    throw OutOfMemoryError()
                }
            }
            result = result.copyOf(newSize)
        } else {
            if (!it.hasNext()) {
                // we're done, need to trim array to size
                if (result === initial) { // in-place null terminate
                    // When the caller's array is longer than the element count, it is returned
                    // with a null written right after the last element. Example: three elements
                    // into a 5-slot array leave slots 0-2 filled and slot 3 null, and slot 4
                    // untouched.
                    initial[i] = null
                    return initial
                } else { // need fresh array
                    return result.copyOf(i)
                }
            }
        }
    }
}

// onBufferOverflow 1, 2 and 3 stand for SUSPEND, DROP_OLDEST and DROP_LATEST.
fun createChannel(capacity: Int, onBufferOverflow: Int): BufferChannel =
    when (capacity) {
        -1 -> {
            // Capacity -1 accepts only mode 1 and fails with IllegalArgumentException otherwise.
            // It becomes a one-slot channel that drops the oldest element, so only the newest
            // value is kept.
            require(onBufferOverflow == 1) {
                "CONFLATED capacity cannot be used with non-default onBufferOverflow"
            }
            OverflowChannel(1, OverflowPolicy.DROP_OLDEST)
        }
        // A zero capacity with any mode other than 1 becomes a one-slot OverflowChannel. -2
        // uses the default capacity.
        0 -> if (onBufferOverflow == 1)
            BufferChannel(0) else
            OverflowChannel(1, OverflowPolicy.values()[onBufferOverflow - 1])
        // An unlimited capacity ignores the overflow mode and always yields an unbounded
        // BufferChannel.
        Int.MAX_VALUE -> BufferChannel(Int.MAX_VALUE)
        -2 -> if (onBufferOverflow == 1)
            BufferChannel(ChannelDefaults.DEFAULT_BUFFER_SIZE) else
            OverflowChannel(1, OverflowPolicy.values()[onBufferOverflow - 1])
        else -> if (onBufferOverflow == 1)
            // For any other capacity, including negatives other than -1 and -2, the value is
            // passed through unchanged. A non-default mode picks its policy at position mode - 1
            // in OverflowPolicy.values(), so a mode below 1 or beyond the last policy throws
            // ArrayIndexOutOfBoundsException.
            BufferChannel(capacity) else
            OverflowChannel(capacity, OverflowPolicy.values()[onBufferOverflow - 1])
    }

/**
 * Emits every element received from the channel into the collector, in order, until the channel is
 * closed. With cause true the channel is cancelled afterwards in both outcomes. After a normal end
 * it is cancelled with no cause. After a failure it is cancelled with the failure itself if that
 * is already a CancellationException, or with a new CancellationException whose cause is the
 * failure. The original throwable is always rethrown. With cause false the channel is left as it
 * is.
 */
suspend fun collectFlow(f: FlowCollector<Any?>, channel: ReceiveChannel<Any?>, cause: Boolean) {
    try {
        val iterator = channel.iterator()
        while (iterator.hasNext()) {
            f.emit(iterator.next())
        }
    } catch (e: Throwable) {
        if (cause) {
            var cause2 = e as? CancellationException
            if (cause2 == null) {
                cause2 = CancellationException("Channel was consumed, consumer had failed")
                cause2.initCause(e)
            }
            channel.cancel(cause2)
        }
        throw e
    }
    if (cause) {
        channel.cancel(null)
    }
}

/**
 * Builds a BatteryLoadTask from the arguments and starts it with execute(). The caller gets no
 * handle to the task or its result.
 */
fun startLoadTask(type: Int, context: Context, label: String?, newType: MarkerType) {
    val task = BatteryLoadTask(type, context, label, newType)
    task.execute()
}

/**
 * Prefers the system battery service from the application context. When that returns null, an
 * instance is created through BatteryManager's declared no-argument constructor, made accessible
 * by reflection. Returns null after logging if that also fails.
 */
fun getBatteryManager(): BatteryManager? {
    var mgr: BatteryManager?
    val ctx = lib3c_2.getAppContext()
    mgr = ctx.getSystemService(Context.BATTERY_SERVICE) as BatteryManager?
    if (mgr != null) {
        return mgr
    }
    try {
        val ctor = BatteryManager::class.java.getDeclaredConstructor()
        ctor.isAccessible = true
        mgr = ctor.newInstance()
        return mgr
    } catch (e: Exception) {
        Log.e("3c.app.bm", "Failed to retrieve BatteryManager", e)
    }
    return null
}

/**
 * Any exception from Context.getDrawable, for example Resources.NotFoundException for an unknown
 * id, becomes a null result.
 */
fun getDrawableSafe(c: Context, resId: Int): Drawable? {
    return try {
        c.getDrawable(resId)
    } catch (e: Exception) {
        null
    }
}

/**
 * Blends two remaining-time estimates according to how far the level has moved since state.level
 * was recorded. When only one estimate is non-zero it is returned as is. When neither applies, or
 * a blend would divide by zero, estimateFallbackTime derives the value from capacity and current.
 */
fun estimateRemainingTime(
    state: BatteryEstimate,
    primaryEstimate: Int, secondaryEstimate: Int, plugType: Int, level: Int,
    capacity: Int, current: Int
): Int {
    if (primaryEstimate != 0 && secondaryEstimate != 0) {
        // blend both estimates by the level covered since the estimation started
        if (plugType == 0 && state.level >= level) {
            val startLevel = state.level
            if (startLevel != 0) {
                // On battery the primary estimate is weighted by the level left and the secondary
                // by the level used since the start. Example: start 80, level 60, primary 10000
                // and secondary 14000 give (60*10000 + 20*14000)/80 = 11000.
                return (level * primaryEstimate + (startLevel - level) * secondaryEstimate) / startLevel
            }
        } else {
            val startLevel = state.level
            if (startLevel <= level) {
                if (startLevel != 100) {
                    // When charging, or when the level has not dropped, the weights are the
                    // percent still to gain and the percent gained, over the span from the start
                    // level to 100. Example: start 40, level 70, primary 3000 and secondary 5000
                    // give (30*3000 + 30*5000)/60 = 4000. A charging level below the start level
                    // skips the blend.
                    return ((100 - level) * primaryEstimate + (level - startLevel) * secondaryEstimate) / (100 - startLevel)
                }
                val remaining = 100 - level
                if (remaining != 0) {
                    return (primaryEstimate * remaining + (level - startLevel) * secondaryEstimate) / remaining
                }
            }
        }
    } else {
        if (primaryEstimate != 0) {
            return primaryEstimate
        }
        if (secondaryEstimate != 0) {
            return secondaryEstimate
        }
    }
    return estimateFallbackTime(plugType, level, capacity, current)
}

/**
 * Plug types 1, 2 and 4 match BatteryManager's AC, USB and wireless plug constants; every other
 * value is treated as discharging. Discharging needs a negative current and charging a positive
 * one. A zero current or the wrong sign logs a warning and returns 0. With capacity in mAh and
 * current in mA the result is seconds. Example: level 50, capacity 4000, current -1000 gives
 * 50*4000/-1000*-36 = 7200.
 */
fun estimateFallbackTime(plugType: Int, level: Int, capacity: Int, current: Int): Int {
    if (plugType != 1 && plugType != 2 && plugType != 4) {
        if (current < 0) {
            return (level.toFloat() * capacity / current * -36.0f).toInt()
        }
    } else if (current > 0) {
        // Example: level 80, capacity 3000, current 1500 gives 20*3000/1500*36 = 1440.
        return ((100 - level).toFloat() * capacity / current * 36.0f).toInt()
    }
    Log.w("3c.app.bm", "Failed reading RT estimate with $plugType")
    return 0
}

/**
 * Extrapolates linearly from the level change since state.timestamp. Elapsed is the difference of
 * two MiscUtils.now() readings divided by 1000. Returns 0 when no time has passed or when the
 * level has not moved in the direction expected for the plug type, which also prevents dividing by
 * zero.
 */
fun estimateSecondsFromElapsed(state: BatteryEstimate, plugType: Int, level: Int): Int {
    val now = MiscUtils.now()
    val elapsed = (now - state.timestamp) / 1000
    if (elapsed > 0) {
        val rt: Long
        if (plugType != 1 && plugType != 2 && plugType != 4) {
            // discharging
            if (state.level <= level) {
                return 0
            }
            // Example: elapsed 1800, start 90, level 80 gives 1800*80/10 = 14400.
            rt = elapsed * level / (state.level - level)
        } else {
            if (state.level >= level) {
                return 0
            }
            // Example: elapsed 600, start 50, level 55 gives 600*45/5 = 5400.
            rt = elapsed * (100 - level) / (level - state.level)
        }
        return rt.toInt()
    }
    return 0
}

/**
 * Divides the percent still to go, scaled by 3600, by the stored rate for the current plug type. A
 * rate in percent per hour therefore yields seconds. A null state or a zero rate returns 0, which
 * avoids a float division by zero turning into Int.MAX_VALUE. Example: discharging at level 40
 * with dischargeRate 8.0 gives 40*3600/8 = 18000.
 */
fun estimateSecondsToLevel(state: BatteryEstimate?, plugType: Int, level: Int): Int {
    if (state == null) {
        return 0
    }
    val rate: Float
    val remaining: Float
    when (plugType) {
        1 -> {
            rate = state.acRate
            if (rate == 0.0f) return 0
            remaining = ((100 - level) * 3600).toFloat()
        }
        2 -> {
            rate = state.usbRate
            if (rate == 0.0f) return 0
            remaining = ((100 - level) * 3600).toFloat()
        }
        4 -> {
            rate = state.wirelessRate
            if (rate == 0.0f) return 0
            remaining = ((100 - level) * 3600).toFloat()
        }
        else -> {
            rate = state.dischargeRate
            if (rate == 0.0f) return 0
            remaining = (level * 3600).toFloat()
        }
    }
    return (remaining / rate).toInt()
}

/**
 * Restarts estimation from the given level and plug type. A null estimate is replaced by a new
 * BatteryEstimate; otherwise the passed object is changed in place and returned. The state is
 * persisted through BatteryStats.setEstimation only when level is non-zero, so a zero level
 * updates the returned object alone.
 */
fun resetPluggedEstimation(
    context: Context,
    estimate: BatteryEstimate?,
    level: Int,
    plugType: Int
): BatteryEstimate {
    var state = estimate
    if (state == null) {
        Log.w("3c.app.bm", "Full reset plugged estimation")
        state = BatteryEstimate()
    } else {
        Log.w("3c.app.bm", "Partial reset plugged estimation")
    }
    state.timestamp = MiscUtils.now()
    state.level = level
    state.plugged = plugType
    if (level != 0) {
        BatteryStats.setEstimation(context, state)
    }
    return state
}

fun insertMarker(
    type: Int,
    context: Context,
    label: String?,
    date: Date?,
    newType: MarkerType
): BatteryRecord {
    val bm = BatteryDb(context, 0)
    // Without a date the marker is placed 500 ms before the current time.
    val timeStamp = date ?: Date(Date().time - 500)
    // When no label is given, the name is the timestamp as hours and minutes in the default time
    // zone, formatted with US locale digits.
    val sdf = SimpleDateFormat("HH:mm", Locale.US)
    val marker = BatteryRecord()
    marker.position = timeStamp.time
    marker.type = newType.ordinal
    if (type == 0) {
        // Type 0 takes the default color of the marker type ordinal. Any other type is
        // stored as the value.
        marker.color = BatteryRecord.loadMarkerColors()[marker.type]
    } else {
        marker.color = type
    }
    if (label == null) marker.name = sdf.format(timeStamp)
    else marker.name = label
    // The row is inserted into "markers", and the stored record is read back by the row id that
    // insert returned. refreshMarkers is called before the database is closed, and the re-read
    // record is what gets returned.
    val values = BatteryDb.markerValues(marker, false)
    val inserted = bm.getMarker(bm.database.insert("markers", null, values).toInt())
    bm.refreshMarkers(inserted, false, true)
    bm.close()
    return inserted
}

/**
 * Rebuilds the statistics of the current battery. It saves configuration fields, waits for the
 * history cache, and reloads stored cycles into the caller's cycles list, newest first. It walks
 * history entries from the reset date, skipping entries older than the newest cycle, and stores
 * each newly completed charge as a cycle. It averages cycle capacities and saves the battery
 * record again. Every cancellation exit closes the databases opened so far. The wait uses
 * SystemClock.sleep, so the calling thread is blocked until the history reports loaded.
 */
fun updateBatteryStats(
    context: TabbedActivity?,
    history: BatteryHistoryStore?,
    config: BatteryInfo,
    cycles: ArrayList<ErrorEntry>,
    task: BackgroundTask2<*, *, *>
) {
    if (context == null || task.isCancelled) {
        Log.d("3c.app.bm", "Update task cancelled - no activity")
        return
    }
    val applicationContext = context.applicationContext
    val db = BatteryDb(context, 1)
    val state = db.getOrCreateBattery(config.capacity)
    if (task.isCancelled) {
        Log.d("3c.app.bm", "Update task cancelled")
        db.close()
        return
    }
    // This first save happens before the history pass, so the batteries fragment shows the
    // configured capacity and voltage settings even if the task is cancelled afterwards.
    state.capacity = config.capacity
    state.minMv = BatteryStats.getMinMv(context)
    state.maxMv = BatteryStats.getMaxMv(context)
    if (BatteryStats.isPercentMv(context)) {
        state.percentMv = 1
    } else {
        state.percentMv = 0
    }
    if (db.updateBattery(state)) {
        context.refreshFragment("batteries")
    }
    if (task.isCancelled) {
        Log.d("3c.app.bm", "Update task cancelled")
        db.close()
        return
    }
    // The USB charger current comes from a preference string. A missing or unparsable value leaves
    // 500, which the capacity error estimate below uses as the USB charger current.
    var usbCurrent = 500
    try {
        usbCurrent = Integer.parseInt(
            AppPaths.getPrefs().readString(context.getString(R.string.PREFSKEY_USB_CHARGER), "500", false)
        )
    } catch (e: Exception) {
        // keep the default USB charger current
    }
    val acVoltage = BatteryStats.getAcChargerVolt(context)
    val acCurrent = BatteryStats.getAcCharger(context)
    if (history == null) {
        db.close()
        Log.w("3c.app.bm", "Update task cancelled - no history")
        return
    }
    // wait for the history to be loaded
    while (!BatteryHistoryStore.loaded) {
        SystemClock.sleep(500L)
    }
    if (task.isCancelled) {
        db.close()
        Log.d("3c.app.bm", "Update task cancelled")
        return
    }
    val entries = BatteryHistoryStore.cachedHistory
    // A separate BatteryDb on the application context serves the cycles table. It stays open
    // through the history walk and is closed at its end or on cancellation.
    val cyclesDb: SearchHistoryDatabase = BatteryDb(applicationContext, 2)
    cycles.clear()
    var storedCycles: Array<ErrorEntry>? = null
    try {
        // Sorting by ts descending puts the newest cycle at index 0, which lastCycleTime relies
        // on. Any query failure is logged and leaves an empty list.
        val cursor: Cursor? = cyclesDb.database.query("cycles", null, null, null, null, null, "ts DESC")
        if (cursor != null) {
            cursor.moveToFirst()
            val count = cursor.count
            val loaded = Array(count) {
                val cycle = BatteryDb.errorFromCursor(cursor)
                cursor.moveToNext()
                cycle
            }
            cursor.close()
            Log.d("3c.app.battery", "Loaded $count cycle(s)")
            storedCycles = loaded
        }
    } catch (e: Exception) {
        Log.e("3c.app.battery", "Failed to retrieve all cycles", e)
    }
    val cycleList: Array<ErrorEntry> = storedCycles ?: arrayOf()

    val startDate = state.resetDate
    var averageCapacity = 0L
    // A reset date of null or epoch 0 keeps every stored cycle. Otherwise only cycles stamped at
    // or after the reset are kept.
    if (startDate != null && startDate.time != 0L) {
        for (cycle in cycleList) {
            if (cycle.ts.time >= startDate.time) {
                cycles.add(cycle)
            }
        }
    } else {
        cycles.addAll(cycleList)
    }
    // The level range is first seeded from the kept cycles' start and end levels, and history
    // entries widen it later. With no cycles the seeds stay at 0 and 100.
    var maxLevel = 0
    var minLevel = 100
    for (cycle in cycles) {
        if (cycle.start < minLevel) {
            minLevel = cycle.start
        }
        if (cycle.end > maxLevel) {
            maxLevel = cycle.end
        }
    }
    // History entries older than the newest stored cycle are skipped, so charges already saved as
    // cycles are not counted twice. Voltage extremes are still taken from those entries.
    val lastCycleTime = if (cycles.size > 0) cycles[0].ts.time else 0L
    val size = entries.size
    var maxLevel2: Int
    var minLevel2: Int
    var maxVoltage: Int
    var minVoltage: Int
    // Fewer than two history entries skip the walk entirely, and the defaults in the else branch
    // apply.
    if (size > 1) {
        val first = entries[0] as HistoryEntry
        var prevLevel = first.level
        var startLevel2 = first.level2
        var index: Int
        if (state.resetDate != null) {
            // start with the first entry recorded since the start date
            val last = size - 1
            index = last
            // Scans back from the last entry past every entry not before the reset date, then
            // steps forward one. Example: dates d0 < d1 < reset <= d2 < d3 stop the scan at 1, so
            // index becomes 2. When every entry predates the reset, index stays at the last entry.
            // When none does, index goes from -1 to 0.
            while (index >= 0 && !(entries[index] as HistoryEntry).date.before(state.resetDate)) {
                index--
            }
            if (index < last) {
                index++
            }
        } else {
            index = 0
        }
        // stats aggregates entries with flag false and stats2 with flag true. The results of
        // stats2 end up in the bootAverage fields.
        val stats = BatteryRecord()
        val stats2 = BatteryRecord()
        // The monitoring interval is multiplied by 1100. A negative value becomes 0, which
        // disables the close-restart exemptions below. Example: interval 30 gives 33000, compared
        // against differences of Date.time in milliseconds.
        val interval = LimbMath.getMaMonitoringInterval(context) * 1100
        val minRestartDelay = if (interval < 0) 0 else interval
        // previous, prevLevel and startLevel2 are seeded from the first history entry even when
        // the walk starts later at the reset index.
        var previous = entries[0] as HistoryEntry
        var pendingError = 0
        var startLevel = prevLevel
        var charged2 = 0L
        var charged = 0L
        var prevLevel2 = startLevel2
        maxLevel2 = 0
        minLevel2 = 100
        var capacityError = 0
        // A previousPlug of -1 marks that no entry has been processed yet. The first processed
        // entry therefore always enters the charge-end branch, and since start and previous levels
        // are equal there, no cycle is recorded.
        var previousPlug = -1
        maxVoltage = 0
        minVoltage = 100000
        while (index < size) {
            if (task.isCancelled) {
                db.close()
                cyclesDb.close()
                Log.d("3c.app.bm", "Update task cancelled")
                return
            }
            val entry = entries[index] as HistoryEntry
            val voltage = entry.voltage
            if (voltage != 0) {
                if (maxVoltage < voltage) {
                    maxVoltage = voltage
                }
                if (minVoltage > voltage) {
                    minVoltage = voltage
                }
            }
            val date = entry.date
            if (date == null || date.time >= lastCycleTime) {
                stats.add(entry, false)
                stats2.add(entry, true)
                val level = entry.level
                if (maxLevel < level) {
                    maxLevel = level
                }
                if (minLevel > level && level >= 0) {
                    minLevel = level
                }
                val level2 = entry.level2
                if (maxLevel2 < level2) {
                    maxLevel2 = level2
                }
                if (minLevel2 > level2 && level2 >= 0) {
                    minLevel2 = level2
                }
                var current = entry.current
                var current2 = entry.current2
                val entryVoltage = entry.voltage
                if (at_mA_receiver.reader == null || at_mA_receiver.reader.isEstimated()) {
                    // ratio is in hundredths of a percent per hour. For example, ratio 2500 (25 %/h)
                    // on 4000 mAh gives 1000 mA.
                    current = entry.ratio * config.capacity / 10000
                    current2 = entry.ratio2 * config.extraCapacity / 10000
                }
                val totalCurrent = current + current2
                val plug = entry.plugged.toInt()
                val gap = entry.boot
                val reset = entry.shutdown
                // a reset or a level jump interrupts the cycle, unless it follows the previous entry too closely
                var interrupted = reset || (gap && Math.abs(level - prevLevel) > 1)
                if (interrupted && minRestartDelay != 0 &&
                    entry.date.time - previous.date.time < minRestartDelay
                ) {
                    interrupted = false
                }
                val continuous: Boolean
                if (!interrupted) {
                    // An entry that is not interrupted is still flagged when the device stayed
                    // plugged, the previous level was 100 and the net current is negative. Because
                    // continuous stays true, that charge can still be saved as a cycle below.
                    interrupted = previousPlug != 0 && plug != 0 && prevLevel == 100 && totalCurrent < 0
                    continuous = true
                } else {
                    continuous = false
                }
                // With an unchanged plug and no interruption, the counting may restart.
                // interrupted is cleared only for entries closer than minRestartDelay, so this
                // restart fires for a shutdown entry that follows within that delay. It drops the
                // charge accumulated so far and starts again from the previous level.
                if (previousPlug == plug && !interrupted) {
                    if ((reset || gap && Math.abs(level - prevLevel) > 1) &&
                        (reset || minRestartDelay == 0 || entry.date.time - previous.date.time > minRestartDelay)
                    ) {
                        Log.d(
                            "3c.app.bm",
                            TextUtil.concat("Restart(", level, "%)=", previousPlug, " New(").append(prevLevel)
                                .append("%)=").append(plug).toString()
                        )
                        charged2 = 0L
                        charged = 0L
                        startLevel = prevLevel
                    }
                } else if (previousPlug != 0 || previousPlug == plug) {
                    if (previousPlug != 0) {
                        // charge ended: compute the capacity from the charge accumulated since it started
                        val levelGained = prevLevel - startLevel
                        if (levelGained > 0 || prevLevel2 - startLevel2 > 0 && config.dualBattery) {
                            // charged sums current times milliseconds over 1000, so dividing by
                            // 3600 gives current-hours, which is mAh for a current in mA. The mAh
                            // value scales the gained percent to a full battery. Example: 1500
                            // over a 50% gain gives 3000.
                            val charge = charged / 3600L
                            val charge2 = charged2 / 3600L
                            val mAh: Long
                            val mAh2: Long
                            // A capacity error of -100 is excluded because capacityError + 100
                            // would then be zero. Example: charge 1500, gain 50, error -20 gives
                            // 1500*10000/(80*50) = 3750.
                            if (capacityError != 0 && capacityError != -100) {
                                mAh = if (levelGained != 0) {
                                    charge * 100L * 100L / ((capacityError + 100) * levelGained)
                                } else {
                                    0L
                                }
                                val levelGained2 = prevLevel2 - startLevel2
                                mAh2 = if (levelGained2 != 0) {
                                    charge2 * 100L * 100L / (levelGained2 * (capacityError + 100))
                                } else {
                                    0L
                                }
                            } else {
                                mAh = if (levelGained != 0) charge * 100L / levelGained else 0L
                                val levelGained2 = prevLevel2 - startLevel2
                                mAh2 = if (levelGained2 != 0) {
                                    100L * charge2 / levelGained2
                                } else {
                                    0L
                                }
                            }
                            // A charge whose capacities are both non-positive, or that ended by a
                            // real interruption rather than the full-and-discharging case, is only
                            // logged and never stored.
                            if (mAh <= 0L && mAh2 <= 0L || interrupted && !continuous) {
                                if (interrupted) {
                                    Log.i(
                                        "3c.app.bm",
                                        TextUtil.concat("Broken charge (NOT USED) at %=", prevLevel, "/", startLevel, " chargeMA=")
                                            .append(charge).append(" mAh=").append(mAh).toString()
                                    )
                                    if (config.dualBattery) {
                                        Log.i(
                                            "3c.app.bm",
                                            TextUtil.concat("Broken charge 2 (NOT USED) at %=", prevLevel2, "/", startLevel2,
                                                " chargeMA=").append(charge2).append(" mAh=").append(mAh2).toString()
                                        )
                                    }
                                } else {
                                    Log.i(
                                        "3c.app.bm",
                                        TextUtil.concat("End charge (NOT USED) at %=", prevLevel, "/", startLevel, " chargeMA=")
                                            .append(charge).append(" mAh=").append(mAh).toString()
                                    )
                                    if (config.dualBattery) {
                                        Log.i(
                                            "3c.app.bm",
                                            TextUtil.concat("End charge 2 (NOT USED) at %=", prevLevel2, "/", startLevel2,
                                                " chargeMA=").append(charge2).append(" mAh=").append(mAh2).toString()
                                        )
                                    }
                                }
                            } else {
                                val cycle = ErrorEntry()
                                cycle.start = startLevel
                                if (mAh > 0L) {
                                    cycle.mah = mAh.toInt()
                                }
                                cycle.end = prevLevel
                                cycle.ts = entry.date
                                cycle.error = capacityError
                                cycle.errorType = previousPlug
                                if (mAh2 > 0L) {
                                    cycle.mah2 = mAh2.toInt()
                                }
                                cycle.start2 = startLevel2
                                cycle.end2 = prevLevel2
                                Log.v(
                                    "3c.app.bm",
                                    TextUtil.concat("End charge at %=", prevLevel, "/", startLevel, " mAh=").append(mAh)
                                        .append(" (capacity error: +").append(capacityError).append("%)").toString()
                                )
                                if (config.dualBattery) {
                                    Log.v(
                                        "3c.app.bm",
                                        TextUtil.concat("End charge 2 at %=", prevLevel2, "/", startLevel2, " mAh=").append(mAh2)
                                            .append(" (capacity error: +").append(capacityError).append("%)").toString()
                                    )
                                }
                                // A charge that ended at its starting level is not saved. Saved
                                // cycles go to the front of cycles to keep the newest-first order,
                                // and the row id from insert is stored in cycle.id. Fields left
                                // unset above keep their ErrorEntry defaults.
                                if (startLevel != prevLevel) {
                                    cycles.add(0, cycle)
                                    val values = ContentValues()
                                    values.put("mAh", cycle.mah)
                                    values.put("start", cycle.start)
                                    values.put("end", cycle.end)
                                    values.put("mAh2", cycle.mah2)
                                    values.put("start2", cycle.start2)
                                    values.put("end2", cycle.end2)
                                    values.put("error", cycle.error)
                                    values.put("error_type", cycle.errorType)
                                    values.put("ts", cycle.ts.time)
                                    cycle.id = cyclesDb.database.insert("cycles", null, values).toInt()
                                    Log.d(
                                        "3c.app.battery",
                                        "Creating new cycle: " + cycle.mah + " from " + cycle.start + " to " + cycle.end +
                                                " @ " + cycle.ts
                                    )
                                }
                            }
                        }
                        // These resets run after every charge end, whether or not a cycle was
                        // stored, so the next charge counts from the level at which this one
                        // ended.
                        startLevel = prevLevel
                        startLevel2 = prevLevel2
                        charged2 = 0L
                        charged = 0L
                        pendingError = 0
                        capacityError = 0
                    }
                } else {
                    // charge started
                    startLevel2 = prevLevel2
                    startLevel = prevLevel
                }
                if (plug != 0) {
                    // The capacity error is estimated only when an mA reader exists, reports
                    // estimated values, and the level changed. The below-charger checks further
                    // require level under 50, the screen off in both entries, and a non-zero
                    // current.
                    if (at_mA_receiver.reader != null && at_mA_receiver.reader.isEstimated() && prevLevel != level) {
                        // estimate the capacity error from the charger current
                        var knownError: Int
                        if (level < 50 && !previous.screenOn && !entry.screenOn && totalCurrent != 0) {
                            if (plug == 2 && totalCurrent * 100 < usbCurrent * 90 && usbCurrent != 0) {
                                // newError is negative when the measured current is under 90% of
                                // the charger current. Example: charger 500 and current 300 give
                                // 300*100/500 - 100 = -40.
                                val newError = totalCurrent * 100 / usbCurrent - 100
                                // When the previous reading was also below the charger current,
                                // the values are compared by their negations. For non-positive
                                // values, capacityError ends as whichever of capacityError,
                                // newError and pendingError is closest to zero. Example: -30, -40
                                // and -25 give -25. A capacityError of 0 stays 0.
                                if (pendingError < 0) {
                                    if (-capacityError > -newError) {
                                        capacityError = newError
                                    }
                                    if (-capacityError <= -pendingError) {
                                        pendingError = capacityError
                                    }
                                    Log.d("3c.app.bm", "New USB capacity error (below): $pendingError")
                                    capacityError = pendingError
                                }
                                pendingError = newError
                                knownError = pendingError
                            } else if ((plug == 1 || plug == 4) && totalCurrent * 100 < acCurrent * 90 && acCurrent != 0) {
                                val newError = totalCurrent * 100 / acCurrent - 100
                                if (pendingError < 0) {
                                    if (-capacityError > -newError) {
                                        capacityError = newError
                                    }
                                    if (-capacityError <= -pendingError) {
                                        pendingError = capacityError
                                    }
                                    Log.d("3c.app.bm", "New AC capacity error (below): $pendingError")
                                    capacityError = pendingError
                                }
                                pendingError = newError
                                knownError = pendingError
                            } else {
                                knownError = 0
                            }
                        } else {
                            // When the conditions for a new below reading do not hold, knownError
                            // carries the previous pending reading.
                            knownError = pendingError
                        }
                        var usbHandled = false
                        if (plug == 2 && entryVoltage != 0 && usbCurrent != 0) {
                            // The USB limit converts the charger current at 5000 into a current at
                            // the battery voltage. Example: 500 at 4000 gives 625. A current of
                            // 800 then makes pendingError 100 - 62500/800 = 22.
                            val usbLimit = usbCurrent * 5000 / entryVoltage
                            if (totalCurrent > usbLimit) {
                                pendingError = 100 - usbLimit * 100 / totalCurrent
                                // A positive excess reading changes capacityError only when
                                // knownError is positive. It then takes the largest of
                                // capacityError, pendingError and knownError.
                                if (knownError > 0) {
                                    if (capacityError < pendingError) {
                                        capacityError = pendingError
                                    }
                                    if (capacityError >= knownError) {
                                        knownError = capacityError
                                    }
                                    Log.d(
                                        "3c.app.bm",
                                        TextUtil.concat("New USB capacity error (above): ", knownError, " out of ", totalCurrent,
                                            " (").append(entry.ratio / 100).append("%/h) / ").append(usbCurrent).toString()
                                    )
                                    capacityError = knownError
                                }
                                usbHandled = true
                            }
                        }
                        if (!usbHandled) {
                            if (plug == 1) {
                                // The AC limit is the charger current times the charger voltage,
                                // divided by the entry voltage. Any missing factor, a current
                                // within the limit, or a plug type other than USB or AC clears
                                // pendingError.
                                val acPower = acCurrent * acVoltage
                                if (acPower != 0 && entryVoltage != 0) {
                                    val acLimit = acPower / entryVoltage
                                    if (totalCurrent > acLimit && acCurrent != 0) {
                                        pendingError = 100 - acLimit * 100 / totalCurrent
                                        if (knownError > 0) {
                                            if (capacityError < pendingError) {
                                                capacityError = pendingError
                                            }
                                            if (capacityError >= knownError) {
                                                knownError = capacityError
                                            }
                                            Log.d("3c.app.bm", "New AC capacity error (above): $knownError")
                                            capacityError = knownError
                                        }
                                    } else {
                                        pendingError = 0
                                    }
                                } else {
                                    pendingError = 0
                                }
                            } else {
                                pendingError = 0
                            }
                        }
                    }
                    // Charge accumulates only while plugged, as current times the milliseconds
                    // since the previous processed entry, divided by 1000. current and current2
                    // feed separate totals, and an unplugged entry clears both.
                    charged = (entry.date.time - previous.date.time) * current.toLong() / 1000L + charged
                    charged2 = (entry.date.time - previous.date.time) * current2 / 1000L + charged2
                } else {
                    charged2 = 0L
                    charged = 0L
                }
                // These updates happen only for processed entries. An entry skipped as older than
                // the newest cycle leaves the previous entry and levels unchanged.
                previousPlug = plug
                previous = entry
                prevLevel2 = level2
                prevLevel = level
            }
            index++
        }
        stats.finish()
        stats2.finish()
        // Each average replaces the stored value only when it is non-zero, so a history too short
        // to produce a value keeps the last saved figures.
        val dischargeRate = stats.averageDischargeAlt
        if (dischargeRate != 0) {
            state.averageDischargeAlt = dischargeRate
        }
        val dischargeCurrent = stats.averageDischarge
        if (dischargeCurrent != 0) {
            state.averageDischarge = dischargeCurrent
        }
        val chargeRate = stats.averageChargeAlt
        if (chargeRate != 0) {
            state.averageChargeAlt = chargeRate
        }
        val chargeCurrent = stats.averageCharge
        if (chargeCurrent != 0) {
            state.averageCharge = chargeCurrent
        }
        val dischargeRate2 = stats2.averageDischargeAlt
        if (dischargeRate2 != 0) {
            state.bootAverageDischargeAlt = dischargeRate2
        }
        val dischargeCurrent2 = stats2.averageDischarge
        if (dischargeCurrent2 != 0) {
            state.bootAverageDischarge = dischargeCurrent2
        }
        val chargeRate2 = stats2.averageChargeAlt
        if (chargeRate2 != 0) {
            state.bootAverageChargeAlt = chargeRate2
        }
        val chargeCurrent2 = stats2.averageCharge
        if (chargeCurrent2 != 0) {
            state.bootAverageCharge = chargeCurrent2
        }
    } else {
        minVoltage = 100000
        maxLevel2 = 0
        maxVoltage = 0
        minLevel2 = 100
    }
    cyclesDb.close()
    // 100000 is the sentinel for no non-zero voltage seen, so that case is stored as 0.
    if (minVoltage == 100000) {
        minVoltage = 0
    }
    Log.d(
        "3c.app.bm",
        TextUtil.concat("Calibration range: ", minLevel, "% to ", maxLevel, "% (").append(minLevel2).append("% to ")
            .append(maxLevel2).append("%)").toString()
    )
    Log.i("3c.app.bm", "Charge cycles battery:" + cycles.size)
    val cycleCount = cycles.size
    var averageCapacity2: Long
    if (cycleCount > 0) {
        // average the capacity of cycles covering more than 29%
        var counted = 0
        var counted2 = 0
        averageCapacity2 = 0L
        for (n in 0 until cycleCount) {
            val cycle = cycles[n]
            val mAh = cycle.mah
            // Only cycles spanning more than 29 percentage points count toward the average.
            // Example: 3000 over 20 to 80 and 2800 over 10 to 35 average to 3000, because the
            // second spans only 25. When nothing counts, the sum stays 0 and no division happens.
            if (mAh > 0 && cycle.end - cycle.start > 29) {
                averageCapacity += mAh.toLong()
                counted++
            }
            val mAh2 = cycle.mah2
            if (mAh2 > 0 && cycle.end2 - cycle.start2 > 29) {
                averageCapacity2 += mAh2.toLong()
                counted2++
            }
        }
        if (counted != 0) {
            averageCapacity /= counted.toLong()
        }
        if (counted2 != 0) {
            averageCapacity2 /= counted2.toLong()
        }
    } else {
        averageCapacity = 0L
        averageCapacity2 = 0L
    }
    // The score is half the uncovered percentage plus 5, clamped to 0..100. Example: a range of 20
    // to 90 gives (30 >> 1) + 5 = 20, and a full 0 to 100 range gives 5. The untouched seeds of
    // 100 and 0 give a negative range and 105, clamped to 100.
    var calibration = ((100 - (maxLevel - minLevel)) shr 1) + 5
    if (calibration < 0) {
        calibration = 0
    } else if (calibration > 100) {
        calibration = 100
    }
    // A computed 100 replaces the stored score only when no score has been saved yet, which is
    // when the stored value is 0.
    if (calibration != 100 || state.score == 0) {
        state.score = calibration
    }
    state.measured = averageCapacity.toInt()
    state.measuredMah2 = averageCapacity2.toInt()
    state.maxLevel = maxLevel
    state.minLevel = minLevel
    state.maxLevel2 = maxLevel2
    state.minLevel2 = minLevel2
    state.maxVoltage = maxVoltage
    state.minVoltage = minVoltage
    // The mV bounds read from preferences at the start are replaced here by the observed voltage
    // extremes, and 0 is stored when no voltage was seen.
    state.maxMv = maxVoltage
    state.minMv = minVoltage
    state.estimation = BatteryStats.getEstimation(context, config.status, config.plugged)
    state.capacity = config.capacity
    state.inUseMah2 = config.extraCapacity
    state.percentMv = if (BatteryStats.isPercentMv(context)) 1 else 0
    if (db.updateBattery(state)) {
        context.refreshFragment("batteries")
    }
    db.close()
}

/**
 * Puts '+' between every pair of positions and writes null elements as nothing, so positions
 * survive. Example: ["a", null, "c"] gives "a++c". An empty array gives "".
 */
fun joinStrings(o: Array<String?>): String {
    val result = StringBuilder()
    for (i in 0 until o.size) {
        if (o[i] != null) {
            result.append(o[i])
        }
        if (i < o.size - 1) result.append('+')
    }
    return result.toString()
}

/**
 * Joins the integers with the same rule. Example: [1, null, 3] gives "1++3".
 */
fun joinIntegers(o: Array<Int?>): String {
    val result = StringBuilder()
    for (i in 0 until o.size) {
        if (o[i] != null) {
            result.append(o[i]!!)
        }
        if (i < o.size - 1) result.append('+')
    }
    return result.toString()
}

/**
 * Splits on '+' with StringUtils3.split. A single piece that is null, empty, or the text "null"
 * returns null instead of an array.
 */
fun splitPlus(str: String): Array<String?>? {
    val names = StringUtils3.split(str, '+')
    return if (names.size == 1 && (names[0] == null || names[0]!!.isEmpty() || names[0] == "null")) {
        null
    } else names
}

/**
 * Stacks a shade-shifted shadow rectangle behind the colored level rectangle, both with the same
 * alpha. The shade is +80 on a dark theme and -80 otherwise, applied through
 * InstallLock.shadeColor. Both layers are inset vertically by offset pixels. The front layer is
 * inset one more pixel on every side, leaving a one-pixel shadow border.
 */
fun createLevelDrawable(color: Int, alpha: Int, offset: Int): LayerDrawable {
    val levelShape = ShapeDrawable(RectShape())
    levelShape.paint.color = color
    levelShape.alpha = alpha
    val shade: Int = if (AppPaths.isDarkTheme()) 80 else -80
    val shadowShape = ShapeDrawable(RectShape())
    shadowShape.paint.color = InstallLock.shadeColor(color, shade, 0)
    shadowShape.alpha = alpha
    val layers = arrayOf<Drawable>(shadowShape, levelShape)
    val level = LayerDrawable(layers)
    level.setLayerInset(0, 0, offset, 0, offset)
    level.setLayerInset(1, 1, offset + 1, 1, offset + 1)
    return level
}

fun createPositiveDrawable(color: Int): LayerDrawable {
    // A dark theme uses the color as given, and a light theme halves each channel. Example: RGB
    // (128, 192, 255) becomes (64, 96, 127). Alpha is forced to 255 in both cases.
    return if (AppPaths.isDarkTheme()) createLevelDrawable(color, 255, 0) else createLevelDrawable(
        Color.argb(
            255,
            Color.red(color) / 2,
            Color.green(color) / 2,
            Color.blue(color) / 2
        ), 255, 0
    )
}

fun createNegativeDrawable(color: Int): LayerDrawable {
    // This is the reverse of createPositiveDrawable: channels are halved on a dark theme and left
    // unchanged on a light one.
    return if (AppPaths.isDarkTheme()) createLevelDrawable(
        Color.argb(
            255,
            Color.red(color) / 2,
            Color.green(color) / 2,
            Color.blue(color) / 2
        ), 255, 0
    ) else createLevelDrawable(color, 255, 0)
}

/**
 * Subtracts the time since boot, truncated to whole seconds, from the current calendar time. The
 * result can therefore differ from the real boot instant by up to a second.
 */
fun getBootTime(): Date {
    val now = SystemClock.elapsedRealtime()
    val when_ = Calendar.getInstance()
    when_.add(Calendar.SECOND, (-(now / 1000)).toInt())
    return when_.time
}

fun getBatteryStatsPackage(context: Context): String? {
    // This app's own package is used when it targets SDK 26 exactly, or when
    // StringUtils3.isAtLeast(27) holds and it has the BATTERY_STATS permission. Otherwise the
    // first installed and enabled package wins: the battery stats package, then a second fixed
    // package. Returns null when none applies.
    if (context.applicationInfo.targetSdkVersion == 26 ||
        (StringUtils3.isAtLeast(27) &&
                context.checkCallingOrSelfPermission("android.permission.BATTERY_STATS") == PackageManager.PERMISSION_GRANTED)
    ) {
        return context.packageName
    }
    val statsPackage = PackageNames.batteryStats
    if (AccessChecker.getPackageInfo(context, statsPackage) != null &&
        !AccessChecker.isDisabled(context, statsPackage)
    ) {
        return statsPackage
    }
    if (AccessChecker.getPackageInfo(context, "ccc71.at.system") != null &&
        !AccessChecker.isDisabled(context, "ccc71.at.system")
    ) {
        return "ccc71.at.system"
    }
    return null
}

/**
 * Recolors a drawable into a bitmap. The matrix sets red, green and blue to the given color's
 * components and keeps each pixel's alpha, so the shape becomes a solid silhouette. Example:
 * 0xFF2080C0 fills with (32, 128, 192). A drawable that cannot be loaded returns an empty
 * BitmapDrawable. Bitmap.createBitmap requires a positive intrinsic width and height.
 */
fun createTintedDrawable(context: Context, drawableId: Int, color: Int): BitmapDrawable {
    val drawable = getDrawableSafe(context, drawableId)
    if (drawable == null) {
        return BitmapDrawable()
    }
    val localDrawable: Drawable = drawable
    val bitmap = Bitmap.createBitmap(
        localDrawable.intrinsicWidth,
        localDrawable.intrinsicHeight, Bitmap.Config.ARGB_8888
    )
    val canvas = Canvas(bitmap)
    val colorMatrix = floatArrayOf(
        0f, 0f, 0f, 0f, (color and 0xFF0000 shr 16).toFloat(),
        0f, 0f, 0f, 0f, (color and 0x00FF00 shr 8).toFloat(),
        0f, 0f, 0f, 0f, (color and 0x0000FF).toFloat(),
        0f, 0f, 0f, 1f, 0f
    )
    localDrawable.setBounds(0, 0, localDrawable.intrinsicWidth, localDrawable.intrinsicHeight)
    localDrawable.colorFilter = ColorMatrixColorFilter(colorMatrix)
    localDrawable.draw(canvas)
    // Clearing the filter after drawing leaves the drawable instance without the tint once the
    // bitmap holds the result.
    localDrawable.colorFilter = null
    return BitmapDrawable(context.resources, bitmap)
}

fun findMatchingEntry(cal: Calendar, gd: CalendarModel) {
    val list = gd.entries
    if (list == null && !gd.selectionEnabled) {
        return
    }
    val wrapper = IterationHelper.wrap(list)
    while (true) {
        val iterator = wrapper.iterator
        if (!iterator.hasNext()) {
            return
        }
        (iterator.next() as DateEntry).calendar == cal
    }
}

fun updateCurrentRecord(context: Context, box: BatteryInfo, state: Battery) {
    // Refreshes the battery record without walking the history. The stats date becomes the boot
    // time, and the reset date is copied into lastResetDate. Unlike updateBatteryStats, the result
    // of updateBattery is ignored and no fragment is refreshed.
    state.estimation = BatteryStats.getEstimation(context, box.status, box.plugged)
    state.statsDate = getBootTime()
    state.lastResetDate = state.resetDate
    state.capacity = box.capacity
    state.percentMv = if (BatteryStats.isPercentMv(context)) 1 else 0
    val db = BatteryDb(context, 1)
    db.updateBattery(state)
    db.close()
}

fun setCurrentProfileId(currentProfile: Long) {
    Log.w("3c.profiles", "Current profile set to: $currentProfile")
    // Writes the same key that getCurrentProfileId reads, and saves it through AppPaths.commit.
    val prefs = AppPaths.getEditor()
    prefs.putLong("prefskey.profile.id", currentProfile)
    AppPaths.commit(prefs)
}

/**
 * This zero-length array is shared by every empty result of collectionToArray, so callers get the
 * same instance each time.
 */
val EMPTY_ARRAY = arrayOfNulls<Any>(0)
val emptyHolder = TaskHolder(null, null, null)
