/*
 * Supplies widgets with battery data: the charge level, a battery estimate and battery statistics,
 * each turned on through enable and refreshed by update. On API 28 and later, or when
 * BATTERY_STATS is denied, statistics come from a service in the package given by
 * SdkUtils.getStatsPackage. update binds StatisticsService to that service. On connection it sends
 * a request whose replyTo is an IncomingHandler. That handler takes the reply whole or in chunks,
 * builds the statistics on the source, then unbinds. finalize unbinds and unregisters the battery
 * receiver.
 */
package ccc71.at.widgets.sources;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ReceiverCallNotAllowedException;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.util.Log;

import app.core.BatteryEstimate;
import app.core.BatteryStatistics;
import app.core.BatteryTask;
import app.core.Clock;
import app.core.ContextUtils;
import app.core.SdkUtils;

import ccc71.at.receivers.phone.at_battery_receiver;
import ccc71.at.receivers.phone.at_mA_receiver;

import java.lang.ref.WeakReference;

import lib3c.battery.at_gather_stats;
import lib3c.battery.lib3c_apps_stats;
import lib3c.battery.lib3c_stats_service;
import lib3c.lib3c_root;
import lib3c.widgets.sources.lib3c_data_source;

public class lib3c_data_source_battery extends lib3c_data_source {

	public BatteryStatistics batt_stats;
	public lib3c_apps_stats batt_stats_28;
	public BatteryEstimate bed;
	/**
	 * Set by enable. get_stats is cleared again when the statistics service cannot be found or
	 * bound.
	 */
	private boolean get_stats;
	private boolean get_bed;
	private boolean get_batt;

	/**
	 * Option codes accepted by enable.
	 */
	public final int DS_STATS = 1;
	public final int DS_ESTIM = 2;
	public final int DS_BATT = 0;
	private ServiceConnection mConnection;

	public lib3c_data_source_battery() {
		batt_stats_28 = new lib3c_apps_stats();
	}
	
	/**
	 * Runs on the main looper. It receives the service's replies and writes the parsed statistics
	 * into the source through the connection's weak reference.
	 */
	public static class IncomingHandler extends Handler {
		Context context;
		StatisticsService connection;
		private int total_size;
		private int index;
		private byte[] chunk_array;

		public IncomingHandler(StatisticsService connection, Context context) {
        	super(Looper.getMainLooper());
        	this.context = context.getApplicationContext();
        	this.connection = connection;
        }
        
        @Override
        public void handleMessage(Message msg) {
			switch (msg.what) {
			// The whole statistics blob arrives in one message under "stats". On API 28 and later
			// it is parsed as lib3c_apps_stats, otherwise as BatteryStatistics.
			case 1: {
				Bundle bundle = msg.getData();
				byte[] chunk = bundle.getByteArray("stats");
				if (chunk != null) {
					lib3c_data_source_battery source = connection.wr.get();
					if (source != null) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
							source.batt_stats_28 = new lib3c_apps_stats(chunk);
						else
							source.batt_stats = new BatteryStatistics(context, chunk);
					}
				}
				else {
					Log.e("3c.app.bm", "Could not retrieve stats from service");
				}
				break;
			}
			// A size message must come before any chunk. It allocates the buffer and returns
			// without unbinding, so the chunks can still arrive.
			case 2: {
				// get expected size
				Bundle bundle = msg.getData();
				total_size = bundle.getInt("size");
				Log.v("3c.app.bm", "Received expected size " + total_size);
				chunk_array = new byte[total_size];
				index = 0;
				return;
			}
			case 3: {
				Bundle bundle = msg.getData();
				// Each chunk is appended at index. For a size of 10 with chunks of 4, 4 and 2,
				// processing happens only on the third chunk, when index reaches 10.
				byte[] chunk = bundle.getByteArray("chunk");
				if (chunk != null) {
					for (byte bbb : chunk) {
						chunk_array[index++] = bbb;
					}
					
					if (index == total_size) {
						Log.v("3c.app.bm", "Received entire " + index + " stats, processing");
						// we are done, process them
						lib3c_data_source_battery source = connection.wr.get();
						if (source != null) {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
								source.batt_stats_28 = new lib3c_apps_stats(chunk_array);
							else
								source.batt_stats = new BatteryStatistics(context, chunk_array);
						}
						//else - nobody wants them anyway
					}
					else {
						// more chunks to come, keep the connection
						return;
					}
				}
				break;
			}
			case 4: {
					
				break;
			}
			default:
				Log.e("3c.app.bm", "Unknown response " + msg.what);
			}
        	// Reached after a full reply, an empty message or an unknown code. The handler then
        	// unbinds once and nulls connection, so a later message does not unbind again.
        	try {
        		if (connection != null) {
        			Log.v("3c.app.bm", "Unbinding from battery statistics service");
        			ContextUtils.unbindService(context, connection);
        			connection = null;
        		}
            } catch (Exception e) {
            	Log.e("3c.app.bm", "Cannot unbind from service", e);
            }
        }
	};

	public static class StatisticsService implements ServiceConnection {
		/**
		 * Weak, so a bound service does not keep a discarded data source alive.
		 */
		WeakReference<lib3c_data_source_battery> wr;
		Messenger mService;
		Context ctx;
		
		public StatisticsService(Context context, lib3c_data_source_battery source) {
			wr = new WeakReference<>(source);
			ctx = context.getApplicationContext();
		}
		
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			mService = new Messenger(service);
			try {
				// Request code 1 asks for statistics. Replies go to a new IncomingHandler tied to
				// this connection.
				Message msg = Message.obtain(null, 1);
				Messenger mMessenger = new Messenger(new IncomingHandler(StatisticsService.this, ctx));
				msg.replyTo = mMessenger;
				mService.send(msg);
			} catch (Exception e) {
				Log.e("3c.app.bm", "Could not send message to system app", e);
				try {
					ContextUtils.unbindService(ctx, StatisticsService.this);
				} catch (Exception e2) {
					Log.e("3c.app.bm", "Cannot unbind from service", e2);
				}
				// If sending fails, statistics are switched off on the source, so update stops
				// trying to bind.
				lib3c_data_source_battery source = wr.get();
				if (source != null) {
					source.get_stats = false;
					source.mConnection = null;
				}
				mService = null;
			}
		}
		
		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			mService = null;
		}
	};

	@Override
	public void enable(int option) {
		if (option == DS_STATS) {
			get_stats = true;
			// Only creates the connection object, and only once. The actual bind happens in
			// update.
			if (SdkUtils.isAtLeast(28) || lib3c_root.getContext().checkCallingOrSelfPermission(android.Manifest.permission.BATTERY_STATS) == PackageManager.PERMISSION_DENIED) {
				if (mConnection == null) {
					mConnection = new StatisticsService(lib3c_root.getContext(), this);
				}
			}
		}
		else if (option == DS_ESTIM)
			get_bed = true;
		else if (option == DS_BATT) {
			get_batt = true;
			Context context = lib3c_root.getContext();
			// Off the main thread, waits up to 20 × 50 ms, one second, for
			// at_battery_receiver.level to leave -1. On the main thread it only logs, so the UI is
			// not blocked.
			new BatteryTask(context, getClass().getName(), 1);
			if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
				int tries = 20;
				while (at_battery_receiver.level == -1 && tries-- > 0)
					SystemClock.sleep(50);
			}
			else
				Log.w("3c.app.bm", "Cannot wait for battery initialization - main thread!", new Exception());
		}
	}

	@Override
	public void finalize() throws Throwable {
		super.finalize();
		
		if (mConnection != null) {
			ContextUtils.unbindService(lib3c_root.getContext(), mConnection);
			mConnection = null;
		}
		if (get_batt) {
			Context context = lib3c_root.getContext();
			at_battery_receiver.unregister(context, getClass().getName(), true);
		}
	}

	@Override
	public boolean isBattery() {
		return get_batt;
	}

	/**
	 * Time of the last bind attempt, used to throttle binding in update.
	 */
	private long last_get_stats = 0l;
	
	@Override
	public void update(Context context) {
		at_mA_receiver.refresh();
		if (get_bed)
			bed = at_battery_receiver.getEstimate(context);
		if (get_stats) {
			// Read the stats directly when allowed
			if (!SdkUtils.isAtLeast(28) && context.checkCallingOrSelfPermission(android.Manifest.permission.BATTERY_STATS) != PackageManager.PERMISSION_DENIED) {
				if (batt_stats == null)
					batt_stats = new BatteryStatistics(context, null, -1);
				else
					batt_stats.refresh();
			}
			else if (mConnection != null) {
				// Otherwise use service
				long now = Clock.now();
				// Binds again only after more than 60000 has passed on Clock.now() since the last
				// attempt. last_get_stats is updated even when an exception was caught.
				if (last_get_stats < now - 60000) {
					try {
						Intent service = new Intent();
						String pkg = SdkUtils.getStatsPackage(context);
						// With no statistics package, or a failed bind, statistics are turned off
						// for good.
						if (pkg != null) {
							if (SdkUtils.isAtLeast(28)) {
								ComponentName c = new ComponentName(pkg, lib3c_stats_service.class.getName());
								service.setComponent(c);
							} else {
								service.setComponent(new ComponentName(pkg, at_gather_stats.class.getName()));
							}
							if (!ContextUtils.bindService(context, service, mConnection)) {
								get_stats = false;
								mConnection = null;
							}
						}
						else {
							get_stats = false;
							mConnection = null;
						}
					} catch (NullPointerException e) {
						// Ignore
					} catch (ReceiverCallNotAllowedException e) {
						// When binding is not allowed from this context, it falls back to
						// BatteryStatistics built with a null context and -1, as below.
						batt_stats = new BatteryStatistics(null, null, -1);
					}
					last_get_stats = now;
					
				}
			}
			else {
				batt_stats = new BatteryStatistics(null, null, -1);
			}
		}
	}
}
