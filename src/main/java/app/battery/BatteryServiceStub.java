/*
 * Server side of a Binder interface for battery data. onTransact checks the caller's interface
 * token, then answers each code in one of two ways: by reading shared static fields of the battery
 * and current receivers, or by calling the at_service_remote that this stub is cast to. Every
 * reply begins with writeNoException, followed by any value, and booleans travel as 1 or 0. Codes
 * 0 to 32 above BASE_CODE are handled here, and the rest go to Binder.
 */
package app.battery;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import ccc71.at.receivers.at_service_remote;
import ccc71.at.receivers.phone.at_battery_receiver;
import ccc71.at.receivers.phone.at_mA_receiver;

import lib3c.services.data.lib3c_graphic_history;

public abstract class BatteryServiceStub extends Binder implements BatteryService
{
	public static final int DEFAULT_VALUE = 0;

	/**
	 * Token that enforceInterface checks on each call and that INTERFACE_TRANSACTION reports; a
	 * client must write the same string.
	 */
	private static final String DESCRIPTOR = "lib3c.services.battery_interface";

	/**
	 * Codes start at FIRST_CALL_TRANSACTION, so method index n arrives as BASE_CODE + n.
	 */
	private static final int BASE_CODE = IBinder.FIRST_CALL_TRANSACTION;

	public BatteryServiceStub()
	{
		// attachInterface lets queryLocalInterface return this object to callers in the same
		// process.
		attachInterface(this, DESCRIPTOR);
	}

	// Binder

	@Override
	public final IBinder asBinder()
	{
		return this;
	}

	@Override
	public final boolean onTransact(int code, Parcel request, Parcel reply, int flags)
		throws RemoteException
	{
		// The interface query is answered with the descriptor before any token check.
		switch (code)
		{
		case IBinder.INTERFACE_TRANSACTION: {
			reply.writeString(DESCRIPTOR);
			return true;
		}
		}

		switch (code)
		{
		case BASE_CODE + 0: {
			// enforceInterface throws SecurityException when the request carries a different
			// token.
			request.enforceInterface(DESCRIPTOR);
			int level;
			level = at_battery_receiver.level;
			reply.writeNoException();
			reply.writeInt(level);
			return true;
		}
		case BASE_CODE + 1: {
			request.enforceInterface(DESCRIPTOR);
			int status;
			status = at_battery_receiver.status;
			reply.writeNoException();
			reply.writeInt(status);
			return true;
		}
		case BASE_CODE + 2: {
			request.enforceInterface(DESCRIPTOR);
			float temp;
			temp = at_battery_receiver.temperature;
			reply.writeNoException();
			reply.writeFloat(temp);
			return true;
		}
		case BASE_CODE + 3: {
			request.enforceInterface(DESCRIPTOR);
			int mAValue;
			mAValue = at_mA_receiver.mAValue;
			reply.writeNoException();
			reply.writeInt(mAValue);
			return true;
		}
		case BASE_CODE + 4: {
			request.enforceInterface(DESCRIPTOR);
			int plug;
			// Asks the service for the plug type, while code 5 returns the receiver's stored field
			// directly.
			plug = ((at_service_remote) this).getPlugType();
			reply.writeNoException();
			reply.writeInt(plug);
			return true;
		}
		case BASE_CODE + 5: {
			request.enforceInterface(DESCRIPTOR);
			int plugType;
			plugType = at_battery_receiver.plugType;
			reply.writeNoException();
			reply.writeInt(plugType);
			return true;
		}
		case BASE_CODE + 6: {
			request.enforceInterface(DESCRIPTOR);
			byte typeFlag;
			// Reads and resets the flag byte. The old value is returned minus one, and the field
			// becomes a bit for the current plug type, e.g. plugType 2 stores 4, which the next
			// call returns as 3.
			typeFlag = at_battery_receiver.flagByte;
			at_battery_receiver.flagByte = (byte) (1 << at_battery_receiver.plugType);
			reply.writeNoException();
			reply.writeInt((byte) (typeFlag - 1));
			return true;
		}
		case BASE_CODE + 7: {
			request.enforceInterface(DESCRIPTOR);
			String battTech;
			battTech = at_battery_receiver.technology;
			reply.writeNoException();
			reply.writeString(battTech);
			return true;
		}
		case BASE_CODE + 8: {
			request.enforceInterface(DESCRIPTOR);
			int designCapacity;
			designCapacity = at_battery_receiver.designCapacity;
			reply.writeNoException();
			reply.writeInt(designCapacity);
			return true;
		}
		case BASE_CODE + 9: {
			request.enforceInterface(DESCRIPTOR);
			int userEnergy;
			userEnergy = at_battery_receiver.userCapacity;
			reply.writeNoException();
			reply.writeInt(userEnergy);
			return true;
		}
		case BASE_CODE + 10: {
			request.enforceInterface(DESCRIPTOR);
			int level;
			// Asks the service for a percentage, whereas code 0 returns the receiver's raw level
			// field.
			level = ((at_service_remote) this).getLevelPercent();
			reply.writeNoException();
			reply.writeInt(level);
			return true;
		}
		case BASE_CODE + 11: {
			request.enforceInterface(DESCRIPTOR);
			int health;
			health = at_battery_receiver.health;
			reply.writeNoException();
			reply.writeInt(health);
			return true;
		}
		case BASE_CODE + 12: {
			request.enforceInterface(DESCRIPTOR);
			int voltage;
			voltage = at_battery_receiver.voltageMv;
			reply.writeNoException();
			reply.writeInt(voltage);
			return true;
		}
		case BASE_CODE + 13: {
			request.enforceInterface(DESCRIPTOR);
			boolean charging;
			// Codes 13, 20 and 32 ask the service for a boolean and send it as 1 or 0.
			charging = ((at_service_remote) this).isCharging();
			reply.writeNoException();
			reply.writeInt((charging ? 1 : 0));
			return true;
		}
		case BASE_CODE + 14: {
			request.enforceInterface(DESCRIPTOR);
			boolean hasSecondaryBattery;
			hasSecondaryBattery = at_battery_receiver.hasSecondaryBattery;
			reply.writeNoException();
			reply.writeInt((hasSecondaryBattery ? 1 : 0));
			return true;
		}
		case BASE_CODE + 15: {
			request.enforceInterface(DESCRIPTOR);
			boolean hasSecondaryBatteryPresent;
			hasSecondaryBatteryPresent = at_battery_receiver.secondaryPresent;
			reply.writeNoException();
			reply.writeInt((hasSecondaryBatteryPresent ? 1 : 0));
			return true;
		}
		case BASE_CODE + 16: {
			request.enforceInterface(DESCRIPTOR);
			int secondaryBatteryLevel;
			secondaryBatteryLevel = at_battery_receiver.secondaryLevel;
			reply.writeNoException();
			reply.writeInt(secondaryBatteryLevel);
			return true;
		}
		case BASE_CODE + 17: {
			request.enforceInterface(DESCRIPTOR);
			int mACurrent;
			// Code 17 returns the receiver's mACurrent, while code 3 returns its mAValue field.
			mACurrent = at_mA_receiver.mACurrent;
			reply.writeNoException();
			reply.writeInt(mACurrent);
			return true;
		}
		case BASE_CODE + 18: {
			request.enforceInterface(DESCRIPTOR);
			int power;
			// Computes mACurrent × 10000 / currentNow, using 3000 in place of a zero currentNow so
			// the division is always defined; e.g. 1500 with 0 gives 5000. The product wraps once
			// mACurrent exceeds 214748 in magnitude.
			int currentNow = ((at_service_remote) this).getCurrentNow();
			if (currentNow == 0) {
				power = at_mA_receiver.mACurrent * 10000 / 3000;
			} else {
				power = at_mA_receiver.mACurrent * 10000 / currentNow;
			}
			reply.writeNoException();
			reply.writeInt(power);
			return true;
		}
		case BASE_CODE + 19: {
			request.enforceInterface(DESCRIPTOR);
			int result;
			result = ((at_service_remote) this).getCurrentNow();
			reply.writeNoException();
			reply.writeInt(result);
			return true;
		}
		case BASE_CODE + 20: {
			request.enforceInterface(DESCRIPTOR);
			boolean active;
			active = ((at_service_remote) this).isRunning();
			reply.writeNoException();
			reply.writeInt((active ? 1 : 0));
			return true;
		}
		case BASE_CODE + 21: {
			request.enforceInterface(DESCRIPTOR);
			boolean hasMilliampSensor;
			at_service_remote service = (at_service_remote) this;
			// The current receiver is initialised with the service's context on first use, before
			// its sensor is queried; a null sensor reports 0.
			if (!at_mA_receiver.initialized) {
				at_mA_receiver.init(service.context);
			}
			MilliampSensor sensor = at_mA_receiver.sensor;
			hasMilliampSensor = sensor != null && sensor.isPresent();
			reply.writeNoException();
			reply.writeInt((hasMilliampSensor ? 1 : 0));
			return true;
		}
		case BASE_CODE + 22: {
			request.enforceInterface(DESCRIPTOR);
			// Code 22 asks the service for health, whereas code 11 returns the receiver's field.
			int health = ((at_service_remote) this).getHealth();
			reply.writeNoException();
			reply.writeInt((health));
			return true;
		}
		case BASE_CODE + 23: {
			request.enforceInterface(DESCRIPTOR);
			String version = ((at_service_remote) this).getVersion();
			reply.writeNoException();
			reply.writeString(version);
			return true;
		}
		case BASE_CODE + 24: {
			request.enforceInterface(DESCRIPTOR);
			String name = ((at_service_remote) this).getTechnology();
			reply.writeNoException();
			reply.writeString(name);
			return true;
		}
		case BASE_CODE + 25: {
			request.enforceInterface(DESCRIPTOR);
			int notice = ((at_service_remote) this).getNotificationType();
			reply.writeNoException();
			reply.writeInt(notice);
			return true;
		}
		case BASE_CODE + 26: {
			request.enforceInterface(DESCRIPTOR);
			((at_service_remote) this).reset();
			reply.writeNoException();
			return true;
		}
		case BASE_CODE + 27: {
			request.enforceInterface(DESCRIPTOR);
			// Codes 27 and 28 read one string argument, pass it to the service and reply with 1.
			String name = request.readString();
			((at_service_remote) this).setName(name);
			reply.writeNoException();
			reply.writeInt(1);
			return true;
		}
		case BASE_CODE + 28: {
			request.enforceInterface(DESCRIPTOR);
			String tag = request.readString();
			((at_service_remote) this).setTag(tag);
			reply.writeNoException();
			reply.writeInt(1);
			return true;
		}
		case BASE_CODE + 29: {
			request.enforceInterface(DESCRIPTOR);
			lib3c_graphic_history data;
			// The caller must write the arguments in this order: two ints, two longs, then three
			// ints.
			int param1 = request.readInt();
			int param2 = request.readInt();
			long param3 = request.readLong();
			long param4 = request.readLong();
			int param5 = request.readInt();
			int param6 = request.readInt();
			int param7 = request.readInt();
			
			data = ((at_service_remote) this).getGraphicHistory(param1, param2, param3, param4, param5, param6, param7);
			
			reply.writeNoException();
			// The 1 marks a non-null parcelable ahead of its body. The service must return
			// non-null data, or writeToParcel throws.
			reply.writeInt(1);
			data.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
			return true;
		}
		case BASE_CODE + 30: {
			request.enforceInterface(DESCRIPTOR);
			int[] data;
			
			data = ((at_service_remote) this).getHistoryValues();
			
			reply.writeNoException();
			// writeIntArray writes the length first and writes -1 for a null array.
			reply.writeIntArray(data);
			return true;
		}				
		case BASE_CODE + 31: {
			request.enforceInterface(DESCRIPTOR);
			((at_service_remote) this).refresh();
			reply.writeNoException();
			return true;
		}
		case BASE_CODE + 32: {
			request.enforceInterface(DESCRIPTOR);
			boolean isBatteryPresent;
			isBatteryPresent = ((at_service_remote) this).isBatteryPresent();
			reply.writeNoException();
			reply.writeInt((isBatteryPresent ? 1 : 0));
			return true;
		}
		}
		// Any code not matched above goes to Binder's default handling.
		return super.onTransact(code, request, reply, flags);
	}
}
