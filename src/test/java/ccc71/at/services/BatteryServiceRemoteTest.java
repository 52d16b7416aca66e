/*
 * Drives at_service's binder the way a remote proxy does. Each call writes the interface token and
 * its arguments into a Parcel, transacts with a numeric code, and checks the reply for an
 * exception before reading the result. The tests cover history rows, battery profiles and watches,
 * and show that unbinding stops the service. The controller and binder are instance fields, and
 * JUnit creates a new instance for each test, so each test gets a newly created service. The
 * estimate test also starts battery_service so that battery changes reach the active profile.
 */
package ccc71.at.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.IBinder;
import android.os.Parcel;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

import ccc71.at.receivers.phone.MonitorTestState;
import lib3c.app.battery_monitor.service.battery_service;
import lib3c.services.data.lib3c_battery_profile_row;
import lib3c.services.data.lib3c_battery_row;
import lib3c.services.data.lib3c_watch_row;

/** The bound battery service; a client transacts on its binder (lib3c.services.battery_interface). */
@RunWith(RobolectricTestRunner.class)
public class BatteryServiceRemoteTest {

	/**
	 * writeInterfaceToken sends this descriptor, and INTERFACE_TRANSACTION must return it, as the
	 * first test asserts.
	 */
	static final String DESCRIPTOR = "lib3c.services.battery_interface";

	ServiceController<at_service> controller = Robolectric.buildService(at_service.class);
	/**
	 * onBind runs while the field is initialised, so every call in a test goes to the same service
	 * instance.
	 */
	IBinder binder = controller.create().get().onBind(new Intent());

	/** One call as a remote proxy makes it: the interface token, the arguments, then the reply. */
	Parcel call(int code, java.util.function.Consumer<Parcel> args) throws Exception {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		data.writeInterfaceToken(DESCRIPTOR);
		if (args != null) args.accept(data);
		// transact returns false for a code the service does not handle, which fails the assertion
		// here rather than leaving an empty reply.
		assertTrue(binder.transact(code, data, reply, 0));
		// The reply is rewound because the writes leave it positioned at its end. readException
		// throws if the service wrote an exception instead of a result.
		reply.setDataPosition(0);
		reply.readException();
		// Only the request parcel is recycled here; the caller reads the returned reply.
		data.recycle();
		return reply;
	}

	/**
	 * Only the time, level and current vary between rows; the voltage, temperature (300), plugged
	 * value and screen state are fixed.
	 */
	static lib3c_battery_row row(long time, int level, int current) {
		lib3c_battery_row r = new lib3c_battery_row();
		r.time = time;
		r.level = level;
		r.voltage = 4000;
		r.temperature = 300;
		r.current = current;
		r.plugged = 2;
		r.screenOn = true;
		return r;
	}

	@Test
	public void historyWrittenAndReadThroughTheBinder() throws Exception {
		Parcel d = Parcel.obtain(), r = Parcel.obtain();
		assertTrue(binder.transact(IBinder.INTERFACE_TRANSACTION, d, r, 0));
		r.setDataPosition(0);
		assertEquals(DESCRIPTOR, r.readString());

		List<lib3c_battery_row> rows = new ArrayList<>();
		rows.add(row(1_000_000L, 80, -300));
		rows.add(row(2_000_000L, 79, -310));
		rows.add(row(3_000_000L, 78, -320));
		// Code 34 stores the three rows sent as a typed list.
		call(34, p -> p.writeTypedList(rows));

		// count, first and last time in (min, max)
		assertArrayEquals(new long[] {3, 1_000_000L, 3_000_000L}, call(35, p -> { p.writeLong(0); p.writeLong(4_000_000L); }).createLongArray());

		List<lib3c_battery_row> read = call(32, p -> { p.writeLong(0); p.writeLong(0); p.writeInt(10); p.writeInt(0); }).createTypedArrayList(lib3c_battery_row.CREATOR);
		assertEquals(3, read.size());
		// The order of the rows read back is not assumed: the 1_000_000 row is either the first or
		// the last.
		lib3c_battery_row first = read.get(0).time == 1_000_000L ? read.get(0) : read.get(2);
		assertEquals(80, first.level);
		assertEquals(-300, first.current);
		assertEquals(300, first.temperature);
		assertTrue(first.screenOn);

		// clear before the last record: two go
		assertEquals(2, call(36, p -> p.writeLong(3_000_000L)).readInt());
		// After the clear, the same range counts one row, the one at 3_000_000.
		assertEquals(1L, call(35, p -> { p.writeLong(0); p.writeLong(4_000_000L); }).createLongArray()[0]);
	}

	@Test
	public void batteryProfilesAddListAndKeepTheActiveOne() throws Exception {
		// Code 38 lists the profiles, and code 42 below adds one and returns its new id.
		List<lib3c_battery_profile_row> list = call(38, null).createTypedArrayList(lib3c_battery_profile_row.CREATOR);
		assertEquals("a default battery is made when there is none", 1, list.size());
		assertTrue(list.get(0).active);

		int stock = list.get(0).id;
		int id = call(42, p -> { p.writeString("Spare"); p.writeInt(3000); p.writeInt(0); }).readInt();
		list = call(38, null).createTypedArrayList(lib3c_battery_profile_row.CREATOR);
		assertEquals(2, list.size());
		// The list order is not assumed, so the added profile is picked by its id.
		lib3c_battery_profile_row added = list.get(0).id == id ? list.get(0) : list.get(1);
		assertEquals("Spare", added.name);
		assertTrue("the added battery is the one in use", added.active);

		// Code 40 deletes a profile. It returns 0 and deletes nothing for Spare, which became
		// active when it was added, and returns 1 for the stock profile, leaving one profile.
		assertEquals("the active battery stays", 0, call(40, p -> p.writeInt(id)).readInt());
		assertEquals(1, call(40, p -> p.writeInt(stock)).readInt());
		assertEquals(1, call(38, null).createTypedArrayList(lib3c_battery_profile_row.CREATOR).size());
	}

	/** A profile keeps its own capacity: rows report it, and switching back to it applies it (not the device's design capacity). */
	@Test
	public void switchingProfilesAppliesEachProfilesCapacity() throws Exception {
		int stock = call(38, null).createTypedArrayList(lib3c_battery_profile_row.CREATOR).get(0).id;
		int spare = call(42, p -> { p.writeString("Spare"); p.writeInt(3000); p.writeInt(0); }).readInt();
		List<lib3c_battery_profile_row> list = call(38, null).createTypedArrayList(lib3c_battery_profile_row.CREATOR);
		// the row's capacity, as the parcel carries it
		assertEquals(3000, (list.get(0).id == spare ? list.get(0) : list.get(1)).levelMode);

		// Code 41 switches to the stock profile and back again, so code 27 must report Spare's own
		// 3000.
		call(41, p -> p.writeInt(stock));
		call(41, p -> p.writeInt(spare));
		assertEquals(3000, call(27, null).readInt());
	}

	/** Switching saves the outgoing battery's estimate before the target's is loaded. */
	@Test
	public void switchingProfilesKeepsTheOutgoingBatterysEstimate() throws Exception {
		// There is no @After here, so this test resets the monitor's static state itself at both
		// ends, then starts battery_service and waits until its receiver is registered.
		Application app = RuntimeEnvironment.getApplication();
		MonitorTestState.reset(app);
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("notification_shortcut", "41").commit();
		Robolectric.buildService(battery_service.class).create().startCommand(0, 1);
		assertTrue(MonitorTestState.waitFor(() -> MonitorTestState.listening(app)));
		app.sendBroadcast(MonitorTestState.battery(80, 0, 3900));
		// The 80% change is handled before Spare is added, so the later drop is measured on Spare.
		MonitorTestState.drain();
		int stock = call(38, null).createTypedArrayList(lib3c_battery_profile_row.CREATOR).get(0).id;
		int spare = call(42, p -> { p.writeString("Spare"); p.writeInt(3000); p.writeInt(0); }).readInt();
		// The pause gives the next battery change a later time than the first one.
		Thread.sleep(10);
		// plugged in 10% lower: the spare's discharge rate
		app.sendBroadcast(MonitorTestState.battery(70, BatteryManager.BATTERY_PLUGGED_AC, 4100));
		MonitorTestState.drain();
		// The active profile (Spare) carries its rate in cpuMin, which must be above zero after
		// the 10% drop.
		int rate = call(38, null).createTypedArrayList(lib3c_battery_profile_row.CREATOR).stream().filter(r -> r.active).findFirst().get().cpuMin;
		assertTrue(rate > 0);

		// After switching to stock, Spare keeps its saved rate and stock shows 0.
		call(41, p -> p.writeInt(stock));
		for (lib3c_battery_profile_row r : call(38, null).createTypedArrayList(lib3c_battery_profile_row.CREATOR))
			assertEquals(r.id == spare ? rate : 0, r.cpuMin);
		MonitorTestState.reset(app);
	}

	@Test
	public void watchesSavedSwitchedListedAndDeleted() throws Exception {
		android.app.NotificationManager nm = controller.get().getSystemService(android.app.NotificationManager.class);
		// watch_999 belongs to no stored watch, while "battery" is not a watch channel; listing
		// must remove only the first.
		nm.createNotificationChannel(new android.app.NotificationChannel("watch_999", "stale", android.app.NotificationManager.IMPORTANCE_LOW));
		nm.createNotificationChannel(new android.app.NotificationChannel("battery", "other", android.app.NotificationManager.IMPORTANCE_LOW));

		lib3c_watch_row watch = new lib3c_watch_row();
		// A timestamp of -1 is sent for a new watch. The id the service returns is read back below
		// as the listed watch's timestamp, and charging is read back as the enabled flag.
		watch.timestamp = -1;
		watch.charging = true;
		watch.samples = new ArrayList<>();
		// The leading 1 marks a non-null parcelable, as AIDL proxies write it before the watch.
		long id = call(45, p -> { p.writeInt(1); watch.writeToParcel(p, 0); }).readLong();
		assertTrue(id > 0);

		List<lib3c_watch_row> list = call(44, null).createTypedArrayList(lib3c_watch_row.CREATOR);
		assertEquals(1, list.size());
		assertEquals(id, list.get(0).timestamp);
		assertTrue("enabled", list.get(0).charging);
		assertEquals("listing drops the channels of watches that are gone", null, nm.getNotificationChannel("watch_999"));
		assertTrue("and keeps the others", nm.getNotificationChannel("battery") != null);

		// Code 47 with 0 disables the watch, and code 46 deletes it.
		call(47, p -> { p.writeLong(id); p.writeInt(0); });
		assertTrue("disabled", !call(44, null).createTypedArrayList(lib3c_watch_row.CREATOR).get(0).charging);
		call(46, p -> p.writeLong(id));
		assertEquals(0, call(44, null).createTypedArrayList(lib3c_watch_row.CREATOR).size());
	}

	@Test
	public void unbindStopsTheService() {
		// onUnbind returning true, together with the service stopping itself, shows that unbinding
		// ends it.
		assertTrue(controller.get().onUnbind(new Intent()));
		assertTrue(shadowOf(controller.get()).isStoppedBySelf());
	}
}
