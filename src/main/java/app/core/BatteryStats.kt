/*
 * Gathers battery-monitor preference accessors, parsers for host names, content types and digests,
 * and file-copy and ZIP-archive routines as static members of a companion object, beside an
 * abstract typeface factory whose subclasses supply font creation. Most getters read through
 * AppPaths.getPrefs() and most setters write through a PrefsEditor saved with AppPaths.saveEditor,
 * so each getter and setter pair must agree on key and string format. getEstimation and
 * setEstimation, for example, round-trip BatteryEstimate through its string form. Host
 * canonicalization runs parseInetAddress and inet6AsCanonicalHostname for literals containing a
 * colon, and IDN conversion for names. copyFile falls back to temporary files and lib3c_root
 * commands when plain streams cannot be opened, and createZip relies on it to move archives
 * written elsewhere.
 */
package app.core

import android.app.Notification
import android.app.Service
import android.content.ContentResolver
import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.os.Build
import android.provider.Settings
import android.util.Log

import androidx.core.graphics.TypefaceCompatUtil
import androidx.core.provider.FontsContractCompat.FontInfo

import ccc71.bmw.R

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.common.api.Status

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.math.BigInteger
import java.net.IDN
import java.net.InetAddress
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Arrays
import java.util.Date
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

import dramerex.kv0
import dramerex.mi3
import dramerex.mv0

import lib3c.lib3c_root

abstract class BatteryStats {

    init {
        ConcurrentHashMap<Any, Any>()
    }

    abstract fun createTypeface(context: Context, entry: FontFamilyInfo, resources: Resources, resourceId: Int): Typeface?

    abstract fun createFromFontInfo(context: Context, fonts: Array<FontInfo>, style: Int): Typeface?

    open fun createFromFontInfoWithFallback(context: Context, fonts: List<*>, style: Int): Typeface? {
        // The base implementation always throws, so this path is only usable on a subclass that
        // overrides it.
        throw IllegalStateException("createFromFontInfoWithFallback must only be called on API 29+")
    }

    /**
     * Loads a font resource by first copying it into a temporary file, because
     * Typeface.createFromFile takes a file path; the path and style arguments are not used here.
     * Returns null when no temporary file can be obtained, when the copy reports failure, or when
     * loading throws a RuntimeException.
     */
    open fun createFromResourceFile(context: Context, resources: Resources, resourceId: Int, path: String, style: Int): Typeface? {
        val file = TypefaceCompatUtil.getTempFile(context) ?: return null
        try {
            // copy the resource to a temporary file to load it from there
            if (!TypefaceCompatUtil.copyToFile(file, resources, resourceId)) {
                return null
            }
            return Typeface.createFromFile(file.path)
        } catch (e: RuntimeException) {
            return null
        } finally {
            // Runs on every exit, including a successful load, so no copy of the font is left on
            // disk.
            file.delete()
        }
    }

    companion object {
        /**
         * Log tag for copyFile and createZip; the charge limiter and mA override code logs under
         * its own literal tag instead.
         */
        private const val TAG = "3c.ui"

        /**
         * Cache for getDeviceId: it stays null until the first call computes the hashed
         * identifier, and that value is then returned for the rest of the process.
         */
        @JvmField
        var deviceId: String? = null

        @JvmField
        var pendingSample: SampleData? = null

        @JvmField
        var lastLevel: Int = 0

        /**
         * Latest BatteryEstimate, written by setEstimation and by getEstimation when it parses a
         * stored value; the ListHelper fallback in getEstimation leaves it untouched.
         */
        @JvmField
        var estimation: BatteryEstimate? = null

        @JvmField
        var isChargeLimitActive: Boolean = false

        @JvmField
        var iS_CHARGE_LIMIT_CHECKED: Boolean = false

        /**
         * One shared SampleData instance built with all three constructor arguments null.
         */
        @JvmField
        val EMPTY_SAMPLE: SampleData = SampleData(null, null, null)

        @JvmField
        val LOCK: Any = Any()

        @JvmField
        val sampleCache: ObjectPool = ObjectPool(24)

        /**
         * Defaults to true when the key was never written; setGraphThemeColor writes the same key.
         */
        @JvmStatic
        val isGraphThemeColor: Boolean
            get() = AppPaths.getPrefs().getBoolean("graphThemeColor", true)

        /**
         * The key is spelled historyFul here and in setHistoryFull, and both must change together,
         * or reads fall back to the default true.
         */
        @JvmStatic
        val isHistoryFull: Boolean
            get() = AppPaths.getPrefs().getBoolean("historyFul", true)

        /**
         * Stored maximum millivolt value, 0 when absent; getMvRange uses it and getMinMv when no
         * manual range is stored.
         */
        @JvmStatic
        fun getMaxMv(context: Context): Int {
            return AppPaths.getPrefs().getInt(context.getString(R.string.DATA_MAX_MV), 0)
        }

        @JvmStatic
        fun getMinMv(context: Context): Int {
            return AppPaths.getPrefs().getInt(context.getString(R.string.DATA_MIN_MV), 0)
        }

        @JvmStatic
        fun isPercentMv(context: Context): Boolean {
            return AppPaths.getPrefs().getBoolean(context.getString(R.string.PREFSKEY_PERCENTMV), false)
        }

        /**
         * Plug markers need both the global switch from LimbMath.areMarkersEnabled and their own
         * preference, which defaults to false; the global check runs first, so the preference is
         * not read when markers are off.
         */
        @JvmStatic
        fun isPlugMarkersEnabled(context: Context): Boolean {
            if (!LimbMath.areMarkersEnabled(context))
                return false
            return AppPaths.getPrefs().getBoolean(context.getString(R.string.PREFSKEY_MARKERS_PLUG), false)
        }

        @JvmStatic
        fun isResetOnBoot(context: Context): Boolean {
            return AppPaths.getPrefs().getBoolean(context.getString(R.string.PREFSKEY_RESET_BOOT), false)
        }

        @JvmStatic
        fun isShowMa(context: Context): Boolean {
            // Unlike most switches in this file, showing mA defaults to true.
            return AppPaths.getPrefs().getBoolean(context.getString(R.string.PREFSKEY_BATT_SHOW_MA), true)
        }

        /**
         * Builds the charge limiters usable on this device from two parallel string arrays, with
         * labels in settings_charge_methods and name=args specifications in
         * settings_charge_methods_values.
         */
        @JvmStatic
        fun getChargeLimiters(context: Context): Array<ChargeLimiterInfo> {
            val list: MutableList<ChargeLimiterInfo> = ArrayList()
            val names = context.resources.getStringArray(R.array.settings_charge_methods)
            val values = context.resources.getStringArray(R.array.settings_charge_methods_values)
            // Entries are paired by index and the loop stops at the shorter array, so an extra
            // label or value without a partner is ignored.
            val size = Math.min(values.size, names.size)
            for (i in 0 until size) {
                // Parse charge limiter
                val info: ChargeLimiterInfo? = parseChargeLimiter(values[i])
                // Values that do not parse, such as one with no class name before '=', are skipped
                // silently.
                if (info == null || info.limiterClass == null) continue

                try {
                    // Each limiter class must have a public constructor that takes one String; it
                    // receives the text after '=' in the value.
                    val constructor =
                        info.limiterClass!!.getConstructor(String::class.java)

                    // A limiter is kept only when the file at its path exists; label and raw value
                    // are attached so the list can be shown and the choice stored again.
                    val limiter = constructor.newInstance(info.args) as ChargeLimiter

                    // Check if limiter is usable
                    if (FileFactory.getFile(
                            limiter.path
                        ).exists()
                    ) {
                        info.limiter = limiter
                        info.label = names[i]
                        info.value = values[i]
                        list.add(info)
                    }
                } catch (e: Exception) {
                    // Reflection errors, and a class that does not implement ChargeLimiter, both
                    // end here; the entry is logged and left out rather than aborting the whole
                    // list.
                    Log.e("3c.app.bm", "Cannot create limiter for " + info.className)
                }
            }

            return list.toTypedArray()
        }

        @JvmStatic
        fun isMaMwUnit(context: Context): Boolean {
            return AppPaths.getPrefs().getBoolean(
                context.getString(R.string.PREFSKEY_BATT_MA_MW_UNIT), true
            )
        }

        /**
         * Returns a two-element array holding the minimum, then the maximum, in millivolts. A
         * stored value of 3400|4200 yields [3400, 4200]; the default 0|0, or text that does not
         * split into exactly two parts, leaves both at zero, and the auto-range values from
         * getMinMv and getMaxMv are used instead.
         */
        @JvmStatic
        fun getMvRange(context: Context): IntArray {
            val range = IntArray(2)

            val value: String = AppPaths.getPrefs().readString(
                context.getString(R.string.PREFSKEY_MV_RANGE), "0|0", false
            )

            // Split values
            val values = ScalarHelper.split(value, '|')
            if (values.size == 2) {
                // Both parts must be decimal integers; toInt throws NumberFormatException
                // otherwise, and this method does not catch it. When only one of the two is zero,
                // the manual range is kept as it is.
                range[0] = values[0].toInt()
                range[1] = values[1].toInt()
            }

            // Get from auto-range if none set
            if (range[0] == 0 && range[1] == 0) {
                range[0] = getMinMv(context)
                range[1] = getMaxMv(context)
            }

            return range
        }

        @JvmStatic
        fun getMaOverride(context: Context): MaOverride? {
            // Every occurrence of _65W is removed from the stored text before it is parsed. The
            // default 0= parses to no override.
            return parseMaOverride(
                AppPaths.getPrefs()
                    .readString(context.getString(R.string.PREFSKEY_MA_OVERRIDE), "0=", false)
                    .replace("_65W", "")
            )
        }

        /**
         * Parses name=args into a MaOverride whose reader class is loaded by name from the
         * ccc71.at.receivers.phone.mA_readers package. For Foo=3 the name is Foo and the args are
         * 3. Text with no '=', an empty name as in =3, or the name 0 each return null; an unknown
         * class is logged and also returns null.
         */
        @JvmStatic
        fun parseMaOverride(value: String): MaOverride? {
            val ma = MaOverride()
            val init = value.indexOf('=')
            val name = if (init != -1) value.substring(0, init) else value
            ma.readerArgs = if (init != -1) value.substring(init + 1) else null
            if (init > 0 && name != "0") {
                ma.readerName = name
                try {
                    val clazz =
                        "ccc71.at.receivers.phone.mA_readers." + ma.readerName
                    ma.readerClass = Class.forName(clazz)
                    return ma
                } catch (e: ClassNotFoundException) {
                    Log.e("3c.app.bm", "Invalid mA override: $name")
                    return null
                }
            }
            return null
        }

        /**
         * Stores the nominal capacity as text and sets the override key to 0 in the same edit.
         * Preferences are saved before the SchedulerTask is created.
         */
        @JvmStatic
        fun setCapacity(context: Context, nominal: Int) {
            val editor: PrefsEditor = AppPaths.getEditor()
            editor.putString(context.getString(R.string.PREFSKEY_OVERRIDECAPACITY), "0")
            editor.putString(context.getString(R.string.PREFSKEY_CAPACITY), nominal.toString())
            AppPaths.saveEditor(editor)
            SchedulerTask(context, 1)
        }

        /**
         * Stores the charger current as text for getAcCharger to parse back; a fresh PrefsEditor
         * is built over the current prefs rather than taken from AppPaths.getEditor.
         */
        @JvmStatic
        fun setAcCharger(context: Context, current: Int) {
            val prefs = AppPaths.getPrefs()
            val editor: PrefsEditor = PrefsEditor(prefs)
            editor.putString(context.getString(R.string.PREFSKEY_AC_CHARGER), current.toString())
            AppPaths.saveEditor(editor)
        }

        @JvmStatic
        fun setAcChargerVolt(context: Context, voltage: Int) {
            val prefs = AppPaths.getPrefs()
            val editor: PrefsEditor = PrefsEditor(prefs)
            editor.putString(context.getString(R.string.PREFSKEY_AC_CHARGER_VOLT), voltage.toString())
            AppPaths.saveEditor(editor)
        }

        /**
         * Updates the in-memory estimation and persists be.toString(); getEstimation rebuilds it
         * through the BatteryEstimate(String) constructor, so that constructor must accept
         * whatever toString produces.
         */
        @JvmStatic
        fun setEstimation(context: Context, be: BatteryEstimate) {
            estimation = be
            val prefs = AppPaths.getPrefs()
            val editor: PrefsEditor = PrefsEditor(prefs)
            editor.putString(context.getString(R.string.DATA_ESTIMATION), be.toString())
            AppPaths.saveEditor(editor)
        }

        /**
         * The special flag appends .special to the key, so the two graph selections are stored
         * apart; getGraphShow reads the same pair of keys.
         */
        @JvmStatic
        fun setShowGraph2(context: Context, selection: Int, special: Boolean) {
            val prefs = AppPaths.getPrefs()
            val editor: PrefsEditor = PrefsEditor(prefs)
            editor.putString(
                context.getString(R.string.PREFSKEY_SHOW_GRAPH2) + (if (special) ".special" else ""),
                selection.toString()
            )
            AppPaths.saveEditor(editor)
        }

        /**
         * n equal to 0 selects the first graph; any other value, not only 1, writes the second
         * graph's key.
         */
        @JvmStatic
        fun setGraphAutoScale(n: Int, enable: Boolean) {
            val prefs = AppPaths.getPrefs()
            val editor: PrefsEditor = PrefsEditor(prefs)
            if (n == 0) editor.putBoolean("graph1AS", enable)
            else editor.putBoolean("graph2AS", enable)
            AppPaths.saveEditor(editor)
        }

        @JvmStatic
        fun setGraphThemeColor(enable: Boolean) {
            val prefs = AppPaths.getPrefs()
            val editor: PrefsEditor = PrefsEditor(prefs)
            editor.putBoolean("graphThemeColor", enable)
            AppPaths.saveEditor(editor)
        }

        @JvmStatic
        fun setHistoryFull(enable: Boolean) {
            val prefs = AppPaths.getPrefs()
            val editor: PrefsEditor = PrefsEditor(prefs)
            editor.putBoolean("historyFul", enable)
            AppPaths.saveEditor(editor)
        }

        @JvmStatic
        fun setOverrideCapacity(context: Context, override: Int) {
            val editor: PrefsEditor = AppPaths.getEditor()
            editor.putString(context.getString(R.string.PREFSKEY_OVERRIDECAPACITY), override.toString())
            AppPaths.saveEditor(editor)
            SchedulerTask(context, 1)
        }

        /**
         * Writes the raw override text without checking it; it is only parsed later by
         * getMaOverride, after _65W is stripped.
         */
        @JvmStatic
        fun setMaOverrideText(context: Context, text: String?) {
            val editor: PrefsEditor = AppPaths.getEditor()
            editor.putString(context.getString(R.string.PREFSKEY_MA_OVERRIDE), text)
            AppPaths.saveEditor(editor)
        }

        /**
         * Chooses the foreground start call by platform level. API 34 and newer, and API 29
         * through 33, go through ForegroundCompat with the service type; older releases call the
         * two-argument startForeground, which takes no type.
         */
        @JvmStatic
        fun startForegroundCompat(service: Service, serviceId: Int, notification: Notification?, foregroundServiceType: Int) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                ForegroundCompat.startForeground34(service, serviceId, notification, foregroundServiceType)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ForegroundCompat.startForeground29(service, serviceId, notification, foregroundServiceType)
            } else {
                service.startForeground(serviceId, notification)
            }
        }

        @JvmStatic
        fun canonicalizeHost(host: String): String? {
            if (":" in host) {
                val inetAddress =
                    if (host.startsWith("[") && host.endsWith("]")) {
                        parseInetAddress(1, host, host.length - 1)
                    } else {
                        parseInetAddress(0, host, host.length)
                    }
                if (inetAddress == null) return null
                val address = inetAddress.address
                // A 16-byte result is printed as compressed hex groups. InetAddress.getByAddress
                // returns a 4-byte address when the 16 bytes form an IPv4-mapped address, and that
                // case is printed in dotted form.
                if (address.size == 16) return inet6AsCanonicalHostname(address)
                if (address.size == 4) return inetAddress.hostAddress // an IPv4-mapped address
                // parseInetAddress always passes a 16-byte array to getByAddress, so any other
                // length is treated as an impossible state.
                throw AssertionError("Invalid IPv6 address: '$host'")
            }

            try {
                // IDN.toASCII throws IllegalArgumentException for names it cannot convert, and the
                // catch below turns that into null.
                val result: String = IDN.toASCII(host)
                val lowercase: String = result.lowercase(
                    Locale.US
                )
                // An empty name after conversion is not a host.
                if (lowercase.isEmpty()) return null

                // Confirm that the IDN ToASCII result doesn't contain any illegal characters.
                if (containsInvalidHostnameAsciiCodes(lowercase)) return null
                return lowercase
            } catch (e: IllegalArgumentException) {
                return null
            }
        }

        /**
         * Reports true at the first control character up to U+001F, at any character from U+007F
         * upward, or at one of the listed delimiters; a string without them, including an empty
         * one, reports false.
         */
        private fun containsInvalidHostnameAsciiCodes(hostnameAscii: String): Boolean {
            var i = 0
            while (i < hostnameAscii.length) {
                val c: Char = hostnameAscii.get(i)
                // Control and non-ASCII characters are not allowed.
                if (c <= '\u001f' || c >= '\u007f') {
                    return true
                }
                // Characters that are not allowed in a host name.
                if (" #%/:?@[\\]".indexOf(c) != -1) {
                    return true
                }
                i++
            }
            return false
        }

        @JvmStatic
        @Synchronized
        fun getDeviceId(context: Context): String? {
            if (deviceId == null) {
                val contentResolver: ContentResolver? = context.contentResolver
                var id: String? = if (contentResolver == null) {
                    null
                } else {
                    Settings.Secure.getString(contentResolver, "android_id")
                }
                if (id == null || WidgetManager.isEmulator()) {
                    id = "emulator"
                }
                // hash the identifier, retrying a few times if MD5 is not available
                var attempt = 0
                while (true) {
                    // At most three attempts: each NoSuchAlgorithmException counts one and loops.
                    // After the third, or after an ArithmeticException, control falls through to
                    // the assignment below the try.
                    if (attempt < 3) {
                        try {
                            val digest = MessageDigest.getInstance("MD5")
                            digest.update(id!!.toByteArray())
                            // BigInteger(1, ...) makes the digest a positive number, and %032X
                            // prints it in upper-case hex zero-padded to 32 digits, the full
                            // 128-bit MD5 width, so leading zero bytes are kept.
                            id = String.format("%032X", BigInteger(1, digest.digest()))
                            break
                        } catch (e: NoSuchAlgorithmException) {
                            attempt++
                            continue
                        } catch (e: ArithmeticException) {
                        }
                    }
                    id = ""
                    break
                }
                deviceId = id
            }
            return deviceId
        }

        /**
         * hex selects the hexadecimal codec, rebuilt from its own alphabet with no padding
         * character when it has one, so hex output never carries padding; otherwise
         * Codecs.base64UrlCodec is returned as it is.
         */
        @JvmStatic
        fun getCodec(hex: Boolean): Codec {
            if (hex) {
                val encoding = Codecs.hexCodec
                if (encoding.paddingChar == null) {
                    return encoding
                }
                return Codec(encoding.alphabet, null)
            } else {
                return Codecs.base64UrlCodec
            }
        }

        /**
         * Returns silently when 0 <= index < size. Otherwise it throws IndexOutOfBoundsException,
         * except that a non-negative index with a negative size throws IllegalArgumentException
         * instead. For example, index 5 with size 3 selects the must-be-less-than-size template,
         * and index -1 selects the must-not-be-negative one whatever the size.
         */
        @JvmStatic
        fun checkIndex(index: Int, size: Int) {
            if (index >= 0 && index < size) {
                return
            }
            val message: String
            if (index >= 0) {
                if (size < 0) {
                    throw IllegalArgumentException("negative size: $size")
                }
                message = NumberParser.lenientFormat("%s (%s) must be less than size (%s)", "index", index, size)
            } else {
                message = NumberParser.lenientFormat("%s (%s) must not be negative", "index", index)
            }
            throw IndexOutOfBoundsException(message)
        }

        /**
         * Copies values from source into the builder held by target, one value per step. Each step
         * reads one value, calls builder.b() and passes the value to one kv0 method; the order of
         * the steps is kept as written.
         */
        @JvmStatic
        fun copyRequestFields(target: mv0, source: mi3) {
            val info = source.a
            val builder = target.a

            val adUnitId = info.a
            builder.b()
            (builder.b as kv0).s(adUnitId)

            val adSize = info.b
            builder.b()
            (builder.b as kv0).c(adSize)

            val token = info.g
            builder.b()
            (builder.b as kv0).r(token)

            val request = source.b.b
            builder.b()
            (builder.b as kv0).l(request)

            val adStringBundles = source.c.d
            builder.b()
            (builder.b as kv0).m(adStringBundles)

            builder.b()
            (builder.b as kv0).n("")

            val extras = source.b.e
            builder.b()
            kv0.y(builder.b as kv0, extras)

            val bundle = source.d.c
            builder.b()
            (builder.b as kv0).h(bundle)

            val neighboringContentURLs = source.d.b
            builder.b()
            (builder.b as kv0).b(neighboringContentURLs)

            // The last value goes through StringFormat.ordinalOf and then MiscHelpers.getNumber
            // before it is passed on.
            val centerVerticalBias = StringFormat.ordinalOf(info.c)
            builder.b()
            kv0.v(builder.b as kv0, MiscHelpers.getNumber(centerVerticalBias))
        }

        /**
         * Accepts 0 <= startIndex <= endIndex <= size. On failure, the message blames the start
         * index if it lies outside 0..size, then the end index if it does, and only then the
         * order. For start 2, end 1 and size 5, both indexes are in range, so the end-before-start
         * message is used.
         */
        @JvmStatic
        fun checkRangeIndexes(startIndex: Int, endIndex: Int, size: Int) {
            if (startIndex < 0 || endIndex < startIndex || endIndex > size) {
                throw IndexOutOfBoundsException(
                    if (startIndex < 0 || startIndex > size)
                        formatIndexMessage(
                            startIndex, "start index", size
                        )
                    else if (endIndex < 0 || endIndex > size)
                        formatIndexMessage(
                            endIndex, "end index", size
                        )
                    else NumberParser.lenientFormat(
                        "end index (%s) must not be less than start index (%s)", endIndex, startIndex
                    )
                )
            }
        }

        /**
         * An empty result from non-empty text is treated as a decode failure: it is logged and
         * null is returned. Empty text skips that check and returns whatever the codec yields.
         */
        @JvmStatic
        fun decodeBytes(value: String, hex: Boolean): ByteArray? {
            val bytes = getCodec(hex).decode(value)
            if (bytes.size == 0 && value.length > 0) {
                Logger2.error("Unable to decode $value")
                return null
            }
            return bytes
        }

        /**
         * Only builds the message, and the caller throws it. A negative index is reported first
         * even when size is also negative; a negative size with a valid index throws
         * IllegalArgumentException right here.
         */
        @JvmStatic
        fun formatIndexMessage(index: Int, desc: String, size: Int): String {
            return when {
                index < 0 -> NumberParser.lenientFormat("%s (%s) must not be negative", desc, index)
                size < 0 -> throw IllegalArgumentException("negative size: $size")
                else -> NumberParser.lenientFormat("%s (%s) must not be greater than size (%s)", desc, index, size)
            }
        }

        /**
         * The null key is checked first, so when both key and value are null the key message is
         * the one thrown.
         */
        @JvmStatic
        fun checkEntryNotNull(key: Any?, value: Any?) {
            if (key == null) {
                throw NullPointerException("null key in entry: null=$value")
            }
            if (value == null) {
                throw NullPointerException("null value in entry: $key=null")
            }
        }

        @JvmStatic
        fun checkNonNegative(value: Int, name: String) {
            if (value < 0) {
                throw IllegalArgumentException("$name cannot be negative but was: $value")
            }
        }

        /**
         * The null case is left to Errors.nullPointer with the caller's message, which may itself
         * be null.
         */
        @JvmStatic
        fun checkNotNull(value: Any?, message: String?) {
            if (value != null) {
                return
            }
            Errors.nullPointer(message)
        }

        /**
         * Copies one file, or creates one directory, from src to dst, using Java streams when it
         * can and lib3c_root otherwise. Returns false only when no stream could be opened and the
         * pair does not need root on both sides, or when a root copy is needed but no root is
         * available. The caller supplies the buffer, which is reused for every read.
         */
        @JvmStatic
        fun copyFile(context: Context, src: BackupEntry, dst: BackupEntry, task: TaskBase?, buffer: ByteArray): Boolean {
            Log.w(TAG, "Copying file " + src.getDisplayPath() + " to " + dst.getDisplayPath())
            val path = src.getDisplayPath()
            // src is cast to ShellFile unconditionally, so every src passed here must be a
            // ShellFile; dst is cast only in the directory branch.
            val _src = src as ShellFile
            // Directories are only created, never filled, and this branch returns true whatever
            // the creation attempts report.
            if (_src.isDirectory()) {
                val _dst = dst as ShellFile
                if (!dst.exists() && !_dst.mkdirs()) {
                    Log.w(TAG, "Failed to create directories for " + dst.getPath())
                    // When mkdirs fails, the root helpers are tried. If either the root mkdirs or
                    // the root chmod reports failure, the same two commands run as a RootShell
                    // script, with 15000 passed to execute.
                    if (!lib3c_root.mkdirs(dst.getPath())
                        || !lib3c_root.chmod(true, false, "777", dst.getPath())
                    ) {
                        // do it from scripts if direct access is not allowed
                        val commands = (
                                "mkdir " + ScalarHelper.shellEscape(dst.getPath()) + "\n" +
                                        "chmod 777 " + ScalarHelper.shellEscape(dst.getPath()) + "\n"
                                )
                        RootShell(commands, true).execute(15000)
                        return true
                    }
                }
                return true
            }
            var fin: InputStream? = src.getInputStream()
            var tempSrc: ShellFile? = null
            // When the source needs root and no stream opened, it is first copied with root into
            // /data/local/tmp under its own name and read from there; every return below deletes
            // that copy.
            if (src.needsRoot() && fin == null) {
                // copy the source to a readable location with root
                tempSrc = FileFactory.getFile("/data/local/tmp/" + src.getName())
                lib3c_root.copyFile(src.getPath(), tempSrc.getPath())
                fin = tempSrc.getInputStream()
            }
            var fout: OutputStream? = dst.getOutputStream()
            var tempDst: BackupEntry? = null
            // Java writes straight to dst when dst opened a stream, or when the source needs root
            // and is not a ProtectedFile; fout may still be null in that second case, and the
            // branches below then treat the copy as root-only. Every other case writes to a
            // temporary file from TempFiles.getTempFor, which is moved into place with root at the
            // end.
            if ((src.needsRoot() && _src !is ProtectedFile) || fout != null) {
                // copy content using java to the final dst
            } else {
                // create a temp file dst to write content so we can copy it with root
                tempDst = TempFiles.getTempFor(
                    context, dst, dst
                )
                fout = tempDst!!.getOutputStream()
            }
            var erred = false
            if (fin != null && fout != null) {
                try {
                    val length = src.length()
                    var written: Long = 0
                    var last_update: Long = 0
                    var l: Int
                    while ((fin.read(buffer, 0, buffer.size)
                            .also { l = it }) != -1
                    ) {
                        // canceled
                        if (task != null && task.future
                                .isCancelled
                        ) {
                            // On cancellation, both streams are closed and dst plus any temporary
                            // files are deleted, so no partial copy is left behind.
                            fin.close()
                            fout.close()
                            dst.delete()
                            tempDst?.delete()
                            tempSrc?.delete()
                            return true
                        }
                        fout.write(buffer, 0, l)
                        written += l.toLong()
                        val now = Date().time
                        // Progress is reported at most once every 250 milliseconds of wall-clock
                        // time, plus once when written reaches length, so the final chunk always
                        // shows completion.
                        if (last_update < now - 250 || length <= written) {
                            var divider = 1
                            var prec = 2
                            // Files above 1 MiB are reported in KiB with precision 3, which also
                            // keeps the Int conversions in range; a 5 MiB file reports a total of
                            // 5120. Smaller files report raw bytes with precision 2.
                            if (length > 1024 * 1024) {
                                divider = 1024
                                prec = 3
                            }
                            if (task != null) {
                                task.precision = prec
                                task.updateProgress((length / divider).toInt(), path, (written / divider).toInt())
                            }
                            last_update = now
                        }
                    }
                } catch (e: Exception) {
                    Log.w(
                        TAG, "Failed to copy: " + src.getDisplayPath() + " - " + src.needsRoot() + " / " + dst.needsRoot(),
                        e
                    )
                    // A stream failure only triggers the root fallback when both sides need root;
                    // otherwise it is logged and execution continues with the steps below.
                    if (src.needsRoot() && dst.needsRoot()) erred = true
                } finally {
                    try {
                        fin.close()
                    } catch (e: Exception) {
                    }
                    try {
                        fout.close()
                    } catch (e: Exception) {
                    }
                }
            } else if (src.needsRoot() && dst.needsRoot()) {
                // No usable streams, but both sides need root: the copy is left to the lib3c_root
                // fallback below.
                Log.w(
                    TAG, "Cannot copy without root: " + src.getDisplayPath() + " with files " + fin + " / " + fout +
                            " / " + src.needsRoot() + " / " + dst.needsRoot()
                )
                try { fin?.close() } catch (e: Exception) { }
                try { fout?.close() } catch (e: Exception) { }
                erred = true
            } else {
                // No streams and no root requirement on both sides means nothing can copy the
                // file, so the temporary files are removed and false is returned.
                try { fin?.close() } catch (e: Exception) { }
                try { fout?.close() } catch (e: Exception) { }
                tempDst?.delete()
                tempSrc?.delete()
                return false
            }

            // check canceled
            if (task != null && task.future.isCancelled) {
                tempDst?.delete()
                tempSrc?.delete()
                return true
            }

            // copy with root if the java copy could not be done
            if (erred) {
                // The fallback needs either the rooted flag or an open root shell; without either,
                // the temporary files are removed and false is returned.
                if (lib3c_root.rooted || lib3c_root.hasRootShell()) {
                    lib3c_root.copyFile(src.getCanonicalPath(), dst.getCanonicalPath())
                } else {
                    Log.e(
                        TAG, "No root to copy file requiring root (" + src.getCanonicalPath() + ")"
                    )
                    tempDst?.delete()
                    tempSrc?.delete()
                    return false
                }
            }

            // clean source if needed, proceed with dest
            tempSrc?.delete()

            // Move from destination temp if needed
            if (tempDst != null) {
                Log.w(
                    TAG, "Moving file " + tempDst.getDisplayPath() + " to " + dst.getDisplayPath()
                )
                // If the root move fails, the temporary file is copied and then deleted instead;
                // both outcomes return true.
                if (!lib3c_root.move(tempDst.getPath(), dst.getCanonicalPath())) {
                    lib3c_root.copyFile(tempDst.getPath(), dst.getCanonicalPath())
                    lib3c_root.deleteFile(tempDst.getPath(), false)
                    return true
                }
            }
            return true
        }

        /**
         * SHA-256 and EXTENDED OIDs are supported. Any other OID is reported through
         * failUnrecognized and returns null.
         */
        @JvmStatic
        fun getDigestCalculator(pbits: Int, aid: AlgorithmId): Digest? {
            val digest: Digest
            if (aid == DigestOids.sha256) {
                digest = DefaultDigest()
            } else {
                if (aid != DigestOids.EXTENDED) {
                    ParseErrors.failUnrecognized(aid, "unrecognized digest OID: ")
                    return null
                }
                digest = BoundedBuffer(256)
            }
            // EXTENDED digests are always wrapped. A SHA-256 digest is returned bare only when its
            // own size already equals pbits.
            if (DigestOids.EXTENDED != aid && digest.getDigestSize() == pbits) {
                return digest
            }

            // wrap the digest to get the requested size
            return TruncatedDigest(pbits, digest)
        }

        /**
         * Writes the files and directories listed in job into a ZIP archive, reporting progress
         * through task and stopping when task.future is cancelled. Output goes to job.outputStream
         * when set, otherwise to job.file, through a root temporary file when direct access fails.
         * A failure during setup retries once in the application data directory and copies the
         * result back. Returns false on cancellation, on a failure while adding entries, or when a
         * file outside a cache/ path could not be read.
         */
        @JvmStatic
        fun createZip(context: Context, job: ZipJob, task: TaskBase): Boolean {
            // show message
            task.updateProgress(100, "Creating " + (job.file as BackupEntry).getName(), 0)

            // remember the thread
            val t = task.future

            // check canceled
            if (t.isCancelled) {
                return false
            }

            // selected holds the entries picked directly, and entries holds the list to archive;
            // entries is cast to a mutable list because the walk below appends to it.
            val selected = job.selected as ArrayList<*>
            @Suppress("UNCHECKED_CAST")
            val to_add = job.entries as ArrayList<ZipEntryInfo>
            if (t.isCancelled) {
                return false
            }

            // create the ZIP
            var zipFos: ZipOutputStream? = null
            try {
                try {
                    // may be direct or temp file
                    var fos = job.outputStream as OutputStream?
                    var temp: BackupEntry? = null
                    if (fos == null) {
                        // sub-dirs may not exist when creating an archive in backup
                        if (job.file != null) {
                            // Missing parent directories of the archive are created first, so
                            // opening its stream can succeed.
                            val parent = FileFactory.getFile((job.file as BackupEntry).getParent().getPath())
                            if (!parent.exists()) {
                                parent.mkdirs()
                            }

                            // try direct access
                            fos = FileFactory.getFile((job.file as BackupEntry).getPath()).getOutputStream()

                            // try temp file with root
                            if (fos == null && lib3c_root.rooted) {
                                // The temporary archive is written by the app itself and moved or
                                // copied into job.file only after the zip stream is closed.
                                temp = TempFiles.getTempFile(context, FileFactory.getFile((job.file as BackupEntry).getPath()))
                                fos = temp!!.getOutputStream()
                            }
                        }
                    }

                    // create a zip output stream
                    val zos = ZipOutputStream(BufferedOutputStream(fos, 10240))
                    zipFos = zos

                    // One 1 MiB buffer is shared by the content copy of every entry.
                    val buffer = ByteArray(1048576)

                    // first, add the content of protected sub-dirs
                    val length = selected.size
                    var i = 0
                    // The bound to_add.size is read again on every pass while children are
                    // appended, so subdirectories added here are expanded later in turn. This
                    // walks the tree breadth-first until no new directories appear.
                    while (i < to_add.size) {
                        val info = to_add[i]
                        val zip_parent = info.zipPath
                        val parent = info.file.getPath()
                        val file = info.file as ShellFile
                        // Only directories whose canonical path equals their absolute path are
                        // expanded, and the same test below keeps child directories whose two
                        // paths differ out of the list.
                        if (file.isDirectory() && info.file.getCanonicalPath() == info.file.getAbsolutePath()) {
                            val children = file.listFiles()
                            if (children != null) {
                                children@ for (child in children) {
                                    // skip files that are selected directly
                                    for (j in 0 until length) {
                                        // Children that match any selected entry by isSameFile are
                                        // skipped by the walk.
                                        if (child.isSameFile(selected[j] as BackupEntry)) {
                                            continue@children
                                        }
                                    }

                                    // add to the list
                                    val toAdd = child as ShellFile
                                    // Children that are neither directories nor regular files are
                                    // dropped.
                                    if (!toAdd.isDirectory() && !toAdd.isFile()) {
                                        continue
                                    }
                                    if (toAdd.isDirectory() && toAdd.getCanonicalPath() != toAdd.getAbsolutePath()) {
                                        continue
                                    }
                                    if (zip_parent != null) {
                                        // A child's archive path is its parent's zip path plus the
                                        // child's path after the parent path; with zip path docs
                                        // and parent /sdcard/Docs, the child /sdcard/Docs/a.txt
                                        // becomes docs/a.txt. Without a zip path, the name comes
                                        // from the prefix rule below.
                                        to_add.add(ZipEntryInfo(zip_parent + toAdd.getPath().substring(parent.length), toAdd))
                                    } else {
                                        to_add.add(ZipEntryInfo(null, toAdd))
                                    }
                                }
                            }
                        }
                        i++
                    }

                    val count = to_add.size
                    var result = true
                    var tmp: BackupEntry? = null
                    var bis: BufferedInputStream? = null
                    var cancelled = false
                    try {
                        // length of the common parent path removed from entry names
                        var prefix: Int
                        // prefix is the length of the first entry's parent directory path,
                        // including its final '/', and it is cut from every entry that has no zip
                        // path. For a first entry /sdcard/Docs/a.txt it is 13, so
                        // /sdcard/Docs/sub/b is stored as sub/b.
                        if (count != 0) {
                            prefix = to_add[0].file.getPath().lastIndexOf('/') + 1
                            if (prefix == -1) {
                                prefix = 0
                            }
                        } else {
                            prefix = 1
                        }

                        // Each pass checks cancellation before touching the next entry; a
                        // cancelled run closes the stream after the loop and returns false.
                        for (fileIndex in 0 until count) {
                            if (t.isCancelled) {
                                cancelled = true
                                break
                            }
                            val info = to_add[fileIndex]
                            val path = info.file

                            // skip the archive itself
                            if (path.isSameFile(job.file as BackupEntry)) {
                                continue
                            }
                            val file = path as ShellFile
                            // Directory entries get a trailing '/' so that ZIP readers treat them
                            // as folders; errors while writing them are ignored and do not change
                            // the result.
                            if (file.isDirectory()) {
                                // add directory entry, failures are ignored
                                try {
                                    val zip_path = info.zipPath
                                    val entry = if (zip_path != null) {
                                        if (zip_path.endsWith("/")) ZipEntry(info.zipPath) else ZipEntry(info.zipPath + "/")
                                    } else {
                                        ZipEntry(path.getPath().substring(prefix) + "/")
                                    }
                                    zos.putNextEntry(entry)
                                    zos.closeEntry()
                                } catch (e: Exception) {
                                }
                                continue
                            }
                            // Anything that is not a regular file is skipped here, and so are
                            // links.
                            if (!file.isFile()) {
                                continue
                            }
                            if (file.isLink()) {
                                continue
                            }

                            val size = path.length()
                            task.updateProgress(100, path.getDisplayPath(), 0)
                            // The primary progress tracks this file, and the secondary progress
                            // the entry index out of count.
                            task.updateSecondaryProgress(count, null, fileIndex)
                            val input = path.getInputStream()
                            val reader: BufferedInputStream
                            // Files the app can open are streamed directly through a 1 MiB buffer;
                            // others are first copied to a temporary file with root.
                            if (input != null) {
                                reader = BufferedInputStream(input, 1048576)
                            } else {
                                // copy the protected file to a temporary file with root
                                var copy: BackupEntry = TempFiles.getTempFor(
                                    context, path, FileFactory.getFile((job.file as BackupEntry).getPath())
                                )
                                tmp = copy
                                // ':' and '\' in the temporary path are replaced by '_' before it
                                // is used.
                                if (copy.getPath().contains(":") || copy.getPath().contains("\\")) {
                                    copy = FileFactory.getFile(copy.getPath().replace(":", "_").replace("\\", "_"))
                                    tmp = copy
                                }
                                // After the root copy, ownership is set to the app's own uid and
                                // the mode to 777 so the app can open the copy; copies under /data
                                // also get restoreContext.
                                if (path.isValid()) {
                                    val tmpPath = copy.getAbsolutePath()
                                    val uid = context.applicationInfo.uid
                                    lib3c_root.copyFile(path.getAbsolutePath(), tmpPath)
                                    lib3c_root.chown(true, false, uid.toString(), uid.toString(), tmpPath)
                                    lib3c_root.chmod(true, false, "777", tmpPath)
                                    if (copy.getPath().startsWith("/data")) {
                                        lib3c_root.restoreContext(tmpPath)
                                    }
                                }
                                // If no copy appeared, the file is not archived. An invalid link
                                // target only logs a warning; any other failure marks the archive
                                // as failed unless the path contains cache/.
                                if (!copy.exists()) {
                                    if (!file.isDirectory()) {
                                        if (!file.isFile()) {
                                            val zip_path = info.zipPath
                                            val entry = if (zip_path == null) {
                                                ZipEntry(path.getPath().substring(prefix) + "/")
                                            } else if (zip_path.endsWith("/")) {
                                                ZipEntry(info.zipPath)
                                            } else {
                                                ZipEntry(info.zipPath + "/")
                                            }
                                            try {
                                                zos.putNextEntry(entry)
                                            } catch (e: Exception) {
                                            }
                                            zos.closeEntry()
                                            continue
                                        }
                                    }
                                    if (file.isFile()) {
                                        if (file.isLink() && !path.getLinkTarget().exists()) {
                                            Log.w(TAG, "File " + copy.getAbsolutePath() + " not stored - invalid link")
                                        } else {
                                            Log.e(
                                                TAG,
                                                "Failed to store " + copy.getAbsolutePath() + " - link " + file.isLink() +
                                                        " valid " + path.isValid() + " exists " + path.getLinkTarget().exists() +
                                                        " path " + path.getCanonicalPath() + " temporary path " + copy.getPath()
                                            )
                                            // failures on cache files do not fail the archive
                                            if (!path.getPath().lowercase(Locale.getDefault()).contains("cache/")) {
                                                result = false
                                            }
                                        }
                                    }
                                    continue
                                }
                                reader = BufferedInputStream(copy.getInputStream(), 1048576)
                            }
                            // bis tracks the open reader so the outer catch blocks can close it.
                            // The entry name is the file path minus prefix when there is no zip
                            // path, otherwise the zip path as given.
                            bis = reader

                            // add the file content
                            val entry = if (info.zipPath == null) {
                                ZipEntry(path.getPath().substring(prefix))
                            } else {
                                ZipEntry(info.zipPath)
                            }
                            try {
                                zos.putNextEntry(entry)
                                var written: Long = 0
                                // Content is copied in reads of up to 1 MiB, with progress after
                                // every read: in KiB with precision 3 for files above 1 MiB, in
                                // bytes with precision 2 otherwise.
                                while (true) {
                                    val read = reader.read(buffer, 0, 1048576)
                                    if (read == -1) {
                                        zos.closeEntry()
                                        break
                                    }
                                    written += read.toLong()
                                    zos.write(buffer, 0, read)
                                    if (size > 1048576) {
                                        task.precision = 3
                                        task.updateProgress((size / 1024).toInt(), path.getDisplayPath(), (written / 1024).toInt())
                                    } else {
                                        task.precision = 2
                                        task.updateProgress(size.toInt(), path.getDisplayPath(), written.toInt())
                                    }
                                }
                            } catch (e: Exception) {
                                // A failure inside one entry is logged and the loop moves on; it
                                // does not set result to false.
                                Log.e(TAG, "Failed to add content file " + entry.name, e)
                            }
                            reader.close()
                            bis = null
                            // The temporary copy for each file is deleted as soon as its content
                            // is written, so at most one exists at a time.
                            if (tmp != null) {
                                tmp.delete()
                                tmp = null
                            }
                        }
                    } catch (e: Exception) {
                        // Any other Exception abandons the archive: the open reader and the zip
                        // stream are closed, the temporary copy is deleted, and false is returned.
                        Log.e(TAG, "Failed to add ZIP content ", e)
                        if (bis != null) {
                            try {
                                bis.close()
                            } catch (e2: IOException) {
                            }
                        }
                        try {
                            zos.close()
                        } catch (e2: IOException) {
                        }
                        tmp?.delete()
                        return false
                    } catch (e: Throwable) {
                        // Throwables that are not Exceptions get the same cleanup but are
                        // rethrown.
                        if (bis != null) {
                            try {
                                bis.close()
                            } catch (e2: IOException) {
                            }
                        }
                        try {
                            zos.close()
                        } catch (e2: IOException) {
                        }
                        tmp?.delete()
                        throw e
                    }

                    if (cancelled) {
                        try {
                            zos.close()
                        } catch (e: IOException) {
                        }
                        tmp?.delete()
                        return false
                    }

                    // The zip stream is closed before the temporary archive is moved, because
                    // ZipOutputStream writes the archive's central directory when it finishes.
                    try {
                        zos.close()
                    } catch (e: IOException) {
                    }
                    tmp?.delete()

                    // move the temporary archive to its destination
                    if (temp != null) {
                        // A destination that does not need root is reached through copyFile with a
                        // fresh 1 MiB buffer, and that copy's outcome is returned. Otherwise the
                        // temporary archive is moved with root, and the move's outcome becomes the
                        // return value.
                        if (!(job.file as BackupEntry).needsRoot()) {
                            val copied = copyFile(context, temp, job.file as BackupEntry, null, ByteArray(1048576))
                            temp.delete()
                            return copied
                        }
                        result = lib3c_root.move(temp.getPath(), (job.file as BackupEntry).getPath())
                    }
                    return result
                } catch (e: Exception) {
                    // retry in the application data folder and copy the archive with root
                    val zipPath = (job.file as BackupEntry).getPath()
                    // The retry writes to the app's data directory under the same file name. It
                    // only runs when the device is rooted and the archive was not already there,
                    // so the recursive call cannot retry again. On success, the local archive is
                    // copied to the original path with copyFile and then deleted.
                    val localPath = context.applicationInfo.dataDir + "/" + (job.file as BackupEntry).getName()
                    if (zipPath != localPath && lib3c_root.rooted) {
                        job.file = FileFactory.getFile(localPath)
                        if (createZip(context, job, task)) {
                            val local = FileFactory.getFile(localPath)
                            val copied = copyFile(context, local, FileFactory.getFile(zipPath), task, ByteArray(1048576))
                            local.delete()
                            return copied
                        }
                    }
                    Log.e(TAG, "Failed to create ZIP content", e)
                    return false
                }
            } catch (e: Exception) {
                Log.e(TAG, "Failed to create ZIP file", e)
                return false
            } finally {
                try {
                    // Closes the zip stream on every exit, including paths that closed it already.
                    zipFos?.close()
                } catch (e: IOException) {
                }
            }
        }

        /**
         * Parses the IPv6 literal between pos and limit into 16 bytes, returning null for
         * malformed input rather than throwing. Groups of one to four hex digits fill the array
         * two bytes at a time. '::' records where omitted zero groups go, and a trailing dotted
         * IPv4 part fills four bytes.
         */
        @JvmStatic
        fun parseInetAddress(pos: Int, input: String, limit: Int): InetAddress? {
            val address = ByteArray(16)
            var b = 0
            var compress = -1
            var groupOffset = -1
            var i = pos

            while (i < limit) {
                if (b == address.size) {
                    return null // Too many groups.
                }

                // Read a delimiter.
                val next = i + 2
                // '::' reserves one zero group at once by advancing b, and compress marks where
                // the groups after it begin; input that ends in '::' stops the loop here.
                if (next <= limit && input.startsWith("::", i)) {
                    // Compression "::" delimiter.
                    if (compress != -1) {
                        return null // Multiple "::" delimiters.
                    }
                    b += 2
                    compress = b
                    if (next == limit) break
                    groupOffset = next
                } else {
                    // Before the first group no delimiter is needed. After it, a ':' is skipped
                    // and a '.' switches to the embedded IPv4 parser.
                    if (b != 0) {
                        if (input.startsWith(":", i)) {
                            i++ // Skip past colon
                        } else {
                            if (input.startsWith(".", i)) {
                                // An embedded IPv4 address ends the input.
                                var addressOffset = b - 2
                                val addressOffsetStart = addressOffset
                                var p = groupOffset
                                while (p < limit) {
                                    if (addressOffset == address.size) return null
                                    if (addressOffset != addressOffsetStart) {
                                        if (input[p] != '.') return null
                                        p++
                                    }
                                    var value = 0
                                    var q = p
                                    while (q < limit) {
                                        val c = input[q]
                                        if (c < '0' || c > '9') break
                                        if (value == 0 && p != q) return null // Reject leading zeros.
                                        value = value * 10 + c.code - '0'.code
                                        if (value > 255) return null
                                        q++
                                    }
                                    if (q - p == 0) return null
                                    address[addressOffset] = value.toByte()
                                    addressOffset++
                                    p = q
                                }
                                // Exactly four octets must have been read, so b moves past two
                                // groups in total; any other count falls through to the null
                                // return.
                                if (addressOffset == b + 2) {
                                    b += 2
                                    break
                                }
                            }
                            return null // Wrong delimiter.
                        }
                    }
                    // groupOffset marks where the next hex group starts; right after '::' it was
                    // already set to the position following the delimiter.
                    groupOffset = i
                }

                // Read a group, one to four hex digits.
                var group: Int = 0
                i = groupOffset
                while (i < limit) {
                    val hexDigit = HexUtil.parseHexDigit(input.get(i))
                    if (hexDigit == -1) break
                    // Digits beyond the fourth still accumulate here, but the length check below
                    // rejects the group.
                    group = (group shl 4) + hexDigit
                    i++
                }
                val groupLength = i - groupOffset
                if (groupLength == 0 || groupLength > 4) return null // Group is the wrong size.

                // We've successfully read a group. Assign its value to our byte array.
                address[b++] = ((group ushr 8) and 0xff).toByte()
                address[b++] = (group and 0xff).toByte()
            }

            // All done. If compression happened, we need to move bytes to the right place in the
            // address. If compression didn't happen, the input wasn't the right size.
            if (b != address.size) {
                if (compress == -1) return null // Input was the wrong size.
                // Example: for 1::2, bytes 0-1 hold 1, '::' reserves bytes 2-3, and the 2 lands in
                // bytes 4-5, so b ends at 6 with compress 4. The two bytes from offset 4 move to
                // 14-15, and bytes 4 through 13 are zeroed.
                System.arraycopy(
                    address,
                    compress,
                    address,
                    address.size - (b - compress),
                    b - compress
                )
                Arrays.fill(address, compress, compress + (address.size - b), 0.toByte())
            }

            return InetAddress.getByAddress(address)
        }

        /**
         * Formats a 16-byte address as colon-separated hex groups written through writeHex,
         * replacing the first longest run of at least two zero groups with '::'.
         */
        private fun inet6AsCanonicalHostname(address: ByteArray): String {
            // Go through the address looking for the longest run of 0s. Each group is 2-bytes.
            var longestRunOffset: Int = -1
            var longestRunLength: Int = 0
            var i: Int = 0
            while (i < address.size) {
                val currentRunOffset: Int = i
                while (i < 16 && address[i].toInt() == 0 && address[i + 1].toInt() == 0) {
                    i += 2
                }

                val currentRunLength: Int = i - currentRunOffset
                // Runs are measured in bytes, so >= 4 means at least two zero groups, and a single
                // zero group is printed as a group. The strict comparison keeps the earlier run on
                // ties; for 2001:db8:0:0:1:0:0:1, the run at bytes 4-7 wins.
                if (currentRunLength > longestRunLength && currentRunLength >= 4) {
                    longestRunOffset = currentRunOffset
                    longestRunLength = currentRunLength
                }
                // Steps past the group that ended the run, which is non-zero, so the next run is
                // measured from the group after it.
                i += 2
            }

            // Emit each 2-byte group in hex, separated by ':'. If we found a run of zeroes, omit the
            // longest run, and include a '::' separator on both sides.
            val result: Buffer2 = Buffer2()
            i = 0
            while (i < address.size) {
                // The run writes one ':' here, and the next group writes the second ':' before
                // itself. A run at the end has no next group, so the second ':' is written here; a
                // run at the start yields a leading '::' the same way.
                if (i == longestRunOffset) {
                    result.writeByte(':'.code)
                    i += longestRunLength
                    if (i == 16) result.writeByte(':'.code)
                } else {
                    if (i > 0) result.writeByte(':'.code)
                    val group: Int = (((address[i].toInt() and 0xff) shl 8) or (address[i + 1]
                        .toInt() and 0xff))
                    result.writeHex(group)
                    i += 2
                }
            }
            return result.readString(result.size, Encodings.utf8)
        }

        /**
         * Picks the candidate closest to the requested style: bit 1 asks for weight 700 instead of
         * 400, and bit 2 asks for italic. Weight distance counts double and an italic mismatch
         * adds 1, so weight dominates. For style 3, a 700 upright font scores 1 and a 600 italic
         * font scores 200, so the upright one wins. Ties keep the earlier candidate, and an empty
         * array returns null.
         */
        @JvmStatic
        fun matchFont(candidates: Array<FontInfo>, style: Int): FontInfo? {
            val targetWeight: Int = if ((style and 1) == 0) 400 else 700
            val targetItalic: Boolean = (style and 2) != 0

            var bestMatch: FontInfo? = null
            var bestScore: Int = Int.MAX_VALUE
            for (candidate in candidates) {
                val score: Int =
                    Math.abs(candidate.weight - targetWeight) * 2 + (if (candidate.isItalic == targetItalic) 0 else 1)
                if (bestMatch == null || bestScore > score) {
                    bestMatch = candidate
                    bestScore = score
                }
            }
            return bestMatch
        }

        /**
         * A status that carries a resolution becomes a ResolvableApiException, so callers can
         * start the resolution; any other status becomes a plain ApiException.
         */
        @JvmStatic
        fun toApiException(status: Status): ApiException {
            if (status.hasResolution()) {
                return ResolvableApiException(status)
            } else {
                return ApiException(status)
            }
        }

        /**
         * Parses a type/subtype string followed by parameters into a ContentType holding the
         * original string and a flat array that alternates parameter names and values. Trailing
         * text the parameter pattern cannot match throws IllegalArgumentException. A string whose
         * start does not match the type pattern goes to ParseErrors.failNotFound, and null is
         * returned.
         */
        @JvmStatic
        fun parseContentType(s: String): ContentType? {
            val matcher = ContentType.TYPE_SUBTYPE.matcher(s)
            if (matcher.lookingAt()) {
                matcher.group(1).lowercase(Locale.US)
                matcher.group(2).lowercase(Locale.US)
                val parameterNamesAndValues = ArrayList<String?>()
                val parameter = ContentType.PARAMETER.matcher(s)
                var end = matcher.end()
                // Each pass restarts the parameter matcher at the end of the previous match, so
                // parameters must follow one another with no unmatched text between them.
                while (end < s.length) {
                    parameter.region(end, s.length)
                    if (!parameter.lookingAt()) {
                        throw IllegalArgumentException(
                            "Parameter is not formatted correctly: \"" + s.substring(end) + "\" for: \"" + s + "\""
                        )
                    }
                    val name = parameter.group(1)
                    // A match without a name consumes its text and adds nothing to the list.
                    if (name == null) {
                        end = parameter.end()
                        continue
                    }
                    var value = parameter.group(2)
                    // The value comes from the second group or, when that is absent, the third. A
                    // value wrapped in single quotes and longer than two characters has one
                    // character trimmed from each end.
                    if (value == null) {
                        value = parameter.group(3)
                    } else if (value.startsWith("'") && value.endsWith("'") && value.length > 2) {
                        value = MiscHelpers.trimEnds(1, value, 1)
                    }
                    parameterNamesAndValues.add(name)
                    parameterNamesAndValues.add(value)
                    end = parameter.end()
                }
                return ContentType(s, parameterNamesAndValues.toTypedArray())
            } else {
                ParseErrors.failNotFound(s, "No subtype found for: \"")
            }
            return null
        }

        @JvmStatic
        fun isBatteryMarkersEnabled(context: Context): Boolean {
            if (!LimbMath.areMarkersEnabled(context))
                return false
            return AppPaths.getPrefs().getBoolean(context.getString(R.string.PREFSKEY_MARKERS_BAT), false)
        }

        /**
         * Uses the same name=args format as parseMaOverride, resolved in
         * lib3c.app.battery_monitor.charge_limiters. Foo=x gives class name Foo and args x, while
         * no '=', an empty name or the name 0 returns null. An unknown class is logged and returns
         * null.
         */
        @JvmStatic
        fun parseChargeLimiter(value: String): ChargeLimiterInfo? {
            val limiter = ChargeLimiterInfo()
            val init = value.indexOf('=')
            val name = if (init != -1) value.substring(0, init) else value
            limiter.args = if (init != -1) value.substring(init + 1) else null
            if (init <= 0 || name == "0") return null
            limiter.className = name
            try {
                limiter.limiterClass =
                    Class.forName("lib3c.app.battery_monitor.charge_limiters." + limiter.className)
                return limiter
            } catch (e: ClassNotFoundException) {
                Log.e("3c.app.bm", "Invalid charge limiter: $name")
                return null
            }
        }

        /**
         * An absent key parses to the default -1, while stored text that is not an integer returns
         * 0.
         */
        @JvmStatic
        fun getAcCharger(context: Context): Int {
            val value: String = AppPaths.getPrefs().readString(
                context.getString(R.string.PREFSKEY_AC_CHARGER), "-1", false
            )
            return try {
                value.toInt()
            } catch (e: Exception) {
                0
            }
        }

        @JvmStatic
        fun getAcChargerVolt(context: Context): Int {
            val value: String = AppPaths.getPrefs().readString(
                context.getString(R.string.PREFSKEY_AC_CHARGER_VOLT), "-1", false
            )
            return try {
                value.toInt()
            } catch (e: Exception) {
                0
            }
        }

        /**
         * A stored value is parsed and cached in estimation. With nothing stored, the estimate
         * comes from ListHelper.updateBatteryEstimate with the given status and plug, and the
         * cache is left as it was.
         */
        @JvmStatic
        fun getEstimation(context: Context, status: Int, plug: Int): BatteryEstimate? {
            val value: String? = AppPaths.getPrefs().readString(context.getString(R.string.DATA_ESTIMATION), null, true)
            if (value == null) return ListHelper.updateBatteryEstimate(
                context, null, status, plug
            )
            return BatteryEstimate(value).also { estimation = it }
        }

        /**
         * The parameters' digest size becomes the requested output size in bits for
         * getDigestCalculator.
         */
        @JvmStatic
        fun getDigest(params: DigestParams): Digest? {
            val oid = params.digestOid
            return getDigestCalculator(params.digestSize, oid)
        }

        /**
         * -1 means no explicit choice, and the PREFSKEY_ESTIMATES_DISCHARGE switch then decides,
         * giving 1 when set and 0 otherwise. Any other stored integer is returned unchanged, and
         * non-numeric text makes toInt throw.
         */
        @JvmStatic
        fun getEstimatesDrain(context: Context): Int {
            val drain = AppPaths.getPrefs().readString(
                context.getString(R.string.PREFSKEY_ESTIMATES_DRAIN), "-1", false
            ).toInt()
            if (drain == -1) {
                return if (AppPaths.getPrefs().getBoolean(context.getString(R.string.PREFSKEY_ESTIMATES_DISCHARGE), false)) 1 else 0
            }
            return drain
        }

        /**
         * The selection defaults to 5 when nothing is stored; the stored text must be an integer
         * or toInt throws.
         */
        @JvmStatic
        fun getGraphShow(context: Context, special: Boolean): Int {
            val selection = AppPaths.getPrefs().readString(
                context.getString(R.string.PREFSKEY_SHOW_GRAPH2) + (if (special) ".special" else ""),
                "5", false
            )
            return selection.toInt()
        }

        /**
         * The two graphs have different defaults: auto-scale is off for the first graph, and on
         * for any other n.
         */
        @JvmStatic
        fun isGraphAutoScale(n: Int): Boolean {
            return if (n == 0) AppPaths.getPrefs().getBoolean("graph1AS", false)
            else AppPaths.getPrefs().getBoolean("graph2AS", true)
        }
    }
}
