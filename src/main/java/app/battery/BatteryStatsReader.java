/*
 * Reads battery usage figures from a statistics object through reflection. bindStats looks up the
 * object's methods by name and parameter types and caches each Method in a field, with some
 * lookups gated by SDK level and some falling back to an alternate name. Most getters then invoke
 * their cached Method on mStats and unbox the Long result. bindStats must run first: until then,
 * and wherever a lookup failed, the field is null and the getter returns 0. Reflection or unboxing
 * failures also become 0, some after a debug log under the tag 3c.stats.
 */
package app.battery;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Method;

public class BatteryStatsReader {
	/**
	 * Receiver of every reflective call. It is null until bindStats gets a non-null object, and in
	 * that state the getters end up returning 0.
	 */
	public Object mStats;
	public Method mComputeBatteryRealtimeMethod;
	public Method mScreenOnTimeMethod;
	public Method mPhoneOnTimeMethod;
	public Method mWifiOnTimeMethod;
    public Method mBluetoothOnTimeMethod;

	public Method mComputeBatteryUptimeMethod;

	public Method mUidStatsMethod;
	public Method mScreenBrightnessTimeMethod;
	public Method mGlobalWifiRunningTimeMethod;
	public Method mWifiActiveTimeMethod;

    public Method mMobileTcpBytesReceivedMethod;
    public Method mMobileTcpBytesSentMethod;
    public Method mTotalTcpBytesReceivedMethod;
    public Method mTotalTcpBytesSentMethod;

	public Method mPhoneSignalStrengthTimeMethod;
	public Method mPhoneSignalScanningTimeMethod;

	public Method mRadioDataUptimeMethod;
	public Method mWifiControllerActivityMethod;

	public Method mUpdateCpuTimeLockedMethod;

    public Method mDischargeScreenOnMethod;
    public Method mDischargeScreenOffMethod;
    public Method mDischargeScreenOnSinceChargeMethod;
    public Method mDischargeScreenOffSinceChargeMethod;

    public long mTimestamp;

    /**
     * Rebuilt from the given context on every bindStats call, even when stats is null.
     */
    public StatsHelper statsHelper;
	public void bindStats(Object stats, Context context) {
		mStats = stats;
		statsHelper = new StatsHelper(context);
		
		// A null stats returns here after setting mStats and statsHelper, so any Method fields
		// from an earlier call stay in place.
		if (mStats == null)
			return;
		
		Class<?> batteryStatsClass;
	
  		// getDeclaredMethod sees only methods declared on this exact runtime class, not inherited
  		// ones.
  		batteryStatsClass = mStats.getClass();

        // All lookups in this block share one catch, so the first missing method stops the rest.
        // For example, a missing getScreenBrightnessTime leaves the TCP, signal, radio and Wi-Fi
        // fields null. Lookups whose result is not stored, such as getAwakeTimeBattery and
        // getIsOnBattery, still matter, because their absence also ends the block.
        try {
			mComputeBatteryRealtimeMethod = batteryStatsClass.getDeclaredMethod("computeBatteryRealtime", long.class, int.class);
			mComputeBatteryUptimeMethod = batteryStatsClass.getDeclaredMethod("computeBatteryUptime", long.class, int.class);
			batteryStatsClass.getDeclaredMethod("getAwakeTimeBattery");
            batteryStatsClass.getDeclaredMethod("getAwakeTimePlugged");
            mDischargeScreenOnMethod = batteryStatsClass.getDeclaredMethod("getDischargeAmountScreenOn");
            mDischargeScreenOffMethod = batteryStatsClass.getDeclaredMethod("getDischargeAmountScreenOff");
            mDischargeScreenOnSinceChargeMethod = batteryStatsClass.getDeclaredMethod("getDischargeAmountScreenOnSinceCharge");
            mDischargeScreenOffSinceChargeMethod = batteryStatsClass.getDeclaredMethod("getDischargeAmountScreenOffSinceCharge");
            mScreenOnTimeMethod = batteryStatsClass.getDeclaredMethod("getScreenOnTime", long.class, int.class);
            mPhoneOnTimeMethod = batteryStatsClass.getDeclaredMethod("getPhoneOnTime", long.class, int.class);
            mWifiOnTimeMethod = batteryStatsClass.getDeclaredMethod("getWifiOnTime", long.class, int.class);
			batteryStatsClass.getDeclaredMethod("getIsOnBattery");
			mUidStatsMethod = batteryStatsClass.getDeclaredMethod("getUidStats");
	        mScreenBrightnessTimeMethod = batteryStatsClass.getDeclaredMethod("getScreenBrightnessTime", int.class, long.class, int.class);

			// Before KitKat only. On later versions the four TCP byte fields stay null, and their
			// getters return 0 without invoking anything.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				mMobileTcpBytesReceivedMethod = batteryStatsClass.getDeclaredMethod("getMobileTcpBytesReceived", int.class);
				mMobileTcpBytesSentMethod = batteryStatsClass.getDeclaredMethod("getMobileTcpBytesSent", int.class);
				mTotalTcpBytesReceivedMethod = batteryStatsClass.getDeclaredMethod("getTotalTcpBytesReceived", int.class);
				mTotalTcpBytesSentMethod = batteryStatsClass.getDeclaredMethod("getTotalTcpBytesSent", int.class);
			}
			
			mPhoneSignalStrengthTimeMethod = batteryStatsClass.getDeclaredMethod("getPhoneSignalStrengthTime", int.class, long.class, int.class);
	        mPhoneSignalScanningTimeMethod = batteryStatsClass.getDeclaredMethod("getPhoneSignalScanningTime", long.class, int.class);
	        // Nested so a missing radio method never aborts the outer block. getRadioDataUptime is
	        // tried first, then getMobileRadioActiveTime with realtime and type parameters; if
	        // both are absent, the field stays null.
	        try {
	        	mRadioDataUptimeMethod = batteryStatsClass.getDeclaredMethod("getRadioDataUptime");
	        } catch (NoSuchMethodException e1) {
	        	try {
	        		mRadioDataUptimeMethod = batteryStatsClass.getDeclaredMethod("getMobileRadioActiveTime", long.class, int.class);
	        	} catch (NoSuchMethodException e2) {
	        	}
	        }
	        mGlobalWifiRunningTimeMethod = batteryStatsClass.getDeclaredMethod("getGlobalWifiRunningTime", long.class, int.class);
	        // Before M this field stays null, so getWifiActiveTime returns 0.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
		        mWifiActiveTimeMethod = batteryStatsClass.getDeclaredMethod("getWifiActiveTime", long.class, int.class);
	        }
	        // Both lookups need N or later, and getCounterByName depends on the Wi-Fi controller
	        // method found here.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
	        	mWifiControllerActivityMethod = batteryStatsClass.getDeclaredMethod("getWifiControllerActivity");
	        	mUpdateCpuTimeLockedMethod = batteryStatsClass.getDeclaredMethod("updateCpuTimeLocked", boolean.class, boolean.class); 
	        }
		} catch (Exception e) {
			// Methods not found on this platform stay unset
		}

        // Differences across android versions
        try {
        	// Outside the main try, so the Bluetooth lookup still runs when an earlier lookup
        	// aborted that block. getBluetoothScanTime with the same parameters is the fallback.
        	mBluetoothOnTimeMethod = batteryStatsClass.getDeclaredMethod("getBluetoothOnTime", long.class, int.class);
        } catch (Exception e) {
        	try {
        		mBluetoothOnTimeMethod = batteryStatsClass.getDeclaredMethod("getBluetoothScanTime", long.class, int.class);
        	} catch (Exception e2) {
        	}
        }
	}

	/**
	 * Has no null check. An unset Method or unbound stats makes invoke throw, and the catch turns
	 * that into 0 without logging; getPhoneOnTime, getPhoneSignalStrengthTime and getWifiOnTime
	 * behave the same way.
	 */
	public long getScreenOnTime(long whichRealtime, int type) {
        try {
	        return (Long) mScreenOnTimeMethod.invoke(mStats, whichRealtime, type);
		} catch (Exception e) {
    		return 0;
    	}
	}

	public long getBluetoothOnTime(long whichRealtime, int type) {
		try {
			if (mBluetoothOnTimeMethod != null)
				return (Long) mBluetoothOnTimeMethod.invoke(mStats, whichRealtime, type);
		} catch (Exception e) {
    		Log.d("3c.stats", "Failed getBluetoothOnTime",e);
    	}
    	return 0;
	}

	public long getMobileTcpBytesReceived(int type) {
		if (mMobileTcpBytesReceivedMethod == null)
			return 0;
		try {
			return (Long) mMobileTcpBytesReceivedMethod.invoke(mStats, type);
		} catch (Exception e) {
    		Log.d("3c.stats", "Failed getMobileTcpBytesReceived",e);
    	}
    	return 0;
	}

	public long getMobileTcpBytesSent(int type) {
		if (mMobileTcpBytesSentMethod == null)
			return 0;
		try {
			return (Long) mMobileTcpBytesSentMethod.invoke(mStats, type);
		} catch (Exception e) {
    		Log.d("3c.stats", "Failed getMobileTcpBytesSent",e);
    	}
    	return 0;
	}

	public long getPhoneOnTime(long whichRealtime, int type) {
		try{
		    return (Long) mPhoneOnTimeMethod.invoke(mStats, whichRealtime, type);
		} catch (Exception e) {
    		return 0;
    	}
	}

	public long getPhoneSignalScanningTime(long whichRealtime, int type) {
		try{
		    return (Long) mPhoneSignalScanningTimeMethod.invoke(mStats, whichRealtime, type);
		} catch (Exception e) {
    		Log.d("3c.stats", "Failed getPhoneSignalScanningTime",e);
    		return 0;
    	}
	}

	public long getPhoneSignalStrengthTime(int strength, long whichRealtime, int type) {
		try{
		    return (Long) mPhoneSignalStrengthTimeMethod.invoke(mStats, strength, whichRealtime, type);
		} catch (Exception e) {
    		return 0;
    	}
	}

	public long getRadioDataUptime(long whichRealtime, int type) {
		if (mRadioDataUptimeMethod == null)
			return 0;
		
		try {
		    // A cached getMobileRadioActiveTime Method rejects this zero-argument call with an
		    // exception, which sends control to the two-argument retry below.
		    return (Long) mRadioDataUptimeMethod.invoke(mStats);
		} catch (Exception e) {
			// The alternate method takes realtime and type arguments
			try {
			    return (Long) mRadioDataUptimeMethod.invoke(mStats, whichRealtime, type);
			} catch (Exception e1) {
				Log.d("3c.stats", "Failed getRadioDataUptime",e);
				return 0;
			}
    	}
	}
	
	public long getScreenBrightnessTime(int brightnessBin, long whichRealtime, int type) {
		try {
	        return (Long) mScreenBrightnessTimeMethod.invoke(mStats, brightnessBin, whichRealtime, type);
		} catch (Exception e) {
    		Log.d("3c.stats", "Failed getScreenBrightnessTime",e);
    		
    		return 0;
    	}
	}
	
    public long getTotalTcpBytesReceived(int type) {
		if (mTotalTcpBytesReceivedMethod == null)
			return 0;
		try {
	        return (Long) mTotalTcpBytesReceivedMethod.invoke(mStats, type);
		} catch (Exception e) {
    		Log.d("3c.stats", "Failed getTotalTcpBytesReceived",e);
    		
    		return 0;
    	}
	}
	
    public long getTotalTcpBytesSent(int type) {
		if (mTotalTcpBytesSentMethod == null)
			return 0;
		try {
	        return (Long) mTotalTcpBytesSentMethod.invoke(mStats, type);
		} catch (Exception e) {
    		Log.d("3c.stats", "Failed getTotalTcpBytesSent",e);
    		
    		return 0;
    	}
	}

	public long getWifiOnTime(long whichRealtime, int type) {
		try {
		    return (Long) mWifiOnTimeMethod.invoke(mStats, whichRealtime, type);
		} catch (Exception e) {
			return 0;
    	}
	}

	public long getGlobalWifiRunningTime(long whichRealtime, int type) {
		if (mGlobalWifiRunningTimeMethod != null) {
			try {
			    return (Long) mGlobalWifiRunningTimeMethod.invoke(mStats, whichRealtime, type);
			} catch (Exception e) {
				Log.d("3c.stats","Failed getGlobalWifiRunningTime",e);
				return 0;
			}
		}
		return 0;
	}

	public long computeTime(long whichRealtime, int type) {
		throw null;
	}
	
	public long getWifiActiveTime(long whichRealtime, int type) {
		if (mWifiActiveTimeMethod != null) {
			try {
			    return (Long) mWifiActiveTimeMethod.invoke(mStats, whichRealtime, type);
			} catch (Exception e) {
				Log.d("3c.stats","Failed getWifiActiveTime",e);
				return 0;
			}
		}
		return 0;
	}
	
	/**
	 * Reads a counter from the Wi-Fi controller activity object, which exists only when the
	 * N-or-later lookup succeeded. It calls the no-argument method called name on that object,
	 * takes element 0 if the result is an array, then calls getCountLocked(type) on the result. A
	 * null at any step, or any reflection failure (logged as "Failed " plus name), gives 0.
	 */
	public final long getCounterByName(String name, int type) {
        try {
    		if (mWifiControllerActivityMethod != null) {
    			Object controllerObject = mWifiControllerActivityMethod.invoke(mStats);
    			if (controllerObject != null) {
    				Method method = controllerObject.getClass().getDeclaredMethod(name);
    				// setAccessible lets the call reach methods that are not public on the
    				// controller's class.
    				method.setAccessible(true);
    				controllerObject = method.invoke(controllerObject);
    				if (controllerObject != null) {
        				// Only the first element of an array result is read; an empty array
        				// throws, and the catch turns that into 0.
        				if (controllerObject instanceof Object[])
        					controllerObject = ((Object[])controllerObject)[0];

    					method = controllerObject.getClass().getDeclaredMethod("getCountLocked", int.class);
        				method.setAccessible(true);
        				return (Long)method.invoke(controllerObject, type);
    				}
    			}
    		}
        } catch (Exception e) {
        	Log.d("3c.stats", "Failed " + name, e);
        }
        
        return 0;
	}
}
