/*
 * Gathers static helpers in several groups. The battery helpers compute time estimates and
 * charge-cycle statistics from stored history records and write them back through BatteryDb. For
 * APK signature scheme v2 checking, getApkSignerCertificates finds the signing block,
 * verifySignerBlock checks each signer into a shared digest map, and computeChunkDigests
 * recomputes those digests from the file. The rest cover four-word binary-field arithmetic, index
 * checks with lenient formatting, and UI helpers for tooltips, notifications, SVG paths and layout
 * groups. Some helpers touch static state of other classes, such as BatteryHistoryStore's loaded
 * flag and cached history, at_mA_receiver's reader, the tooltip handlers and LayoutGroup's id
 * counter.
 */
package app.core;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Path;
import android.os.BatteryManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;

import ccc71.bmw.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Constructor;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.security.DigestException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import ccc71.at.receivers.phone.at_mA_receiver;

import lib3c.db.SearchHistoryDatabase;
import lib3c.lib3c_root;

/**
 * Declares five abstract instance hooks at the end; every other member is static and works without
 * an instance.
 */
public abstract class ListHelper {
	/**
	 * Blends the current estimate with the previous one, weighting each by how far the level has
	 * moved from est.level, and falls back to one of them alone or to estimateRealtime. For
	 * example, unplugged with est.level 80, level 60, estimate 3600 and lastEstimate 7200 gives
	 * (60*3600 + 20*7200)/80 = 4500.
	 */
	public static int computeTimeEstimate(BatteryEstimate est, int estimate, int lastEstimate, int plugged, int level,
										  int capacity, int current) {
		if (estimate != 0 && lastEstimate != 0) {
			int startLevel;
			// The discharge blend runs only when plugged is 0 and the level has not risen; a zero
			// start level would divide by zero, so that case falls through to estimateRealtime.
			if (plugged == 0 && (startLevel = est.level) >= level) {
				if (startLevel != 0) return (level * estimate + (startLevel - level) * lastEstimate) / startLevel;
			} else {
				// Reached when plugged is non-zero, or when unplugged but the level rose. Example:
				// start 20, level 60, estimate 3600 and lastEstimate 1800 give (40*3600 +
				// 40*1800)/80 = 2700.
				int chargeStart = est.level;
				if (chargeStart <= level) {
					if (chargeStart != 100)
						return ((100 - level) * estimate + (level - chargeStart) * lastEstimate) / (100 - chargeStart);
					// Reached only when the charge started at 100, so level is at least 100; at
					// exactly 100 remaining is 0, the guard skips the division and control falls
					// through to estimateRealtime.
					int remaining = 100 - level;
					if (remaining != 0)
						return (estimate * remaining + (level - chargeStart) * lastEstimate) / remaining;
				}
			}
		} else {
			if (estimate != 0) return estimate;
			if (lastEstimate != 0) return lastEstimate;
		}

		// capacity is passed as estimateRealtime's energy argument.
		return estimateRealtime(plugged, level, capacity, current);
	}

	/**
	 * Converts a stored rate into seconds until full, where plugged 1, 2 or 4 choose the AC, USB
	 * or wireless rate, or until empty, where any other plugged value uses dischargeRate. The 3600
	 * factor makes the rates percent per hour. Example: battery 40 on AC with acRate 30 gives
	 * 60*3600/30 = 7200. A null estimate or a zero rate returns 0 instead of dividing by zero.
	 */
	public static int getEstimatedSeconds(final BatteryEstimate est, int plugged, int battery) {
		if (est == null) {
			return 0;
		} else if (plugged == 1) {
			if (est.acRate == 0.0f) {
				return 0;
			}
			return (int) ((100 - battery) * 3600 / est.acRate);
		} else if (plugged == 2) {
			if (est.usbRate == 0.0f) {
				return 0;
			}
			return (int) ((100 - battery) * 3600 / est.usbRate);
		} else if (plugged != 4) {
			if (est.dischargeRate == 0.0f) {
				return 0;
			}
			return (int) (battery * 3600 / est.dischargeRate);
		} else {
			if (est.wirelessRate == 0.0f) {
				return 0;
			}
			return (int) ((100 - battery) * 3600 / est.wirelessRate);
		}
	}

	/**
	 * Extrapolates the time to full or to empty linearly from the level change since
	 * est.timestamp; est must not be null. Charging from 50 to 55 in 600 seconds gives 600*45/5 =
	 * 5400, and discharging from 80 to 75 in 1200 seconds gives 1200*75/5 = 18000.
	 */
	public static int getDischargeEstimate(final BatteryEstimate est, int plugged, int level) {
		int startLevel;
		// The elapsed time is divided by 1000 into seconds; a zero or negative gap returns 0.
		long seconds = (MiscUtils.now() - est.timestamp) / 1000L;
		if (seconds > 0L) {
			if (plugged == 1 || plugged == 2 || plugged == 4) {
				startLevel = est.level;
				// A level that has not moved in the expected direction returns 0, which also keeps
				// the divisor positive.
				if (startLevel >= level) {
					return 0;
				}
				seconds = seconds * (100 - level) / (level - (long) startLevel);
			} else {
				startLevel = est.level;
				if (startLevel <= level) {
					return 0;
				}
				seconds = seconds * (long) level / ((long) startLevel - level);
			}

			return (int) seconds;
		} else {
			return 0;
		}
	}

	/**
	 * Uses the instantaneous current: the remaining share of energy divided by current, times 36
	 * (3600 seconds over 100 percent). Charging at level 50 with energy 3000 and current 1500
	 * gives 50*3000/1500*36 = 3600. Current must be positive while charging and negative
	 * otherwise; the negative factor on the discharge branch cancels its sign. Any other case logs
	 * a warning and returns 0.
	 */
	public static int estimateRealtime(int plugged, int level, int energy, int current) {
		if (plugged == 1 || plugged == 2 || plugged == 4) {
			if (current > 0) {
				return (int) ((float) (100 - level) * energy / current * 36.0f);
			}
		} else if (current < 0) {
			return (int) ((float) level * energy / current * -36.0f);
		}

		Log.w("3c.app.bm", "Failed reading RT estimate with " + plugged);
		return 0;
	}

	/**
	 * Subtracts the elapsed realtime, which counts time since boot including sleep, from the
	 * current calendar time, truncated to whole seconds.
	 */
	public static Date getBootDate() {
		long millis = SystemClock.elapsedRealtime();
		Calendar boot = Calendar.getInstance();
		boot.add(Calendar.SECOND, (int) -(millis / 1000L));
		return boot.getTime();
	}

	/**
	 * Picks the package whose battery statistics access applies. That is this app when it targets
	 * SDK 26 or holds BATTERY_STATS on 8.1 or later, else the companion package, else a second
	 * fixed package, each only when installed and not disabled. Returns null when none qualifies.
	 */
	public static String getBatteryStatsPackage(final Context context) {
		String packageName;
		if (context.getApplicationInfo().targetSdkVersion == 26
			|| (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1
			&& context.checkCallingOrSelfPermission(Manifest.permission.BATTERY_STATS) == PackageManager.PERMISSION_GRANTED)) {
			packageName = context.getPackageName();
		} else if (AccessChecker.getPackageInfo(context, PackageNames.companionPackage) != null && !AccessChecker.isDisabled(context, PackageNames.companionPackage)) {
			packageName = PackageNames.companionPackage;
		} else if (AccessChecker.getPackageInfo(context, "ccc71.at.system") != null && !AccessChecker.isDisabled(context, "ccc71.at.system")) {
			packageName = "ccc71.at.system";
		} else {
			packageName = null;
		}
		return packageName;
	}

	// Reduces an eight-word product into the four words of the 239-bit field.
	public static void gfReduce(long[] a, long[] r) {
		long x0 = a[0], x1 = a[1], x2 = a[2], x3 = a[3], x4 = a[4], x5 = a[5], x6 = a[6], x7 = a[7];

		// Each bit at position 239 + n is dropped and added back at n and at 158 + n, the
		// reduction x^239 = x^158 + 1. Words 7 down to 4 are folded in that order, so bits folded
		// into a lower high word are folded again when that word's turn comes.
		x6 ^= (x7 >>> 17);
		x5 ^= (x7 << 47) ^ (x6 >>> 17);
		x4 ^= (x7 >>> 47) ^ (x6 << 47) ^ (x5 >>> 17);
		x3 ^= (x7 << 17) ^ (x6 >>> 47) ^ (x5 << 47) ^ (x4 >>> 17);

		// t holds bits 239 to 255, which fold to position 0 and to 158 (word 2, bit 30); r[3]
		// keeps bits 192 to 238, so the result occupies 239 bits.
		long t = x3 >>> 47;
		r[0] = x0 ^ (x4 << 17) ^ t;
		r[1] = x1 ^ (x5 << 17) ^ (x4 >>> 47);
		r[2] = x2 ^ (x6 << 17) ^ (x5 >>> 47) ^ (x4 << 47) ^ (t << 30);
		r[3] = x3 & 0x7fffffffffffL;
	}

	/**
	 * Splits a four-word element into 60-bit limbs: bits 0-59, 60-119, 120-179 and the rest from
	 * 180 up, so that each limb product in gfMulAccumulate fits two words.
	 */
	public static void gfUnpack(long[] a, long[] T) {
		long a0 = a[0], a1 = a[1], a2 = a[2], a3 = a[3];
		T[0] = a0 & 0x0fffffffffffffffL;
		T[1] = ((a0 >>> 60) ^ (a1 << 4)) & 0x0fffffffffffffffL;
		T[2] = ((a1 >>> 56) ^ (a2 << 8)) & 0x0fffffffffffffffL;
		T[3] = (a2 >>> 52) ^ (a3 << 12);
	}

	/**
	 * Carry-less multiply of two limbs below 2^60, using a table of y times every 3-bit value and
	 * consuming x six bits per step. u[0] is never written and must be 0. The 120-bit product is
	 * XORed into z[zOff] (low 60 bits) and z[zOff + 1] (the rest) rather than overwriting them.
	 */
	public static void gfMulAccumulate(long[] u, long x, long y, long[] z, int zOff) {
		u[1] = y;
		u[2] = y << 1;
		u[3] = u[2] ^ y;
		u[4] = y << 2;
		u[5] = u[4] ^ y;
		u[6] = u[3] << 1;
		u[7] = u[6] ^ y;

		// The lowest six bits of x are handled before the loop, then steps at k = 54, 48, ..., 6
		// cover the rest.
		int j = (int) x;
		long g = u[j & 7];
		long f = u[(j >>> 3) & 7];
		g ^= f << 3;
		long h = 0;

		int k = 54;
		do {
			j = (int) (x >>> k);
			long t = u[j & 7] ^ (u[(j >>> 3) & 7] << 3);
			g ^= (t << k);
			// A shift by -k uses 64 - k in Java, so h gets the bits that t << k pushed past bit
			// 63.
			h ^= (t >>> -k);
			k -= 6;
		}
		while (k > 0);

		// Adds back product bits lost when table entries overflow 64 bits, which needs bit 59 of y
		// set; the arithmetic right shift turns that bit into an all-ones mask.
		h ^= (x & 0x0820820820820820L & ((y << 4) >> 63)) >>> 5;

		z[zOff] ^= (g & 0x0fffffffffffffffL);
		z[zOff + 1] ^= (h << 4) ^ (g >>> 60);
	}

	/**
	 * Multiplies two four-word elements. It unpacks both into 60-bit limbs and forms the four
	 * diagonal limb products plus Karatsuba cross terms from XORed limb sums. These are added into
	 * an eight-slot array laid out in 60-bit columns, which is repacked to 64-bit words and
	 * reduced. X and Y are read only during unpacking, so Z may alias either.
	 */
	public static void gfMultiply(long[] X, long[] Y, long[] Z) {
		long[] A = new long[4];
		long[] B = new long[4];
		gfUnpack(X, A);
		gfUnpack(Y, B);
		long[] T = new long[8];
		long[] zz = new long[8];
		gfMulAccumulate(T, A[0], B[0], zz, 0);
		gfMulAccumulate(T, A[1], B[1], zz, 1);
		gfMulAccumulate(T, A[2], B[2], zz, 2);
		gfMulAccumulate(T, A[3], B[3], zz, 3);
		// Prefix XOR steps that place the diagonal products where the middle terms of the
		// Karatsuba levels also need them before the cross products are added.
		for (int i = 5; i > 0; --i) {
			zz[i] ^= zz[i - 1];
		}
		gfMulAccumulate(T, A[0] ^ A[1], B[0] ^ B[1], zz, 1);
		gfMulAccumulate(T, A[2] ^ A[3], B[2] ^ B[3], zz, 3);
		for (int i = 7; i > 1; --i) {
			zz[i] ^= zz[i - 2];
		}
		// The top-level cross product of the limb sums goes in at column 3 and is corrected below
		// by the two half-level cross products kept apart in u.
		gfMulAccumulate(T, (A[0] ^ A[2]) ^ (A[1] ^ A[3]), (B[0] ^ B[2]) ^ (B[1] ^ B[3]), zz, 3);
		long[] u = new long[3];
		gfMulAccumulate(T, A[0] ^ A[2], B[0] ^ B[2], u, 0);
		gfMulAccumulate(T, A[1] ^ A[3], B[1] ^ B[3], u, 1);
		long g = u[0];
		long h = u[1];
		long k = u[2];
		zz[2] ^= g;
		zz[3] ^= g ^ h;
		zz[4] ^= h ^ k;
		zz[5] ^= k;
		long c0 = zz[0];
		long c1 = zz[1];
		long c6 = zz[6];
		long c7 = zz[7];
		// zz holds 60-bit columns; these lines shift column i right by 4i bits into 64-bit words,
		// so column 1 gives its low 4 bits to word 0 and the rest to word 1.
		zz[0] = c0 ^ (c1 << 60);
		zz[1] = (c1 >>> 4) ^ (zz[2] << 56);
		zz[2] = (zz[2] >>> 8) ^ (zz[3] << 52);
		zz[3] = (zz[3] >>> 12) ^ (zz[4] << 48);
		zz[4] = (zz[4] >>> 16) ^ (zz[5] << 44);
		zz[5] = (zz[5] >>> 20) ^ (c6 << 40);
		zz[6] = (c6 >>> 24) ^ (c7 << 36);
		zz[7] = c7 >>> 28;
		gfReduce(zz, Z);
	}

	/**
	 * Recomputes charge count, charged percent, charged mAh and measured capacity of the current
	 * battery from the whole history. A charging segment ends when the status changes or a restart
	 * is detected, and a segment that raised the level adds to the totals. It returns without
	 * writing when there is no current battery or fewer than two records, and the database is
	 * closed on every path.
	 */
	public static void updateChargeCycles(Context context) {
		BatteryDb bdb = new BatteryDb(context, 1);
		int batteryId = BatteryDb.getCurrentBattery();
		Battery b;
		if (batteryId >= 0) {
			b = bdb.getBattery(batteryId);
		} else {
			b = null;
		}
		if (b == null) {
			bdb.close();
			return;
		}
		BatteryHistoryStore bhs = new BatteryHistoryStore(context);
		ArrayList records = bhs.queryRecords(0L, 0L, 0, false, false);
		bhs.close();
		if (records != null && records.size() >= 2) {
			// Gaps between records below 1100 times the monitoring interval, compared with
			// millisecond differences, count as ordinary sampling rather than reboots; a negative
			// product is clamped to 0, which disables that check.
			int minBootTime = LimbMath.getMaMonitoringInterval(context) * 1100;
			int measuredCount = 0;
			if (minBootTime < 0) {
				minBootTime = 0;
			}
			HistoryEntry prevSe = (HistoryEntry) records.get(0);
			int prevLevel = prevSe.level;
			int size = records.size();
			int pos = 0;
			int chargeCount = 0;
			byte prevStatus = -1;
			long chargedMah = 0L;
			long chargedPercent = 0L;
			long capacitySum = 0L;
			long charged = 0L;
			// startLevel is the level at which the current segment began.
			int startLevel = prevLevel;
			while (pos < size) {
				HistoryEntry se = (HistoryEntry) records.get(pos);
				int level = se.level;
				boolean boot = se.boot;
				boolean shutdown = se.shutdown;
				int current = se.current;
				byte status = se.status;
				// A shutdown, or a boot whose level differs by more than one from the previous
				// record, counts as a restart unless it follows the previous record within
				// minBootTime.
				boolean restart = shutdown || (boot && Math.abs(level - prevLevel) > 1);
				if (restart && minBootTime != 0 && se.time.getTime() - prevSe.time.getTime() < minBootTime) {
					restart = false;
				}
				if (!restart) {
					// a full battery that starts discharging while plugged means a hidden reboot
					restart = prevStatus != 0 && status != 0 && prevLevel == 100 && current < 0;
				}
				if (prevStatus == status && !restart) {
					if (!shutdown && (!boot || Math.abs(level - prevLevel) <= 1)
							|| !shutdown && minBootTime != 0 && se.time.getTime() - prevSe.time.getTime() <= minBootTime) {
						// Inside an unbroken segment prevLevel is set to startLevel, so the
						// assignment startLevel = prevLevel at the loop's end keeps the segment's
						// starting level.
						prevLevel = startLevel;
					} else {
						// Reached mainly for a shutdown close enough to the previous record not to
						// count as a restart; the accumulated charge is dropped and the loop's end
						// starts a new segment at the previous level.
						charged = 0L;
					}
				} else {
					if (prevStatus != 0) {
						// prevLevel is the last level of the ended segment, so diff is the percent
						// gained; a zero or negative gain is not counted.
						int diff = prevLevel - startLevel;
						if (diff > 0) {
							chargeCount++;
							long percent = diff;
							chargedPercent += percent;
							int capacity = b.capacity;
							chargedMah = capacity * percent / 100L + chargedMah;
							// charged is in mA times seconds, so dividing by 3600 gives mAh and
							// scaling by 100/percent gives full capacity; 1500 mAh over 50 percent
							// gives 5400000/3600*100/50 = 3000.
							long measured = charged / 3600L * 100L / percent;
							// A measurement counts only for a gain of at least 30 percent and,
							// when the capacity is known, below 120 percent of it.
							if (measured > 0L && diff > 29 && (capacity <= 0 || measured < capacity * 1.2)) {
								measuredCount++;
								capacitySum += measured;
							}
						}
					}
					charged = 0L;
				}
				if (status != 0) {
					// Adds this interval's charge, the millisecond gap times current over 1000, so
					// the interval leading up to a record belongs to that record's segment.
					charged = (se.time.getTime() - prevSe.time.getTime()) * current / 1000L + charged;
				} else {
					charged = 0L;
				}
				pos++;
				prevSe = se;
				prevStatus = status;
				startLevel = prevLevel;
				prevLevel = level;
			}
			b.chargeCount = chargeCount;
			b.chargedPercent = chargedPercent;
			b.chargedMah = chargedMah;
			if (measuredCount > 0) {
				b.measured = (int) (capacitySum / measuredCount);
			}
			bdb.updateBattery(b);
			bdb.close();
			return;
		}
		bdb.close();
	}

	/**
	 * Creates a zeroed estimate when none is given, then stamps it with the current time, level
	 * and plug state. It is stored through BatteryStats only for a non-zero level, so a zero level
	 * updates the object in memory alone.
	 */
	public static BatteryEstimate updateBatteryEstimate(Context context, BatteryEstimate est, int level, int plugged) {
		if (est == null) {
			est = new BatteryEstimate();
			est.timestamp = 0L;
			est.level = 0;
			est.plugged = 0;
			est.usbRate = 0.0f;
			est.acRate = 0.0f;
			est.wirelessRate = 0.0f;
			est.dischargeRate = 0.0f;
			est.timestamp = MiscUtils.now();
		}
		est.timestamp = MiscUtils.now();
		est.level = level;
		est.plugged = plugged;
		if (level != 0) {
			BatteryStats.setEstimation(context, est);
		}
		return est;
	}

	/**
	 * Takes the battery's current charge counter and voltage, as BatteryInfo holds them (the level
	 * and the plug state), as the new reference sample of the estimates; a null estimate starts a
	 * fresh one.
	 */
	public static BatteryEstimate touchSample(Context context, BatteryEstimate est, int chargeCounter, int voltage) {
		// Passes chargeCounter as the level and voltage as the plug state to
		// updateBatteryEstimate.
		return updateBatteryEstimate(context, est, chargeCounter, voltage);
	}

	/**
	 * Records the starting point of a battery's statistics: the current estimate, the given date
	 * or the boot time when it is null, the previous reset date and the capacity from
	 * bi.timeoutMs. It then writes the battery and closes its own database handle.
	 */
	public static void saveBatteryStart(Context context, BatteryInfo bi, Battery b, Date date) {
		b.estimate = BatteryStats.getEstimation(context, bi.level, bi.plugged);
		b.statsDate = date == null ? getBootDate() : date;
		b.lastResetDate = b.resetDate;
		b.capacity = bi.timeoutMs;
		b.percentMv = BatteryStats.isPercentMv(context) ? 1 : 0;
		BatteryDb bdb = new BatteryDb(context, 1);
		bdb.updateBattery(b);
		bdb.close();
	}

	/**
	 * On 8.0 and later the platform tooltip is used. Earlier versions go through
	 * TooltipPopupHandler: a pending tooltip for this view is cancelled first. An empty or null
	 * text also hides the view's active tooltip and detaches the long-click and hover listeners,
	 * while any other text constructs a new handler for the view.
	 */
	public static void setTooltipText(View view, CharSequence text) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			view.setTooltipText(text);
			return;
		}
		TooltipPopupHandler pending = TooltipPopupHandler.pending;
		if (pending != null && pending.anchor == view) {
			TooltipPopupHandler.setPending(null);
		}
		if (TextUtils.isEmpty(text)) {
			TooltipPopupHandler active = TooltipPopupHandler.active;
			if (active != null && active.anchor == view) {
				active.hide();
			}
			view.setOnLongClickListener(null);
			view.setLongClickable(false);
			view.setOnHoverListener(null);
			return;
		}
		new TooltipPopupHandler(view, text);
	}

	/**
	 * gfReduce folds the eight words that interleave writes into t back to four.
	 */
	public static void gfSquare(long[] x, long[] z) {
		long[] t = new long[8];
		NumberParser.interleave(4, x, t);
		gfReduce(t, z);
	}

	/**
	 * Squares x count times, feeding each reduced result back through interleave. The do-while
	 * always squares once, so a count of 0 or less acts as 1; with count 3 the reduce step runs
	 * three times before --count reaches 0.
	 */
	public static void gfSquareTimes(int count, long[] x, long[] z) {
		long[] t = new long[8];
		NumberParser.interleave(4, x, t);
		do
		{
			gfReduce(t, z);
			if (--count <= 0) {
				return;
			}
			NumberParser.interleave(4, z, t);
		}
		while (true);
	}

	/**
	 * Feeds v to the digest as four bytes, most significant first.
	 */
	public static void writeInt(int v, Digest d) {
		d.updateByte((byte) (v >>> 24));
		d.updateByte((byte) (v >>> 16));
		d.updateByte((byte) (v >>> 8));
		d.updateByte((byte) v);
	}

	/**
	 * True when either axis has a fixed or wrap-content size, or a match-parent size whose
	 * behaviour on that axis is not wrap-content.
	 */
	public static boolean isDimensionDependent(SizeMode horizontalBehaviour, SizeMode verticalBehaviour, SizeMode width, SizeMode height) {
		return (width == SizeMode.FIXED
				|| width == SizeMode.WRAP_CONTENT
				|| (width == SizeMode.MATCH_PARENT && horizontalBehaviour != SizeMode.WRAP_CONTENT))
				|| (height == SizeMode.FIXED
				|| height == SizeMode.WRAP_CONTENT
				|| (height == SizeMode.MATCH_PARENT && verticalBehaviour != SizeMode.WRAP_CONTENT));
	}

	/**
	 * Replaces each %s with the next argument in order. Placeholders beyond the arguments stay
	 * literal, and arguments beyond the placeholders are appended in brackets: formatMessage("a %s
	 * b", 1, 2) gives "a 1 b [2]". Arguments go through safeToString, so a null or a throwing
	 * toString does not abort formatting.
	 */
	public static String formatMessage(final String template, final Object... args) {
		int numArgs = args.length;
		int templateLength = template.length();
		StringBuilder builder =
				new StringBuilder(templateLength + numArgs * 16);
		int templateStart = 0;

		int i;
		int placeholderStart;

		for (i = 0; i < args.length && (placeholderStart = template.indexOf("%s", templateStart)) != -1; i++) {
			builder.append(template, templateStart, placeholderStart);
			builder.append(safeToString(args[i]));
			// Skips the two placeholder characters so the next search starts after them.
			templateStart = placeholderStart + 2;
		}

		builder.append(template, templateStart, template.length());
		if (i < args.length) {
			builder.append(" [").append(safeToString(args[i++]));

			while (i < args.length) {
				builder.append(", ").append(safeToString(args[i++]));
			}

			builder.append(']');
		}

		return builder.toString();
	}

	/**
	 * Valid element indexes run from 0 to size - 1. A negative index is reported first, then a
	 * negative size, whose message comes from throwIllegalArgument; otherwise the message names
	 * both index and size.
	 */
	public static void checkElementIndex(int index, int size) {
		if (index < 0 || index >= size) {
			String badIndexMessage;
			if (index < 0) {
				badIndexMessage = NumberParser.lenientFormat("%s (%s) must not be negative", "index", index);
			} else if (size < 0) {
				ErrorReporter.throwIllegalArgument(StringUtils.withInt(size, "negative size: "));
				return;
			} else {
				badIndexMessage = NumberParser.lenientFormat("%s (%s) must be less than size (%s)", "index", index, size);
			}

			throw new IndexOutOfBoundsException(badIndexMessage);
		}
	}

	/**
	 * Keeps toString failures from escaping: the exception is logged at WARNING and replaced by
	 * text of the form <ClassName@hexIdentity threw ExceptionClass>.
	 */
	public static String safeToString(Object o) {
		if (o == null) {
			return "null";
		} else {
			try {
				return o.toString();
			} catch (Exception e) {
				String objectToString = o.getClass().getName() + '@' + Integer.toHexString(System.identityHashCode(o));
				Logger.getLogger("com.google.common.base.Strings").logp(Level.WARNING, "com.google.common.base.Strings", "lenientToString", "Exception during lenientFormat for " + objectToString, e);
				String exceptionName = e.getClass().getName();
				StringBuilder builder =
						new StringBuilder(objectToString.length() + 8 + exceptionName.length() + 1);
				MiscUtils.appendAll(builder, "<", objectToString, " threw ", exceptionName);
				return builder.append(">").toString();
			}
		}
	}

	/**
	 * Positions may equal size, unlike element indexes, since they address the gap after the last
	 * element.
	 */
	public static void checkPositionIndex(int index, int size) {
		if (index < 0 || index > size) {
			ErrorReporter.throwIndexOutOfBounds(badPositionIndex(index, "index", size));
		}
	}

	/**
	 * Accepts 0 <= start <= end <= size. The message names the first bound out of range: start
	 * outside 0..size, then end outside 0..size, otherwise end before start. Start 5, end 3 and
	 * size 10 give the end-before-start message.
	 */
	public static void checkRangeIndexes(int start, int end, int size) {
		String badEndMessage;
		if (start < 0 || end < start || end > size) {
			if (start >= 0 && start <= size) {
				if (end >= 0 && end <= size) {
					badEndMessage = NumberParser.lenientFormat("end index (%s) must not be less than start index (%s)", end, start);
				} else {
					badEndMessage = badPositionIndex(end, "end index", size);
				}
			} else {
				badEndMessage = badPositionIndex(start, "start index", size);
			}

			throw new IndexOutOfBoundsException(badEndMessage);
		}
	}

	/**
	 * Builds the message for an out-of-range position without throwing; only a negative size goes
	 * to throwIllegalArgument instead.
	 */
	public static String badPositionIndex(int index, String desc, int size) {
		if (index < 0) {
			return NumberParser.lenientFormat("%s (%s) must not be negative", desc, index);
		} else if (size < 0) {
			ErrorReporter.throwIllegalArgument(StringUtils.withInt(size, "negative size: "));
			return null;
		} else {
			return NumberParser.lenientFormat("%s (%s) must not be greater than size (%s)", desc, index, size);
		}
	}

	/**
	 * Bit 1 of defaults forces capacity 0 and bit 2 forces SUSPEND before capacity is interpreted.
	 * Capacity -2 gives a suspending buffer sized by the system property read with 64, 1 and
	 * Integer.MAX_VALUE - 1, or a one-slot channel with the given policy. Capacity -1 gives a
	 * one-slot DROP_OLDEST channel and rejects other policies. Integer.MAX_VALUE always gives an
	 * unbounded buffer, and other values give a buffer of that size.
	 */
	public static BufferChannel createChannel(int capacity, int defaults,
										OverflowPolicy onBufferOverflow) {
		if ((defaults & 1) != 0) {
			capacity = 0;
		}

		if ((defaults & 2) != 0) {
			onBufferOverflow = OverflowPolicy.SUSPEND;
		}

		if (capacity == -2) {
			if (onBufferOverflow == OverflowPolicy.SUSPEND) {
				return new BufferChannel((int) WidgetManager.systemProp("kotlinx.coroutines.channels.defaultBuffer", 64, 1, Integer.MAX_VALUE - 1));
			}
			return new OverflowChannel(1, onBufferOverflow);
		}
		if (capacity == -1) {
			if (onBufferOverflow == OverflowPolicy.SUSPEND) {
				return new OverflowChannel(1, OverflowPolicy.DROP_OLDEST);
			}
			ErrorReporter.throwIllegalArgument("CONFLATED capacity cannot be used with non-default onBufferOverflow");
			return null;
		}
		if (capacity == 0) {
			if (onBufferOverflow == OverflowPolicy.SUSPEND) {
				return new BufferChannel(0);
			}
			// A non-suspending policy cannot work without a slot, so capacity 0 becomes one slot
			// with that policy.
			return new OverflowChannel(1, onBufferOverflow);
		}
		if (capacity == Integer.MAX_VALUE) {
			return new BufferChannel(Integer.MAX_VALUE);
		}
		if (onBufferOverflow == OverflowPolicy.SUSPEND) {
			return new BufferChannel(capacity);
		}
		return new OverflowChannel(capacity, onBufferOverflow);
	}

	/**
	 * Ranks two signature algorithm ids by their content digest. SHA-512 (digest id 2) ranks above
	 * SHA-256 (digest id 1), so the result is positive when the first is stronger and 0 when both
	 * use the same digest. Ids unknown to getSignatureDigestAlgorithm are rejected there.
	 */
	public static int compareDigestAlgorithms(int digestAlgorithm1, int digestAlgorithm2) {
		int digestId1 = getSignatureDigestAlgorithm(digestAlgorithm1);
		int digestId2 = getSignatureDigestAlgorithm(digestAlgorithm2);
		switch (digestId1) {
			case 1:
				switch (digestId2) {
					case 1:
						return 0;
					case 2:
						return -1;
					default:
						ErrorReporter.throwIllegalArgument(StringFormat.withInt(digestId2, "Unknown digestAlgorithm2: "));
						return 0;
				}
			case 2:
				switch (digestId2) {
					case 1:
						return 1;
					case 2:
						return 0;
					default:
						ErrorReporter.throwIllegalArgument(StringFormat.withInt(digestId2, "Unknown digestAlgorithm2: "));
						return 0;
				}
			default:
				ErrorReporter.throwIllegalArgument(StringFormat.withInt(digestId1, "Unknown digestAlgorithm1: "));
				return 0;
		}
	}

	/**
	 * Throws a checked Exception naming this class and the value when the lookup finds nothing.
	 */
	public static dramerex.q9 getContentDigestEnum(int enumValue) throws Exception {
		dramerex.q9 v = dramerex.q9.c_3.get(enumValue);
		if (v == null) {
			throw new Exception("Invalid for value enum " + ListHelper.class.getName() + ": " + enumValue);
		} else {
			return v;
		}
	}

	/**
	 * Maps the digest ids used here to MessageDigest algorithm names; any other id goes to
	 * throwIllegalArgument.
	 */
	public static String getDigestAlgorithmName(int digestId) {
		switch (digestId) {
			case 1:
				return "SHA-256";
			case 2:
				return "SHA-512";
			default:
				ErrorReporter.throwIllegalArgument(StringFormat.withInt(digestId, "Unknown content digest algorthm: "));
				return null;
		}
	}

	/**
	 * Reads a four-byte length in the buffer's byte order and returns a view of that many
	 * following bytes, advancing the buffer past them. Fewer than four bytes, a negative length or
	 * a length past the remaining bytes each fail before anything is sliced.
	 */
	public static ByteBuffer readLengthPrefixedBuffer(ByteBuffer buffer) throws IOException {
		if (buffer.remaining() >= 4) {
			int length = buffer.getInt();
			if (length < 0) {
				ErrorReporter.throwIllegalArgument("Negative length");
				return null;
			} else if (length > buffer.remaining()) {
				throw new IOException(StringUtils.builderWithInt(length, "Length-prefixed field longer than remaining buffer. Field length: ", ", remaining: ").append(buffer.remaining()).toString());
			} else {
				return sliceBuffer(buffer, length);
			}
		} else {
			Errors.throwWithCount(buffer.remaining(), "Remaining buffer too short to contain length of length-prefixed field. Remaining: ");
			return null;
		}
	}

	/**
	 * Returns a view of the next size bytes that shares content with source and keeps its byte
	 * order, then moves source's position past them. Position 10 and size 6 give a view of bytes
	 * 10 to 15 and leave source at 16.
	 */
	public static ByteBuffer sliceBuffer(ByteBuffer source, int size) {
		if (size < 0) {
			ErrorReporter.throwIllegalArgument(StringFormat.withInt(size, "size: "));
			return null;
		} else {
			int originalLimit = source.limit();
			int position = source.position();
			int end = position + size;
			// end >= position rejects an int overflow of position + size, and end <= originalLimit
			// rejects running past the limit.
			if (end >= position && end <= originalLimit) {
				source.limit(end);
				ByteBuffer result;
				try {
					result = source.slice();
					result.order(source.order());
					source.position(end);
				} finally {
					source.limit(originalLimit);
				}

				return result;
			} else {
				throw new BufferUnderflowException();
			}
		}
	}

	/**
	 * Writes value little-endian into result[1..4], leaving result[0] for the one-byte marker the
	 * caller stores; result needs at least five bytes.
	 */
	public static void putLittleEndianInt(int value, byte[] result) {
		result[1] = (byte) (value & 255);
		result[2] = (byte) (value >>> 8 & 255);
		result[3] = (byte) (value >>> 16 & 255);
		result[4] = (byte) (value >>> 24 & 255);
	}

	/**
	 * Checks one signer record made of length-prefixed signed data, signatures and public key. It
	 * picks the supported signature with the strongest digest, verifies it over the signed data
	 * with the given key, then reads the digests and certificates from the signed data. The digest
	 * is stored in contentDigestsOut by digest id; that map is shared across signers and must
	 * agree with any earlier signer. Returns the certificates in listed order.
	 */
	public static X509Certificate[] verifySignerBlock(
			ByteBuffer signerBlock,
			HashMap<Integer, byte[]> contentDigestsOut,
			CertificateFactory certFactory)
			throws IOException {
		ByteBuffer signedData = readLengthPrefixedBuffer(signerBlock);
		ByteBuffer signatures = readLengthPrefixedBuffer(signerBlock);
		byte[] publicKeyBytes = readLengthPrefixedBytes(signerBlock);
		int signatureAlgorithmId = -1;
		byte[] signatureBytes = null;
		int signatureCount = 0;
		List<Integer> signaturesSigAlgorithms = new ArrayList<>();
		while (signatures.hasRemaining()) {
			signatureCount++;
			try {
				ByteBuffer signature = readLengthPrefixedBuffer(signatures);
				if (signature.remaining() < 8) {
					throw new SecurityException("Signature record too short");
				}
				int sigAlgorithmId = signature.getInt();
				// Every id, supported or not, is recorded so the list can be compared with the
				// digest records later.
				signaturesSigAlgorithms.add(sigAlgorithmId);
				switch (sigAlgorithmId) {
					case 257:
					case 258:
					case 259:
					case 260:
					case 513:
					case 514:
					case 769:
						break;
					default:
						// Unsupported algorithms are skipped, not rejected.
						continue;
				}
				// Only a strictly stronger digest replaces the choice, so among records with the
				// same digest the first one is kept.
				if (signatureAlgorithmId == -1
						|| compareDigestAlgorithms(sigAlgorithmId, signatureAlgorithmId) > 0) {
					signatureAlgorithmId = sigAlgorithmId;
					signatureBytes = readLengthPrefixedBytes(signature);
				}
			} catch (IOException | BufferUnderflowException e) {
				throw new SecurityException(
						StringFormat.withInt(signatureCount, "Failed to parse signature record #"),
						e);
			}
		}

		// A block with no record at all and one with only unsupported records are reported as
		// different errors.
		if (signatureAlgorithmId == -1) {
			if (signatureCount == 0) {
				throw new SecurityException("No signatures found");
			}
			throw new SecurityException("No supported signatures found");
		}

		String jcaSignatureAlgorithm;
		AlgorithmParameterSpec jcaSignatureAlgorithmParams = null;
		switch (signatureAlgorithmId) {
			case 257:
				jcaSignatureAlgorithm = "SHA256withRSA/PSS";
				// MGF1 uses the same digest, the salt length equals the digest size in bytes, and
				// the trailer field is 1.
				jcaSignatureAlgorithmParams = new PSSParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, 32, 1);
				break;
			case 258:
				jcaSignatureAlgorithm = "SHA512withRSA/PSS";
				jcaSignatureAlgorithmParams = new PSSParameterSpec("SHA-512", "MGF1", MGF1ParameterSpec.SHA512, 64, 1);
				break;
			case 259:
				jcaSignatureAlgorithm = "SHA256withRSA";
				break;
			case 260:
				jcaSignatureAlgorithm = "SHA512withRSA";
				break;
			case 513:
				jcaSignatureAlgorithm = "SHA256withECDSA";
				break;
			case 514:
				jcaSignatureAlgorithm = "SHA512withECDSA";
				break;
			case 769:
				jcaSignatureAlgorithm = "SHA256withDSA";
				break;
			default:
				Errors.throwUnknown(Long.toHexString(signatureAlgorithmId), "Unknown signature algorithm: 0x");
				return null;
		}

		// Ids 513 and 514 take EC keys, 769 takes DSA, and the remaining supported ids take RSA.
		final String keyAlgorithm;
		switch (signatureAlgorithmId) {
			case 513:
			case 514:
				keyAlgorithm = "EC";
				break;
			case 769:
				keyAlgorithm = "DSA";
				break;
			default:
				keyAlgorithm = "RSA";
				break;
		}

		try {
			KeyFactory keyFactory = KeyFactory.getInstance(keyAlgorithm);
			X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(publicKeyBytes);
			PublicKey publicKey = keyFactory.generatePublic(publicKeySpec);
			Signature sig = Signature.getInstance(jcaSignatureAlgorithm);
			sig.initVerify(publicKey);
			if (jcaSignatureAlgorithmParams != null) {
				sig.setParameter(jcaSignatureAlgorithmParams);
			}
			// update consumes signedData up to its limit, which is why it is rewound before being
			// parsed.
			sig.update(signedData);
			boolean sigVerified = sig.verify(signatureBytes);
			if (!sigVerified) {
				throw new SecurityException(MiscUtils.concat2(jcaSignatureAlgorithm, " signature did not verify"));
			}
		} catch (NoSuchAlgorithmException | InvalidKeySpecException | InvalidKeyException | InvalidAlgorithmParameterException | SignatureException e) {
			throw new SecurityException(MiscUtils.concat3("Failed to verify ", jcaSignatureAlgorithm, " signature"), e);
		}

		// clear resets position to 0 and limit to capacity; since signedData is a slice, that
		// covers exactly the signed data again.
		signedData.clear();
		ByteBuffer digests = readLengthPrefixedBuffer(signedData);
		byte[] contentDigest = null;
		int digestCount = 0;
		List<Integer> digestsSigAlgorithms = new ArrayList<>();
		while (digests.hasRemaining()) {
			digestCount++;
			try {
				ByteBuffer digest = readLengthPrefixedBuffer(digests);
				if (digest.remaining() < 8) {
					throw new IOException("Record too short");
				}
				int digestSigAlgorithm = digest.getInt();
				digestsSigAlgorithms.add(digestSigAlgorithm);
				// A digest record is taken only for the chosen signature algorithm; if that id
				// appears twice, the later record wins.
				if (digestSigAlgorithm == signatureAlgorithmId) {
					contentDigest = readLengthPrefixedBytes(digest);
				}
			} catch (IOException | BufferUnderflowException e) {
				throw new IOException(
						StringFormat.withInt(digestCount, "Failed to parse digest record #"),
						e);
			}

		}

		// Requires the same algorithm ids in the same order in both lists.
		if (!signaturesSigAlgorithms.equals(digestsSigAlgorithms)) {
			throw new SecurityException("Signature algorithms don't match between digests and signatures records");
		}

		int digestAlgorithm = getSignatureDigestAlgorithm(signatureAlgorithmId);
		// put returns any digest an earlier signer stored for this digest id; a different value,
		// compared with MessageDigest.isEqual, fails the whole APK.
		final byte[] previousSignerDigest = contentDigestsOut.put(digestAlgorithm, contentDigest);
		if (previousSignerDigest != null && !MessageDigest.isEqual(previousSignerDigest, contentDigest)) {
			throw new SecurityException(getDigestAlgorithmName(digestAlgorithm) + " contents digest does not match the digest specified by a preceding signer");
		} else {
			ByteBuffer certificates = readLengthPrefixedBuffer(signedData);
			List<X509Certificate> certs = new ArrayList<>();
			int certificateCount = 0;
			while (certificates.hasRemaining()) {
				++certificateCount;
				byte[] encodedCert = readLengthPrefixedBytes(certificates);
				X509Certificate certificate;
				try {
					certificate = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(encodedCert));
				} catch (CertificateException e) {
					throw new SecurityException(StringFormat.withInt(certificateCount, "Failed to decode certificate #"), e);
				}
				// Each certificate is kept together with its encoded bytes.
				certs.add(new EncodedCertificate(certificate, encodedCert, 1));
			}

			if (certs.isEmpty()) {
				throw new SecurityException("No certificates listed");
			} else {
				// The first certificate must carry the same public key bytes that verified the
				// signature, binding the listed certificates to the signature.
				byte[] encodedPublicKey = certs.get(0).getPublicKey().getEncoded();
				if (!Arrays.equals(publicKeyBytes, encodedPublicKey)) {
					throw new SecurityException("Public key mismatch between certificate and signature record");
				} else {
					return certs.toArray(new X509Certificate[certs.size()]);
				}
			}
		}
	}

	/**
	 * Digests the sections in chunks of up to 1 MiB, each hashed as a prefix byte, its size in
	 * four little-endian bytes, then its content. Each algorithm's chunk digests follow a header
	 * of one marker byte and the chunk count, and that concatenation is hashed again to give the
	 * result. Chunk numbering runs across sections. Sections of 2.5 MiB, 0.3 MiB and 22 bytes make
	 * 3 + 1 + 1 = 5 chunks, so a SHA-256 concatenation is 5 + 5 * 32 = 165 bytes.
	 */
	public static byte[][] computeChunkDigests(final int[] digestAlgorithms, ChunkSource[] sections) throws DigestException {
		long chunkCountLong = 0;
		for (ChunkSource input : sections) {
			// Rounds each section's size up to whole chunks; an empty section adds none.
			chunkCountLong += (input.size() + 1024 * 1024 - 1) / (1024 * 1024);
		}
		// The bound keeps 5 + chunkCount * 64 within an int array size.
		if (chunkCountLong >= 2097151) {
			throw new DigestException(StringUtils.withLong("Too many chunks: ", chunkCountLong));
		}
		final int chunkCount = (int) chunkCountLong;
		final byte[][] chunkDigests = new byte[digestAlgorithms.length][];
		for (int i = 0; i < digestAlgorithms.length; ++i) {
			int digestAlgorithm = digestAlgorithms[i];
			int digestOutputSizeBytes;
			switch (digestAlgorithm) {
				case 1:
					digestOutputSizeBytes = 256 / 8;
					break;
				case 2:
					digestOutputSizeBytes = 512 / 8;
					break;
				default:
					ErrorReporter.throwIllegalArgument(StringFormat.withInt(digestAlgorithm, "Unknown content digest algorthm: "));
					return null;
			}
			final byte[] concatenationOfChunkCountAndChunkDigests = new byte[5 + chunkCount * digestOutputSizeBytes];
			concatenationOfChunkCountAndChunkDigests[0] = 90;
			putLittleEndianInt(chunkCount, concatenationOfChunkCountAndChunkDigests);
			chunkDigests[i] = concatenationOfChunkCountAndChunkDigests;
		}

		// The prefix is reused for every chunk: marker byte first, then the size rewritten per
		// chunk into bytes 1 to 4.
		final byte[] chunkContentPrefix = new byte[5];
		chunkContentPrefix[0] = (byte) 165;
		int chunkIndex = 0;
		final MessageDigest[] mds = new MessageDigest[digestAlgorithms.length];
		for (int i = 0; i < digestAlgorithms.length; ++i) {
			final String jcaAlgorithmName = getDigestAlgorithmName(digestAlgorithms[i]);
			try {
				mds[i] = MessageDigest.getInstance(jcaAlgorithmName);
			} catch (NoSuchAlgorithmException e) {
				Errors.throwWrapped(jcaAlgorithmName + " digest not supported", e);
				return null;
			}
		}

		int sectionIndex = 0;
		for (final ChunkSource inputToDigest : sections) {
			long inputOffset = 0L;

			for (long inputRemaining = inputToDigest.size(); inputRemaining > 0L; ++chunkIndex) {
				int chunkSize = (int) Math.min(inputRemaining, 1024 * 1024L);
				putLittleEndianInt(chunkSize, chunkContentPrefix);

				// Every algorithm digests the same prefix and then the same chunk bytes from
				// updateDigests.
				for (MessageDigest md : mds) {
					md.update(chunkContentPrefix);
				}

				try {
					inputToDigest.updateDigests(mds, inputOffset, chunkSize);
				} catch (IOException e) {
					throw new DigestException(StringUtils.withTwoInts(chunkIndex, sectionIndex, "Failed to digest chunk #", " of section #"), e);
				}

				for (int i = 0; i < digestAlgorithms.length; ++i) {
					int digestAlgorithm = digestAlgorithms[i];
					byte[] concatenationOfChunkCountAndChunkDigests = chunkDigests[i];
					int expectedDigestSizeBytes;
					switch (digestAlgorithm) {
						case 1:
							expectedDigestSizeBytes = 256 / 8;
							break;
						case 2:
							expectedDigestSizeBytes = 512 / 8;
							break;
						default:
							ErrorReporter.throwIllegalArgument(StringFormat.withInt(digestAlgorithm, "Unknown content digest algorthm: "));
							return null;
					}
					MessageDigest md = mds[i];
					// digest writes the chunk digest straight into its slot at 5 + chunkIndex *
					// size and resets md, so the next chunk starts clean.
					int actualDigestSizeBytes = md.digest(concatenationOfChunkCountAndChunkDigests, 5 + chunkIndex * expectedDigestSizeBytes, expectedDigestSizeBytes);
					if (actualDigestSizeBytes != expectedDigestSizeBytes) {
						throw new RuntimeException("Unexpected output size of " + md.getAlgorithm() + " digest: " + actualDigestSizeBytes);
					}
				}

				inputOffset += chunkSize;
				inputRemaining -= chunkSize;
			}

			++sectionIndex;
		}

		// The outer digest uses fresh instances over each finished concatenation.
		final byte[][] result = new byte[digestAlgorithms.length][];
		for (int i = 0; i < digestAlgorithms.length; ++i) {
			int digestAlgorithm = digestAlgorithms[i];
			byte[] concatenationOfChunkCountAndChunkDigests = chunkDigests[i];
			String jcaAlgorithm = getDigestAlgorithmName(digestAlgorithm);
			MessageDigest md;
			try {
				md = MessageDigest.getInstance(jcaAlgorithm);
			} catch (NoSuchAlgorithmException e) {
				Errors.throwWrapped(jcaAlgorithm + " digest not supported", e);
				return null;
			}
			result[i] = md.digest(concatenationOfChunkCountAndChunkDigests);
		}
		return result;
	}

	/**
	 * Reads the file's signing data from the end. It finds the End of Central Directory record,
	 * rejects ZIP64, and checks that the central directory ends where that record starts. It then
	 * reads the APK Signing Block just before the central directory, finds the v2 entry, verifies
	 * every signer, and recomputes the content digests over the file. Returns one certificate
	 * array per signer in signer order; any inconsistency throws.
	 */
	public static X509Certificate[][] getApkSignerCertificates(RandomAccessFile apk)
			throws CryptoParseException, IOException {
		Pair eocdAndOffsetInFile;
		if (apk.length() < 22) {
			eocdAndOffsetInFile = null;
		} else {
			// A second search with 65535 runs only when the search with 0 finds no record.
			eocdAndOffsetInFile = IconResources.findEocd(apk, 0);
			if (eocdAndOffsetInFile == null) {
				eocdAndOffsetInFile = IconResources.findEocd(apk, 65535);
			}
		}

		if (eocdAndOffsetInFile == null) {
			throw new CryptoParseException("Not an APK file: ZIP End of Central Directory record not found in file with " + apk.length() + " bytes");
		}
		ByteBuffer eocdBuf = (ByteBuffer) eocdAndOffsetInFile.first;
		long eocdOffset = (Long) eocdAndOffsetInFile.second;

		// A ZIP64 locator would sit 20 bytes before the record; its signature there marks a ZIP64
		// file.
		final long zip64EocdLocatorOffset = eocdOffset - 20;
		if (zip64EocdLocatorOffset >= 0) {
			apk.seek(zip64EocdLocatorOffset);
			int maybeZip64Sig = apk.readInt();
			if (maybeZip64Sig == 0x504b0607) {
				throw new CryptoParseException("ZIP64 APK not supported");
			}
		}

		if (eocdBuf.order() != ByteOrder.LITTLE_ENDIAN) {
			ErrorReporter.throwIllegalArgument("ByteBuffer byte order must be little endian");
			return null;
		}
		int cdOffsetFieldPosInEocd = eocdBuf.position() + 16;
		// The central directory offset is the unsigned 32-bit field at byte 16 of the record,
		// masked so values above 2^31 stay positive; its size is the field at byte 12.
		long cdStartOffset = ((long) eocdBuf.getInt(cdOffsetFieldPosInEocd)) & 0xffffffffL;
		if (cdStartOffset >= eocdOffset) {
			throw new CryptoParseException("ZIP Central Directory offset out of range: " + cdStartOffset + ". ZIP End of Central Directory offset: " + eocdOffset);
		}

		if (eocdBuf.order() != ByteOrder.LITTLE_ENDIAN) {
			ErrorReporter.throwIllegalArgument("ByteBuffer byte order must be little endian");
			return null;
		}
		int cdSizeFieldPosInEocd = eocdBuf.position() + 12;
		long cdSize = ((long) eocdBuf.getInt(cdSizeFieldPosInEocd)) & 0xffffffffL;
		// The central directory must end exactly where the record starts, leaving no bytes between
		// them.
		if (cdStartOffset + cdSize != eocdOffset) {
			throw new CryptoParseException("ZIP Central Directory is not immediately followed by End of Central Directory");
		}

		if (cdStartOffset < 32) {
			throw new CryptoParseException(StringUtils.withLong("APK too small for APK Signing Block. ZIP Central Directory offset: ", cdStartOffset));
		}
		// The 24-byte footer that ends at the central directory holds the block size at offset 0
		// and two magic words at 8 and 16.
		ByteBuffer footer = ByteBuffer.allocate(24);
		footer.order(ByteOrder.LITTLE_ENDIAN);
		apk.seek(cdStartOffset - footer.capacity());
		apk.readFully(footer.array(), footer.arrayOffset(), footer.capacity());
		if ((footer.getLong(8) != 2334950737559900225L)
				|| (footer.getLong(16) != 3617552046287187010L)) {
			throw new CryptoParseException("No APK Signing Block before ZIP Central Directory");
		}

		final long apkSigBlockSizeFromFooter = footer.getLong(0);
		// The size excludes the leading 8-byte size field, hence totalSize = size + 8, and must at
		// least cover the footer; the upper bound keeps totalSize within an int. A footer size of
		// 4088 gives a 4096-byte block starting 4096 bytes before the central directory.
		if ((apkSigBlockSizeFromFooter < footer.capacity()) || (apkSigBlockSizeFromFooter > Integer.MAX_VALUE - 8)) {
			throw new CryptoParseException(StringUtils.withLong("APK Signing Block size out of range: ", apkSigBlockSizeFromFooter));
		}
		int totalSize = (int) (apkSigBlockSizeFromFooter + 8);
		long apkSigBlockOffset = cdStartOffset - totalSize;
		if (apkSigBlockOffset < 0) {
			throw new CryptoParseException(StringUtils.withLong("APK Signing Block offset out of range: ", apkSigBlockOffset));
		}

		ByteBuffer apkSigBlock = ByteBuffer.allocate(totalSize);
		apkSigBlock.order(ByteOrder.LITTLE_ENDIAN);
		apk.seek(apkSigBlockOffset);
		apk.readFully(apkSigBlock.array(), apkSigBlock.arrayOffset(), apkSigBlock.capacity());
		long apkSigBlockSizeFromHeader = apkSigBlock.getLong(0);
		// The leading size field must repeat the footer's.
		if (apkSigBlockSizeFromHeader != apkSigBlockSizeFromFooter) {
			throw new CryptoParseException("APK Signing Block sizes in header and footer do not match: " + apkSigBlockSizeFromHeader + " vs " + apkSigBlockSizeFromFooter);
		}

		Pair result = Pair.create(apkSigBlock, apkSigBlockOffset);
		ByteBuffer signingBlock = (ByteBuffer) result.first;
		final long apkSigBlockOffsetFinal = (Long) result.second;
		if (signingBlock.order() != ByteOrder.LITTLE_ENDIAN) {
			ErrorReporter.throwIllegalArgument("ByteBuffer byte order must be little endian");
			return null;
		}

		// the id-value pairs lie between the 8-byte size header and the 24-byte footer
		int end = signingBlock.capacity() - 24;
		if (end < 8) {
			ErrorReporter.throwIllegalArgument(MiscUtils.wrapInt(end, "end < start: ", " < 8"));
			return null;
		}
		int capacity = signingBlock.capacity();
		if (end > signingBlock.capacity()) {
			ErrorReporter.throwIllegalArgument(StringUtils.withTwoInts(end, capacity, "end > capacity: ", " > "));
			return null;
		}
		int originalLimit = signingBlock.limit();
		int originalPosition = signingBlock.position();
		ByteBuffer pairs;
		try {
			// Position goes to 0 before the limit changes. In the finally block the original
			// position is set last because it may lie past the temporary limit.
			signingBlock.position(0);
			signingBlock.limit(end);
			signingBlock.position(8);
			// pairs covers bytes 8 up to end, with its own position starting at 0.
			pairs = signingBlock.slice();
			pairs.order(signingBlock.order());
		} finally {
			signingBlock.position(0);
			signingBlock.limit(originalLimit);
			signingBlock.position(originalPosition);
		}

		ByteBuffer apkSignatureSchemeV2Block = null;
		int entryCount = 0;

		while (pairs.hasRemaining()) {
			++entryCount;
			// Each entry is an 8-byte length, then a 4-byte id and its value; the length covers id
			// and value, so it must be at least 4.
			if (pairs.remaining() < 8) {
				throw new CryptoParseException(StringFormat.withInt(entryCount, "Insufficient data to read size of APK Signing Block entry #"));
			}

			long lenLong = pairs.getLong();
			if ((lenLong < 4) || (lenLong > Integer.MAX_VALUE)) {
				throw new CryptoParseException("APK Signing Block entry #" + entryCount + " size out of range: " + lenLong);
			}

			int len = (int) lenLong;
			int nextEntryPos = pairs.position() + len;
			if (len > pairs.remaining()) {
				throw new CryptoParseException("APK Signing Block entry #" + entryCount + " size out of range: " + len + ", available: " + pairs.remaining());
			}

			int id = pairs.getInt();
			// The entry with this id is the scheme v2 block, as the error below states; its value
			// is everything after the id.
			if (id == 0x7109871a) {
				apkSignatureSchemeV2Block = sliceBuffer(pairs, len - 4);
				break;
			}

			// Jumps to the next entry by its declared length, whatever was read of this one.
			pairs.position(nextEntryPos);
		}

		if (apkSignatureSchemeV2Block == null) {
			throw new CryptoParseException("No APK Signature Scheme v2 block in APK Signing Block");
		}

		final FileChannel fileChannel = apk.getChannel();
		HashMap<Integer, byte[]> contentDigests = new HashMap<>();
		ArrayList<X509Certificate[]> signerCerts = new ArrayList<>();
		CertificateFactory certFactory;
		try {
			certFactory = CertificateFactory.getInstance("X.509");
		} catch (CertificateException e) {
			Errors.throwWrapped("Failed to obtain X.509 CertificateFactory", e);
			return null;
		}

		ByteBuffer signers;
		try {
			signers = readLengthPrefixedBuffer(apkSignatureSchemeV2Block);
		} catch (IOException e) {
			throw new SecurityException("Failed to read list of signers", e);
		}

		int signerCount = 0;

		while (signers.hasRemaining()) {
			++signerCount;

			try {
				ByteBuffer signer = readLengthPrefixedBuffer(signers);
				// All signers share contentDigests, so a later signer whose digest disagrees with
				// an earlier one fails.
				signerCerts.add(verifySignerBlock(signer, contentDigests, certFactory));
			} catch (IOException | BufferUnderflowException | SecurityException e) {
				throw new SecurityException(MiscUtils.wrapInt(signerCount, "Failed to parse/verify signer #", " block"), e);
			}
		}

		if (signerCount < 1) {
			throw new SecurityException("No signers found");
		}
		if (contentDigests.isEmpty()) {
			throw new SecurityException("No content digests found");
		}
		if (contentDigests.isEmpty()) {
			throw new SecurityException("No digests provided");
		}

		// The three digested sections are the bytes before the signing block, the central
		// directory, and a copy of the End of Central Directory record.
		FileSection beforeApkSigningBlock = new FileSection(fileChannel, 0L, apkSigBlockOffsetFinal);
		FileSection centralDir = new FileSection(fileChannel, cdStartOffset, eocdOffset - cdStartOffset);
		// the digested EoCD points its central directory offset at the signing block
		ByteBuffer eocd = eocdBuf.duplicate();
		eocd.order(ByteOrder.LITTLE_ENDIAN);
		if (eocd.order() != ByteOrder.LITTLE_ENDIAN) {
			ErrorReporter.throwIllegalArgument("ByteBuffer byte order must be little endian");
			return null;
		}
		int eocdCdOffsetFieldPos = eocd.position() + 16;
		// The offset must fit the record's unsigned 32-bit field.
		if (apkSigBlockOffsetFinal < 0 || apkSigBlockOffsetFinal > 0xffffffffL) {
			ErrorReporter.throwIllegalArgument(StringUtils.withLong("uint32 value of out range: ", apkSigBlockOffsetFinal));
			return null;
		}
		eocd.putInt(eocd.position() + eocdCdOffsetFieldPos, (int) apkSigBlockOffsetFinal);
		WrappedTarget eocdBeforeSigningBlock = new WrappedTarget(eocd);

		int[] digestAlgorithms = new int[contentDigests.size()];
		int digestAlgorithmCount = 0;
		// Each digest id collected from the signers is recomputed once, and actualDigests follows
		// the order of digestAlgorithms.
		for (int digestAlgorithm : contentDigests.keySet()) {
			digestAlgorithms[digestAlgorithmCount++] = digestAlgorithm;
		}
		byte[][] actualDigests;
		try {
			actualDigests = computeChunkDigests(
					digestAlgorithms,
					new ChunkSource[]{beforeApkSigningBlock, centralDir, eocdBeforeSigningBlock});
		} catch (DigestException e) {
			throw new SecurityException("Failed to compute digest(s) of contents", e);
		}
		for (int i = 0; i < digestAlgorithms.length; i++) {
			int digestAlgorithm = digestAlgorithms[i];
			// Each recomputed digest must equal the signed one.
			if (!MessageDigest.isEqual(contentDigests.get(digestAlgorithm), actualDigests[i])) {
				throw new SecurityException(getDigestAlgorithmName(digestAlgorithm) + " digest of contents did not verify");
			}
		}
		return signerCerts.toArray(new X509Certificate[signerCerts.size()][]);
	}

	/**
	 * Opens the file read-only and closes it in every case; an exception from close in the finally
	 * block is ignored, so the caller sees the result or the original exception.
	 */
	public static X509Certificate[][] getApkSignerCertificates(String apkPath) throws CryptoParseException, IOException {
		RandomAccessFile apk = new RandomAccessFile(apkPath, "r");
		try {
			X509Certificate[][] certificates = getApkSignerCertificates(apk);
			apk.close();
			return certificates;
		} finally {
			try {
				apk.close();
			} catch (IOException ignored) {
			}

		}
	}

	/**
	 * Returns digest id 1 (SHA-256) for ids 257, 259, 513 and 769, and id 2 (SHA-512) for 258, 260
	 * and 514; anything else goes to throwUnknown with the id in hex.
	 */
	public static int getSignatureDigestAlgorithm(int sigAlgorithm) {
		switch (sigAlgorithm) {
			case 513:
				return 1;
			case 514:
				return 2;
			case 769:
			case 257:
			case 259:
				return 1;
			case 258:
			case 260:
				return 2;
			default:
				Errors.throwUnknown(Long.toHexString(sigAlgorithm), "Unknown signature algorithm: 0x");
				return 0;
		}
	}

	/**
	 * Unlike readLengthPrefixedBuffer, there is no check for four readable bytes, so a short
	 * buffer fails in getInt with BufferUnderflowException. On success the bytes are copied out
	 * and the buffer advances past them.
	 */
	public static byte[] readLengthPrefixedBytes(ByteBuffer buffer) throws IOException {
		final int len = buffer.getInt();
		if (len < 0) {
			Errors.throwMessage("Negative length");
			return null;
		} else if (len > buffer.remaining()) {
			throw new IOException(StringUtils.builderWithInt(len, "Underflow while reading length-prefixed value. Length: ", ", available: ").append(buffer.remaining()).toString());
		} else {
			byte[] result = new byte[len];
			buffer.get(result);
			return result;
		}
	}

	/**
	 * Gives 31 * (hash1 + hash2), since Integer.hashCode returns its argument; hashCombine(2, 3)
	 * is 155, and swapping the arguments gives the same value.
	 */
	public static int hashCombine(int hash1, int hash2) {
		return 31 * (hash2 + Integer.hashCode(hash1));
	}

	/**
	 * The mask works as a modulo only when the table length is a power of two; the key's low bits
	 * choose the slot, and an occupied slot is overwritten.
	 */
	public static final void setHashTableEntry(Object[] hashTable, long key, Object entry) {
		hashTable[(int) key & (hashTable.length - 1)] = entry;
	}

	/**
	 * Stores a marker row and returns it as reloaded from the database. A null time means half a
	 * second before now. A zero color takes the default color for the marker's type, and a null
	 * text names the marker by its HH:mm time.
	 */
	public static BatteryRecord insertMarker(Context ctx, int type, String text, int color, Date when) {
		BatteryDb bdb = new BatteryDb(ctx, 0);
		if (when == null) {
			when = new Date(new Date().getTime() - 500);
		}

		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.US);
		BatteryRecord marker = new BatteryRecord();
		marker.position = when.getTime();
		marker.type = ListUtils.toMarkerType(type);
		if (color == 0) {
			marker.color = BatteryRecord.loadMarkerColors()[marker.type];
		} else {
			marker.color = color;
		}
		if (text == null)
			marker.name = sdf.format(when);
		else
			marker.name = text;

		ContentValues values = BatteryDb.markerValues(marker, false);
		// insert returns the new row id, used to read the stored marker back.
		int marker_id = (int) bdb.getDatabase().insert("markers", null, values);
		BatteryRecord res = bdb.getMarker(marker_id);

		bdb.refreshMarkers(res, false, true);
		bdb.close();
		return res;
	}

	/**
	 * Appends the class's simple name, an opening brace and the identity hash in hex, leaving the
	 * brace for the caller to close. Anonymous classes have an empty simple name, so the part
	 * after the last '.' (char 46) is used instead; com.x.Foo$1 gives Foo$1{ followed by the hash.
	 */
	public static void appendObjectIdentity(Object j, StringBuilder sb) {
		String classSimpleName = j.getClass().getSimpleName();
		if (classSimpleName.length() <= 0) {
			final String className = j.getClass().getName();
			final int lastDotIndex = className.lastIndexOf(46);
			classSimpleName = lastDotIndex > 0 ? className.substring(lastDotIndex + 1) : className;
		}

		sb.append(classSimpleName);
		sb.append('{');
		sb.append(Integer.toHexString(System.identityHashCode(j)));
	}

	public static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

	/**
	 * Writes two lowercase hex digits per byte, high half first; bytes 0x0f and 0xa0 give 0fa0.
	 */
	public static String toHex(byte[] input) {
		char[] hexChars = new char[input.length * 2];
		int pos = 0;
		for (final byte b : input) {
			// Masking removes sign extension, so byte -1 becomes 255 and maps to ff.
			final int v = b & 0xFF;
			hexChars[pos++] = HEX_DIGITS[v >>> 4];
			hexChars[pos++] = HEX_DIGITS[v & 0x0F];
		}
		return new String(hexChars);
	}

	/**
	 * Rebuilds charge-cycle statistics for the battery of the current capacity. It refreshes the
	 * battery row, loads stored cycles since the last reset into outList, and scans history
	 * records newer than the newest stored cycle. Each completed charging cycle becomes a new row
	 * at the front of outList; averages, level and voltage ranges and a score are then written
	 * back. Each stage checks task.future for cancellation and closes the open databases before
	 * returning.
	 */
	public static void computeBatteryStats(TabbedActivity activity, BatteryHistoryStore bhs, BatteryInfo bi, ArrayList<ErrorEntry> outList, AsyncTaskBase task) {
		if (activity == null)
			return;

		if (task.future.isCancelled())
			return;

		Context ctx = activity.getApplicationContext();
		BatteryDb bdb = new BatteryDb(activity, 1);

		// bi.timeoutMs serves as the capacity throughout.
		Battery b = bdb.getOrCreateBattery(bi.timeoutMs);

		if (task.future.isCancelled()) {
			bdb.close();
			return;
		}

		b.capacity = bi.timeoutMs;
		b.minMv = BatteryStats.getMinMv(activity);
		b.maxMv = BatteryStats.getMaxMv(activity);
		if (BatteryStats.isPercentMv(activity)) b.percentMv = 1;
		else b.percentMv = 0;
		if (bdb.updateBattery(b)) activity.refreshFragment("batteries");

		if (task.future.isCancelled()) {
			bdb.close();
			return;
		}

		int chargerPower = 500;
		try {
			// The USB charger power preference defaults to 500; an unparseable value keeps 500.
			chargerPower = Integer.parseInt(DisplayUtil.getPrefs().readString(activity.getString(R.string.PREFSKEY_USB_CHARGER), "500", false));
		} catch (Exception e) {
		}

		int acChargerVolt = BatteryStats.getAcChargerVolt(activity);
		int acCharger = BatteryStats.getAcCharger(activity);
		// the current reader the monitor uses, chosen here when the monitor has not chosen it yet
		if (!at_mA_receiver.initialized) at_mA_receiver.initReader(ctx);

		if (bhs == null) {
			bdb.close();
			return;
		}
		// Polls every 500 ms until the history store is loaded, blocking the calling thread with
		// no timeout and no cancellation check.
		while (!BatteryHistoryStore.loaded) {
			SystemClock.sleep(500);
		}
		if (task.future.isCancelled()) {
			bdb.close();
			return;
		}
		final ArrayList<HistoryEntry> records = BatteryHistoryStore.cachedHistory;
		SearchHistoryDatabase cdb = new BatteryDb(ctx, 2);
		outList.clear();

		// retrieve existing cycles from db
		ErrorEntry[] temp;
		try {
			// Ordered newest first, so outList.get(0) below is the latest stored cycle.
			Cursor c = cdb.getDatabase().query("cycles", null, "type = 0", null, null, null, "ts DESC");
			if (c != null) {
				c.moveToFirst();
				int i, count = c.getCount();
				temp = new ErrorEntry[count];
				for (i = 0; i < count; i++) {
					temp[i] = BatteryDb.errorFromCursor(c);
					c.moveToNext();
				}
				c.close();
			} else {
				temp = new ErrorEntry[0];
			}
		} catch (Exception e) {
			Log.e("3c.app.battery", "Failed to retrieve all cycles", e);
			temp = new ErrorEntry[0];
		}

		// keep only the cycles recorded since the last reset
		if (b.resetDate != null && b.resetDate.getTime() != 0) {
			for (int i = 0, count = temp.length; i < count; i++)
				if (temp[i].ts.getTime() >= b.resetDate.getTime())
					outList.add(temp[i]);
		} else {
			outList.addAll(Arrays.asList(temp));
		}

		int minL = 100, maxL = 0;
		for (ErrorEntry err : outList) {
			if (err.start < minL) minL = err.start;
			if (err.end > maxL) maxL = err.end;
		}
		// Only records at or after this time are scanned, so cycles already stored are not counted
		// again.
		long lastTime = !outList.isEmpty() ? outList.get(0).ts.getTime() : 0L;
		// nor deleted ones, nor those before calibration was cleared: rows of type 1 mark them
		lastTime = Math.max(lastTime, DatabaseUtils.longForQuery(cdb.getDatabase(), "SELECT IFNULL(MAX(ts), 0) FROM cycles WHERE type = ?", new String[]{"1"}));

		final int recordsSize = records != null ? records.size() : 0;
		int maxV;
		int minL2;
		int maxL2;
		int minV;
		if (recordsSize > 1) {
			HistoryEntry firstEntry = records.get(0);
			int prevLevel = firstEntry.level;
			int startLevel2 = firstEntry.level2;
			Date startTs = firstEntry.time;
			int from;
			if (b.resetDate != null) {
				int last = recordsSize - 1;
				int pos;
				// Walks back from the newest record while records are not before the reset date.
				// With a reset between records 3 and 4 of 10, pos stops at 3 and the scan starts
				// at 4. With all records after it, pos reaches -1 and the scan starts at 0; if
				// even the newest record precedes it, the scan starts at that record.
				for (pos = last; pos >= 0 && !records.get(pos).time.before(b.resetDate); pos--) {
				}
				from = pos < last ? pos + 1 : pos;
			} else {
				from = 0;
			}

			BatteryRecord before = new BatteryRecord();
			BatteryRecord after = new BatteryRecord();

			int minBootTime = LimbMath.getMaMonitoringInterval(activity) * 1100;
			if (minBootTime < 0)
				minBootTime = 0;
			// The previous-record values start from record 0, even when the scan starts later.
			HistoryEntry prevSe = records.get(0);
			long cout = 0L;
			long cin = 0L;
			int startLevel = prevLevel;
			maxV = 0;
			minL2 = 100;
			maxL2 = 0;
			int lastError = 0;
			int error = 0;
			minV = 100000;
			byte prevStatus = -1;
			int prevLevel2 = startLevel2;

			for (int pos = from; pos < recordsSize; pos++) {
				if (task.future.isCancelled()) {
					cdb.close();
					bdb.close();
					return;
				}
				HistoryEntry se = records.get(pos);
				int voltage = se.voltage;
				boolean boot = se.boot;
				boolean shutdown = se.shutdown;
				// The voltage range spans all scanned records, including those before lastTime; a
				// zero voltage is ignored.
				if (voltage != 0) {
					if (maxV < voltage) maxV = voltage;
					if (minV > voltage) minV = voltage;
				}

				Date seTime = se.time;
				if (seTime == null || seTime.getTime() >= lastTime) {
					before.add(se, false);
					after.add(se, true);

					int level = se.level;
					if (maxL < level) maxL = level;
					if (minL > level && level >= 0) minL = level;

					int level2 = se.level2;
					if (maxL2 < level2) maxL2 = level2;
					if (minL2 > level2 && level2 >= 0) {
						minL2 = level2;
						level2 = minL2;
					}

					int current = se.current;
					int current2 = se.current2;
					int voltageFactor = LimbMath.halveIfLarge(se.voltage);
					// Without a measured current, current is derived from the sample ratio:
					// capacity 3000 and ratio 500 give 3000 * 500 / 10000 = 150.
					if (at_mA_receiver.reader == null || at_mA_receiver.reader.isEstimated()) {
						current = bi.timeoutMs * se.ratio / 10000;
						current2 = bi.capacityRaw * se.ratio2 / 10000;
					}

					int totalCurrent = current + current2;
					byte status = se.status;

					boolean restart = shutdown || (boot && Math.abs(level - prevLevel) > 1);
					if (restart && minBootTime != 0 && se.time.getTime() - prevSe.time.getTime() < minBootTime)
						restart = false;
					// plainRestart is true unless the restart came from a shutdown or boot, so a
					// cycle ended by the full-battery rule can still be stored.
					boolean plainRestart;
					if (!restart) {
						// a full battery that starts discharging while plugged means a hidden reboot
						restart = prevStatus != 0 && status != 0 && prevLevel == 100 && totalCurrent < 0;
						plainRestart = true;
					} else {
						plainRestart = false;
					}

					// Within an unchanged status, a shutdown, or a boot with a level jump outside
					// minBootTime, restarts the segment and its accumulated charge.
					if (prevStatus == status && !restart) {
						if ((shutdown || boot && Math.abs(level - prevLevel) > 1)
								&& (shutdown || minBootTime == 0 || se.time.getTime() - prevSe.time.getTime() > minBootTime)) {
							startTs = se.time;
							startLevel = prevLevel;
							cout = 0L;
							cin = 0L;
						}
					} else if (prevStatus == 0 && prevStatus != status) {
						startTs = se.time;
						startLevel = prevLevel;
						startLevel2 = prevLevel2;
					} else if (prevStatus != 0) {
						// end of a charging cycle: store its measured capacity
						int diff = prevLevel - startLevel;
						// The secondary level counts only when bi.technology is set.
						if (diff > 0 || prevLevel2 - startLevel2 > 0 && bi.technology) {
							long mah = cin / 3600L;
							long mah2 = cout / 3600L;
							long capacity2;
							long capacity;
							// error is a percent deviation of the measured current, and capacity
							// is scaled by 100 / (100 + error). 1500 mAh over 50 percent gives
							// 3000 without error and 1500 * 10000 / (50 * 80) = 3750 with error
							// -20. An error of -100 would zero the divisor, so it takes the
							// uncorrected branch.
							if (error != 0 && error != -100) {
								if (diff != 0) {
									capacity = mah * 10000L / (diff * (error + 100L));
								} else {
									capacity = 0L;
								}
								int diff2 = prevLevel2 - startLevel2;
								if (diff2 != 0) {
									capacity2 = mah2 * 10000L / ((error + 100L) * diff2);
								} else {
									capacity2 = 0L;
								}
							} else {
								capacity = diff != 0 ? mah * 100L / diff : 0L;
								int diff2 = prevLevel2 - startLevel2;
								if (diff2 != 0) {
									capacity2 = mah2 * 100L / diff2;
								} else {
									capacity2 = 0L;
								}
							}
							if ((capacity > 0L || capacity2 > 0L) && (!restart || plainRestart)) {
								ErrorEntry cycle = new ErrorEntry();
								int cycleStart = cycle.start = startLevel;
								if (capacity > 0L) {
									cycle.mah = (int) capacity;
								}
								cycle.end = prevLevel;
								cycle.ts = se.time;
								cycle.tsStart = startTs;
								cycle.error = error;
								cycle.errorType = prevStatus;
								if (capacity2 > 0L) {
									cycle.mah2 = (int) capacity2;
								}
								cycle.start2 = startLevel2;
								startLevel2 = prevLevel2;
								cycle.end2 = startLevel2;
								// A cycle is kept only when its start and end levels differ; the
								// row id from insert is stored on it.
								if (cycleStart != prevLevel) {
									outList.add(0, cycle);
									ContentValues values = new ContentValues();
									values.put("mAh", Integer.valueOf(cycle.mah));
									values.put("start", Integer.valueOf(cycle.start));
									values.put("end", Integer.valueOf(cycle.end));
									values.put("mAh2", Integer.valueOf(cycle.mah2));
									values.put("start2", Integer.valueOf(cycle.start2));
									values.put("end2", Integer.valueOf(cycle.end2));
									values.put("error", Integer.valueOf(cycle.error));
									values.put("error_type", Integer.valueOf(cycle.errorType));
									values.put("ts", Long.valueOf(cycle.ts.getTime()));
									Date tsStart = cycle.tsStart;
									values.put("ts_start", Long.valueOf(tsStart != null ? tsStart.getTime() : 0L));
									values.put("type", Integer.valueOf(0));
									cycle.id = (int) cdb.getDatabase().insert("cycles", null, values);
								}
							} else {
								startLevel2 = prevLevel2;
							}
						} else {
							startLevel2 = prevLevel2;
						}
						// Whether or not a cycle was stored, the next segment starts at the
						// previous record and error tracking is cleared.
						startTs = se.time;
						startLevel = prevLevel;
						lastError = 0;
						error = 0;
						cout = 0L;
						cin = 0L;
					}

					if (status != 0) {
						// estimate the charging error from the expected charger power
						errorCheck:
						{
							// Error estimation runs only with an estimating reader and a level
							// change.
							if (at_mA_receiver.reader != null && at_mA_receiver.reader.isEstimated() && prevLevel != level) {
								int previousError;
								// Below level 50 with unflagged records, a current under 90
								// percent of the charger's rating suggests a negative error:
								// chargerPower 500 and totalCurrent 400 give 40000 < 45000 and
								// suggested = 40000 / 500 - 100 = -20.
								if (level < 50 && !prevSe.flagged && !se.flagged && totalCurrent != 0) {
									int scaled;
									int suggested;
									if (status == 2 && (scaled = totalCurrent * 100) < chargerPower * 90 && chargerPower != 0) {
										suggested = scaled / chargerPower - 100;
										if (lastError < 0) {
											if (-error > -suggested) error = suggested;
											if (-error > -lastError) error = lastError;
										}
										previousError = error;
										error = suggested;
									} else if ((status == 1 || status == 4) && (scaled = totalCurrent * 100) < acCharger * 90 && acCharger != 0) {
										suggested = scaled / acCharger - 100;
										if (lastError < 0) {
											if (-error > -suggested) error = suggested;
											if (-error > -lastError) error = lastError;
										}
										previousError = error;
										error = suggested;
									} else {
										previousError = error;
										error = 0;
									}
								} else {
									previousError = error;
									error = lastError;
								}

								// A current above the expected USB current becomes a positive
								// lastError: chargerPower 500 and voltageFactor 4000 give
								// threshold 625, and totalCurrent 800 gives lastError = 100 -
								// 62500 / 800 = 22.
								if (status == 2 && voltageFactor != 0 && chargerPower != 0) {
									int threshold = chargerPower * 5000 / voltageFactor;
									if (totalCurrent > threshold) {
										lastError = 100 - threshold * 100 / totalCurrent;
										if (error > 0) {
											if (previousError < lastError)
												previousError = lastError;
											if (previousError < error)
												break errorCheck;
										}
										error = previousError;
										break errorCheck;
									}
								}
								// The AC branch does the same with acCharger * acChargerVolt /
								// voltageFactor as threshold. With no excess, or outside AC, the
								// previous error is restored and lastError cleared.
								if (status == 1) {
									int acPower = acCharger * acChargerVolt;
									if (acPower != 0 && voltageFactor != 0) {
										int threshold = acPower / voltageFactor;
										if (totalCurrent > threshold && acCharger != 0) {
											lastError = 100 - threshold * 100 / totalCurrent;
											if (error > 0) {
												if (previousError < lastError)
													previousError = lastError;
												if (previousError >= error) {
													error = previousError;
												}
											} else {
												error = previousError;
											}
										} else {
											error = previousError;
											lastError = 0;
										}
									} else {
										error = previousError;
										lastError = 0;
									}
								} else {
									error = previousError;
									lastError = 0;
								}
							}
						}
						long elapsedCurrent = current;
						// Charge accumulates as the millisecond gap times current over 1000,
						// giving current times seconds, for the primary and the secondary battery.
						cin = (se.time.getTime() - prevSe.time.getTime()) * elapsedCurrent / 1000L + cin;
						cout = (se.time.getTime() - prevSe.time.getTime()) * current2 / 1000L + cout;
					} else {
						cout = 0L;
						cin = 0L;
					}

					prevSe = se;
					prevLevel = level;
					prevStatus = status;
					prevLevel2 = level2;
				}
			}

			// Records added with false feed the overall averages and those added with true feed
			// the boot averages; a zero average leaves the stored value unchanged.
			before.finish();
			after.finish();
			if (before.averageCharge != 0) b.averageCharge = before.averageCharge;
			if (before.averageChargeAlt != 0) b.averageChargeAlt = before.averageChargeAlt;
			if (before.averageDischarge != 0) b.averageDischarge = before.averageDischarge;
			if (before.averageDischargeAlt != 0) b.averageDischargeAlt = before.averageDischargeAlt;
			if (after.averageCharge != 0) b.bootAverageCharge = after.averageCharge;
			if (after.averageChargeAlt != 0) b.bootAverageChargeAlt = after.averageChargeAlt;
			if (after.averageDischarge != 0) b.bootAverageDischarge = after.averageDischarge;
			if (after.averageDischargeAlt != 0) b.bootAverageDischargeAlt = after.averageDischargeAlt;

		} else {
			maxV = 0;
			maxL2 = 0;
			minL2 = 100;
			minV = 100000;
		}

		cdb.close();

		// 100000 marks that no voltage was seen; it is stored as 0.
		if (minV == 100000)
			minV = 0;

		long cycleAverage;
		long extAverage;

		final int outListSize = outList.size();
		if (outListSize > 0) {
			int cycleCount = 0;
			int extCount = 0;
			cycleAverage = 0;
			extAverage = 0;
			for (int i = 0; i < outListSize; i++) {
				ErrorEntry err = outList.get(i);
				if (err.mah > 0) {
					// Only cycles spanning at least 30 levels and under 120 percent of the rated
					// capacity enter the averages.
					if ((err.end - err.start > 29) && (err.mah < (bi.timeoutMs * 1.2))) {
						cycleAverage += err.mah;
						cycleCount += 1;
					}
				}
				if (err.mah2 > 0) {
					if ((err.end2 - err.start2 > 29 && err.mah2 < (bi.capacityRaw * 1.2))) {
						extAverage += err.mah2;
						extCount += 1;
					}
				}
			}
			if (cycleCount != 0)
				cycleAverage /= cycleCount;
			if (extCount != 0)
				extAverage /= extCount;
		} else {
			cycleAverage = 0;
			extAverage = 0;
		}

		// Scores the level range seen. A range from 10 to 95 gives (15 >> 1) + 5 = 12, a full 0 to
		// 100 range gives 5, and no movement gives 55. With no data minL stays 100 and maxL 0,
		// giving 105, which is clamped to 100.
		int score = ((100 - (maxL - minL)) >> 1) + 5;
		if (score < 0) score = 0;
		else if (score > 100) score = 100;
		// A score of 100 replaces the stored score only when none is stored yet.
		if (score != 100 || b.score == 0)
			b.score = score;

		b.measured = (int) cycleAverage;
		b.measuredMah2 = (int) extAverage;
		b.maxLevel = maxL;
		b.minLevel = minL;
		b.maxLevel2 = maxL2;
		b.minLevel2 = minL2;
		b.maxVoltage = maxV;
		b.minVoltage = minV;
		b.maxMv = maxV;
		b.minMv = minV;
		b.estimate = BatteryStats.getEstimation(activity, bi.level, bi.plugged);
		b.capacity = bi.timeoutMs;
		b.inUseMah2 = bi.capacityRaw;
		if (BatteryStats.isPercentMv(activity)) b.percentMv = 1;
		else b.percentMv = 0;

		if (bdb.updateBattery(b))
			activity.refreshFragment("batteries");

		bdb.close();
	}

	/**
	 * Builds an ongoing, alert-once notification that opens the activity chosen by weight. A
	 * silent notification gets minimum priority and the hidden channel, as does priority
	 * PRIORITY_MIN; any other uses the general channel. A zero icon falls back to a fixed
	 * drawable.
	 */
	public static Notification buildNotification(Context context, String title, String message, int icon, int weight, int priority) {
		// a negative icon marks a silent notification
		boolean silent = icon < 0;
		if (silent) icon = -icon;
		if (icon == 0)
			icon = R.drawable.widget_label_clear;
		int color = DisplayUtil.getNotificationColor();
		if (!DisplayUtil.isColorEnabled())
			color = color & ~0x7f7f7f;

		NotificationBuilder notification = new NotificationBuilder(context);
		notification.setFlag(Notification.FLAG_AUTO_CANCEL, false);
		notification.setFlag(Notification.FLAG_ONGOING_EVENT, true);
		notification.setFlag(Notification.FLAG_ONLY_ALERT_ONCE, true);

		notification.priority = silent ? Notification.PRIORITY_MIN : priority;
		notification.notification.icon = icon;
		notification.color = color;
		// Request code 1 with FLAG_UPDATE_CURRENT reuses and updates any earlier pending intent
		// for the same intent.
		notification.contentIntent = PendingIntent.getActivity(context, 1, ThemeHelper.createIntent(context, ThemeHelper.getActivityClass(weight)), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		TextStyle inboxStyle = new TextStyle(24);
		inboxStyle.bigText = NotificationBuilder.limitLength(message);
		notification.setStyle(inboxStyle);

		if (title != null) {
			notification.contentTitle = NotificationBuilder.limitLength(title);
		}

		if (message != null) {
			notification.contentText = NotificationBuilder.limitLength(message);
		}

		if (!silent) {
			notification.notification.when = System.currentTimeMillis();
			notification.fullScreenIntent = null;
		}
		notification.notification.when = 0;
		notification.showWhen = false;

		String channelId = (priority != Notification.PRIORITY_MIN && !silent) ? "general" : "hidden";
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// create channel first
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// ensureChannel runs only when the manager is available; the channel id is set either
			// way.
			if (nm != null)
				EmptyValue.ensureChannel(context, nm, channelId);
			notification.channelId = channelId;
		}

		return notification.build();
	}

	/**
	 * Splits the string at command letters, turns each command's numbers into a PathNode, then
	 * lets PathNode.nodesToPath draw them into a new Path. The first character is taken as the
	 * first command. Numbers are separated by spaces, commas, a minus sign outside an exponent, or
	 * a second decimal point: M10-5.5.5 yields M with 10, -5.5 and .5. A number that fails to
	 * parse, or a drawing failure, goes to throwWrapped with the text.
	 */
	public static Path parseSvgPath(String value) {
		Path path = new Path();
		ArrayList<PathNode> nodes = new ArrayList<PathNode>();
		int start = 0;
		int end;
		for (end = 1; end < value.length(); end++) {
			// move to the next command letter, skipping exponent markers
			for (; end < value.length(); end++) {
				char c = value.charAt(end);
				// The products are at most 0 exactly for letters A to Z or a to z; e and E are
				// excluded because they appear in exponents.
				if (((c - 'Z') * (c - 'A') <= 0 || (c - 'z') * (c - 'a') <= 0) && c != 'e' && c != 'E') {
					break;
				}
			}
			String cmd = value.substring(start, end).trim();
			if (!cmd.isEmpty()) {
				float[] val;
				if (cmd.charAt(0) != 'z' && cmd.charAt(0) != 'Z') {
					try {
						int length = cmd.length();
						// A command cannot hold more numbers than characters, so its length bounds
						// the results array.
						float[] results = new float[length];
						int count = 0;
						int currentIndex = 1;
						while (currentIndex < length) {
							boolean inExponent = false;
							boolean seenDot = false;
							boolean endOfNumber = false;
							boolean keepChar = false;
							int numberEnd;
							for (numberEnd = currentIndex; numberEnd < cmd.length(); numberEnd++) {
								char ch = cmd.charAt(numberEnd);
								if (ch != ' ') {
									if (ch != 'E' && ch != 'e') {
										switch (ch) {
											case ',':
												inExponent = false;
												endOfNumber = true;
												break;
											case '-':
												// a minus not following an exponent starts a new number
												if (numberEnd != currentIndex && !inExponent) {
													inExponent = false;
													endOfNumber = true;
													keepChar = true;
													break;
												}
												inExponent = false;
												break;
											case '.':
												if (!seenDot) {
													inExponent = false;
													seenDot = true;
													break;
												}
												inExponent = false;
												endOfNumber = true;
												keepChar = true;
												break;
											default:
												inExponent = false;
												break;
										}
									} else {
										inExponent = true;
									}
								} else {
									inExponent = false;
									endOfNumber = true;
								}
								if (endOfNumber) {
									break;
								}
							}
							if (currentIndex < numberEnd) {
								results[count] = Float.parseFloat(cmd.substring(currentIndex, numberEnd));
								count++;
							}
							// A minus or dot that both ends one number and starts the next is not
							// skipped.
							if (keepChar) {
								currentIndex = numberEnd;
							} else {
								currentIndex = numberEnd + 1;
							}
						}
						if (count < 0) {
							throw new IllegalArgumentException();
						}
						if (length < 0) {
							throw new ArrayIndexOutOfBoundsException();
						}
						int resultSize = Math.min(count, length);
						val = new float[count];
						System.arraycopy(results, 0, val, 0, resultSize);
					} catch (NumberFormatException e) {
						Errors.throwWrapped(MiscUtils.concat3("error in parsing \"", cmd, "\""), e);
						return null;
					}
				} else {
					val = new float[0];
				}
				char c = cmd.charAt(0);
				nodes.add(new PathNode(c, val));
			}
			start = end;
		}
		// A one-letter command at the very end, such as a closing Z, is never reached by the loop
		// above, so it is added here with no values.
		if ((end - start == 1) && start < value.length()) {
			char c = value.charAt(start);
			float[] val = new float[0];
			nodes.add(new PathNode(c, val));
		}
		PathNode[] ret = nodes.toArray(new PathNode[0]);
		try {
			PathNode.nodesToPath(ret, path);
			return path;
		} catch (RuntimeException e) {
			Errors.throwWrapped("Error in parsing ".concat(value), e);
			return null;
		}
	}

	/**
	 * Puts widget into a group of widgets linked along one orientation (0 horizontal, 1 vertical),
	 * then spreads through its anchors. If the widget already has a different group id, group's
	 * widgets move into that group and group leaves widgetGroups. With no group, the first child
	 * group of a composite is taken, or a new one gets the next LayoutGroup.count id. A widget
	 * already in the group returns at once, stopping recursion at visited widgets.
	 */
	public static LayoutGroup resolveWidgetGroup(LayoutWidget widget, int orientation, ArrayList<LayoutGroup> widgetGroups, LayoutGroup group) {
		int widgetGroup = orientation == 0 ? widget.horizontalGroup : widget.verticalGroup;
		if (widgetGroup != -1) {
			if (group == null || widgetGroup != group.id) {
				for (int j = 0; j < widgetGroups.size(); j++) {
					LayoutGroup widgetGroup1 = widgetGroups.get(j);
					if (widgetGroup1.id == widgetGroup) {
						if (group != null) {
							// merge the current group into the one the widget already belongs to
							group.moveWidgetsTo(orientation, widgetGroup1);
							widgetGroups.remove(group);
						}
						group = widgetGroup1;
						break;
					}
				}
			} else {
				return group;
			}
		}
		// has no group, so create a new one
		if (group == null) {
			// see if one of the linked widget has a group first
			if (widget instanceof CompositeWidget) {
				CompositeWidget layout = (CompositeWidget) widget;
				int linkedGroup = -1;
				for (int j = 0; j < layout.widgetCount; j++) {
					LayoutWidget w = layout.widgets[j];
					if (orientation == 0 && w.horizontalGroup != -1) {
						linkedGroup = w.horizontalGroup;
						break;
					}
					if (orientation == 1 && w.verticalGroup != -1) {
						linkedGroup = w.verticalGroup;
						break;
					}
				}
				if (linkedGroup != -1) {
					for (int j = 0; j < widgetGroups.size(); j++) {
						LayoutGroup widgetGroup1 = widgetGroups.get(j);
						if (widgetGroup1.id == linkedGroup) {
							group = widgetGroup1;
							break;
						}
					}
				}
			}
			if (group == null) {
				group = new LayoutGroup();
				group.widgets = new ArrayList<LayoutWidget>();
				group.results = null;
				group.moveTo = -1;
				group.id = LayoutGroup.count++;
				group.orientation = orientation;
			}
			widgetGroups.add(group);
		}
		ArrayList<LayoutWidget> widgets = group.widgets;
		if (!widgets.contains(widget)) {
			widgets.add(widget);
		} else {
			return group;
		}
		// A guideline's own anchor is collected with the orientation opposite to the guideline's.
		if (widget instanceof GuideWidget) {
			GuideWidget guideline = (GuideWidget) widget;
			guideline.anchor.collectInto(guideline.orientation == 0 ? 1 : 0, group, widgetGroups);
		}
		// The widget records the group id before its anchors recurse, so widgets reached through
		// them find it.
		widgetGroup = group.id;
		if (orientation == 0) {
			widget.horizontalGroup = widgetGroup;
			widget.left.collectInto(orientation, group, widgetGroups);
			widget.right.collectInto(orientation, group, widgetGroups);
		} else {
			widget.verticalGroup = widgetGroup;
			widget.top.collectInto(orientation, group, widgetGroups);
			widget.baseline.collectInto(orientation, group, widgetGroups);
			widget.bottom.collectInto(orientation, group, widgetGroups);
		}
		widget.center.collectInto(orientation, group, widgetGroups);
		return group;
	}

	/**
	 * Returns the system service from the app context when available. Otherwise it builds an
	 * instance through the declared no-argument constructor by reflection, and returns null, with
	 * a log entry, if that fails.
	 */
	public static BatteryManager getBatteryManager() {
		BatteryManager bm = (BatteryManager) lib3c_root.getAppContext().getSystemService(Context.BATTERY_SERVICE);
		if (bm != null)
			return bm;

		try {
			Constructor<BatteryManager> constructor = BatteryManager.class.getDeclaredConstructor();
			constructor.setAccessible(true);
			return constructor.newInstance();
		} catch (Exception e) {
			Log.e("3c.app.bm", "Failed to retrieve BatteryManager", e);
		}
		return null;
	}

	/**
	 * Holds ten entries, the same count as READER_KEYS.
	 */
	public static final String[] CURRENT_METHODS = new String[]{
			"automatic", "estimated",
			"android_mA", "android_mA_reverse",
			"android_uA", "android_uA_reverse", "android_uA_reverse_instant",
			"android_uA_instant", "blackview_9500", "nexus5_kmsg"
	};

	public static final String[] READER_KEYS = new String[]{
			"0=", "at_reader_estimated=",
			"at_reader_android_property_mA=L", "at_reader_android_property_mA_reverse=L",
			"at_reader_android_property=L", "at_reader_android_property_reverse=L",
			"at_reader_android_property_reverse_instant=L", "at_reader_android_property_instant=L", "at_reader_bv9500plus=L",
			"at_reader_kmsg_ua_reverse=i_ua=x t"
	};

	public static final DbOptions NO_VALUE_STATE = new DbOptions("NO_VALUE", false, 12);

	public abstract void onAttach(WaitNode name, WaitNode state);

	public abstract boolean matchesAll(FutureBase predicate, ListenerNode output, ListenerNode node);

	public abstract boolean matchesAny(FutureBase predicate, Object output, Object node);

	public abstract boolean matchesNone(FutureBase predicate, WaitNode lifecycleOwner, WaitNode state);

	public abstract void onInterrupt(WaitNode activity, Thread t);
}
