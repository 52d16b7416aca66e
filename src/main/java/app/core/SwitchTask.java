package app.core;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import ccc71.at.receivers.phone.at_battery_receiver;
import ccc71.at.widgets.at_widget_data_1x1;
import ccc71.bmw.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import lib3c.application.lib3c_application;
import lib3c.db.SearchHistoryDatabase;
import lib3c.lib3c_root;
import lib3c.notifications.fragments.lib3c_notification_fragment;
import lib3c.service.screen.lib3c_screen_receiver;
import lib3c.ui.settings.activities.lib3c_translate;
import lib3c.ui.settings.activities.lib3c_versioning;
import lib3c.ui.settings.fragments.lib3c_help_fragment;
import lib3c.ui.settings.lib3c_shortcut_service;
import lib3c.widgets.lib3c_widget_base;
import lib3c.widgets.lib3c_widgets_scheduler;
import lib3c.widgets.lib3c_widgets_service;
import lib3c.widgets.prefs.lib3c_widget_prefs;

/**
 * Runs one of several unrelated background jobs chosen by kind. Each constructor stores kind and
 * target and then calls start(). runTask switches on kind and casts target, and for some kinds the
 * inherited field a, to the type that branch expects.
 */
public final class SwitchTask extends WorkerThread
{
  /**
   * Selects the branch in runTask. Values 0 to 12 each have their own case, and any other value
   * falls to the default branch.
   */
  public final int kind;
  /**
   * The object the chosen job acts on. Its runtime type must match what the case for kind casts it
   * to, or runTask throws ClassCastException.
   */
  public final Object target;
  
  /**
   * Both final fields are assigned before start() is called, so they are set before any work
   * begins.
   */
  public SwitchTask(int kind, Object target)
  {
    this.kind = kind;
    this.target = target;
    start();
  }
  
  /**
   * Same as the two-argument constructor, but forwards 1 and tag to the WorkerThread constructor
   * first.
   */
  public SwitchTask(int kind, Object target, Object tag)
  {
    super(1, tag);
    this.kind = kind;
    this.target = target;
    start();
  }

  /**
   * Fixes kind to 3, the application start-up branch, and forwards 10 and null to the superclass.
   */
  public SwitchTask(lib3c_application target)
  {
    super(10, null);
    this.kind = 3;
    this.target = target;
    start();
  }

  @Override
  public final void runTask() {
    switch (kind) {
    	case 0:
    		{
    			at_battery_receiver target = (at_battery_receiver)this.target;
    			// A chargeLimit of 100 or more disables limiting: charging is re-enabled if a
    			// limiter exists, and the state is forced to 1 whatever it was before.
    			if (at_battery_receiver.chargeLimit >= 100) {
    				if (at_battery_receiver.chargeLimiter != null) at_battery_receiver.chargeLimiter.enableCharging();
    				target.chargeState = 1;
    			} else {
    				// Charging is disabled at or above the limit and enabled below it. With limit
    				// 80, level 80 disables and level 79 enables. The chargeState checks skip the
    				// limiter call when the state already matches, so in this branch the limiter
    				// is only called on a change.
    				if (at_battery_receiver.level >= at_battery_receiver.chargeLimit) {
    					if (target.chargeState != 0) {	
    						at_battery_receiver.chargeLimiter.disableCharging();
    						target.chargeState = 0;
    					}
    				} else {
    					if (target.chargeState != 1) {
    						at_battery_receiver.chargeLimiter.enableCharging();
    						target.chargeState = 1;
    					}
    				}
    			}
    		}
    		break;
    	case 1:
    		{
    			Context context = (Context)this.a;
    			// Nothing is trimmed when a, used here as the Context, is null.
    			if (context != null) {
        			Calendar cal = Calendar.getInstance(Locale.getDefault());
        			// Moves the calendar back by the retention days. With 30 days, the cutoff is
        			// 30 days before now.
        			cal.add(Calendar.DAY_OF_YEAR,  -LimbMath.getBatteryDays(context)); // retention time

        			long beforetime = cal.getTimeInMillis();
        			// The chain of casts requires target to be a ResultCallback3 whose task is a
        			// RegisterTask with an owner holding the store.
        			BatteryHistoryStore bh = ((RegisterTask)((ResultCallback3)target).task).owner.historyStore;
        			// BatteryDb markers are trimmed only when deleteBefore returns nonzero. The
        			// database is opened just for this and closed right after.
        			if (bh != null && bh.deleteBefore(beforetime) != 0) {
        				BatteryDb db = new BatteryDb(context, 0);
        				db.trimMarkers(beforetime);
        				db.close();
        			}
    			}
    		}
    		break;
    	case 2:
    		try {
    			// A failure here is logged and does not stop the shared-receiver cleanup below.
    			BaseFragment.getInstance(((BaseFragment)target).getAppContext()).service.removeReceiver(((BaseFragment)target).getClass().getName());
    		}
    		catch (Exception e) {
    			Log.e("3c.app.bm", "Failed to unregister battery receiver", e);
    		}

    		// The size check and the unregister happen under one lock on listeners, so they stay
    		// together against other code that synchronizes on that list.
    		synchronized (BaseFragment.listeners) {
    			// The shared receiver is unregistered only when no listeners remain. It is then
    			// nulled so a later run does not unregister it again.
    			if (BaseFragment.listeners.size() == 0) {
    				if (BaseFragment.receiver != null) {
    					BatteryServiceHolder.unregisterReceiver(((BaseFragment)target).getAppContext(), BaseFragment.receiver);
    					BaseFragment.receiver = null;
    				}
    			}
    		}
    		break;
    	case 3:
    		{
    			lib3c_application target = (lib3c_application)this.target;
				// store current language
				Context context = target.getApplicationContext();
				// Falls back to the application object itself when no application context is
				// returned.
				if (context == null) {
					context = target;
				}
    			target.language = AppPaths.getLanguage(context, target.getResources().getConfiguration());
    			
        		// set crash reporter
        		ErrorReporter.crashFile = AppPaths.getStoragePath(context).concat("support/crash_reports.txt");
        		
        		// Creating the crash file's parent directory is best effort. Any failure,
        		// including a null parent, is only logged, and start-up goes on.
        		try {
	        		File support_dir = new File(ErrorReporter.crashFile).getParentFile();
	        		if (!support_dir.exists()) {
	        			if (!support_dir.mkdirs())
	        		    	Log.e("3c.lib", "Failed to create directory structure for crash file");
	        		}
        		}
        		catch (Throwable e) {
        	    	Log.e("3c.lib", "Failed to create path to crash file", e);
        		}
        		
        		// Installs the handler once per process. The previous default handler is saved
        		// first, and versionName falls back to "undefined" when the package lookup fails.
        		if (ErrorReporter.handler == null) {
            		Log.w("3c.lib", "Loading exception handler onto file "+ErrorReporter.crashFile);
        			ErrorReporter.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            		try {
        				ErrorReporter.versionName = lib3c_root.getAppContext().getPackageManager().getPackageInfo(lib3c_root.getAppContext().getPackageName(), 0).versionName;
        			} catch (PackageManager.NameNotFoundException e) {
        				ErrorReporter.versionName = "undefined";
        			}
    				// handler is assigned in the same expression that installs it, so the null
    				// check above fails on later runs.
    				Thread.setDefaultUncaughtExceptionHandler(ErrorReporter.handler = new CrashHandler());
        		}
        		
				// reload theme
				boolean limb = lib3c_root.refreshTheme(context);
				KeyboardHelper.init(context);
				
				// The theme is applied only when refreshTheme returns true. It is set on the
				// application, on its context when that is a different object, on the base context
				// and on the root app context.
				if (limb) {
					int theme = KeyboardHelper.getTheme();
					target.setTheme(theme);
					if (context != target) context.setTheme(theme);
					target.getBaseContext().setTheme(theme);
					lib3c_root.getAppContext().setTheme(theme);
    				// restart the shortcut service if a shortcut is active
					if (AppPaths.getShortcut(context) != -1)
						ScalarHelper.startServiceCompat(context, new Intent(context, lib3c_shortcut_service.class), true);
				}
				// Runs last, after language, crash handling and theme are in place.
				target.onInitialized();
    		}
    		break;
    	case 4:
    		{
    			@SuppressWarnings("unchecked")
				HashMap<?, BitmapDrawable> m = (HashMap<?, BitmapDrawable>)this.a;
    	        // recycle drawables
    	        if (m.size() != 0) {
    	        	for (BitmapDrawable d : m.values()) {
    	        		if (d == null) continue;
    	        		d.setCallback(null);
    	        		Bitmap b = d.getBitmap();
    	        		// never recycle the shared default activity icon
    	        		if (b != null && !b.isRecycled()) {
        	    	        Context context = ((NameCache)target).context;
        	    	        // The default activity icon is fetched once and cached in IconHelper
        	    	        // for later comparisons.
        	    	        if (IconHelper.defaultIcon == null)
        	    	        	IconHelper.defaultIcon = context.getPackageManager().getDefaultActivityIcon();
        	    	        // The bitmap is recycled unless it is the exact bitmap of the cached
        	    	        // default icon. If that icon is not a BitmapDrawable, every live
        	    	        // bitmap is recycled.
        	    	        if (!(IconHelper.defaultIcon instanceof BitmapDrawable) || b != ((BitmapDrawable)IconHelper.defaultIcon).getBitmap())
        	    	        	b.recycle();
    	        		}
    	        	}
    	        	m.clear();
    	        }
    	        System.gc();
    		}
    		break;
    	case 5:
    		((SearchHistoryDatabase)target).cleanup();
    		break;
        case 6:
		{
			// Output goes to support/debug.txt under the storage path of the fragment's activity.
			String output_filename = AppPaths.getStoragePath(((lib3c_help_fragment)target).getActivity()).concat("/support/debug.txt");
	        Process p = null;
			FileOutputStream out = null;
			try {
                // Builds a logcat command passing -P with this process id in single quotes.
                String cmd = ScalarHelper.getCommand("logcat") + " -P '" + android.os.Process.myPid() + "'";
            	p = Runtime.getRuntime().exec(cmd);
                OutputStream procOut = p.getOutputStream();
                InputStream  procIn = p.getInputStream();
                InputStream  procErr = p.getErrorStream();
                Log.w("3c.lib", "Registered debug process " + p);
                if (p != null) {
					// Wait for the process to finish before continuing
	                try {
						// The first logcat run must end before the capture starts. Afterwards
						// the process is destroyed and its streams are closed.
						p.waitFor();
					}
	                catch (Throwable e) {
						Log.w("3c.lib", "Error waiting for native process to end", e);
					}
	                finally {
						if (p != null) {
							try {
								Log.w("3c.lib", "Terminating process " + p);
								p.destroy();
							}
							catch (Throwable e1) {
								Log.e("3c.lib", "Failed terminating process " + p);
							}
						}
		                try { procIn.close(); } catch (Exception e1) {}
		                try { procOut.close(); } catch (Exception e1) {}
		                try { procErr.close(); } catch (Exception e1) {}
					}
                }

	      		// A second logcat run with time stamps is kept in DebugCapture.logcat. Its output
	      		// is copied to the file in 1 KB chunks until read returns -1, so this thread stays
	      		// here until that stream ends.
	      		cmd = ScalarHelper.getCommand("logcat") + " -v time";
	      		DebugCapture.logcat = new ProcessStreams(Runtime.getRuntime().exec(cmd));
	      		InputStream  in = (InputStream)DebugCapture.logcat.input;
	              
	      		out = new FileOutputStream(output_filename);

	      		int read;
	      		byte[] buffer = new byte[1024];              
	      		while ((read = in.read(buffer)) >= 0) { 
	      			out.write(buffer,0,read); 
	      		}
	      		in.close();
	         } catch (IOException e) {
	        	 Log.e("3c.ui", "Failed to start debug process "+DebugCapture.logcat, e);
	         } finally { 
	        	 // The file is closed in every case. An IOException from either exec or the copy
	        	 // is logged together with the current DebugCapture.logcat.
	        	 try { if (out != null) out.close(); } catch (IOException e) {}
	         } 
		}
		break;
        case 7:
			{
				((lib3c_notification_fragment)target).getActivity();
			}
        	break;
        case 8:
            // Reads from the PseudoShell in 1 KB chunks, sleeping one second after each read. It
            // stops when read returns -1, an IOException is thrown or the shell's stopped flag is
            // set.
            final PseudoInputStream is = new PseudoInputStream();
            is.source = (PseudoShell)target;
            try {
                byte[] buffer=new byte[1024];
                while (is.read(buffer, 0, buffer.length) != -1) {
                    if (((PseudoShell)target).stopped) {
                        break;
                    }
                    SystemClock.sleep(1000);
                }        
            }
            catch (IOException e) {}
            // However the loop ended, the pseudo state is cleared under lib3c_root.pseudoLock.
            synchronized(lib3c_root.pseudoLock) {
            	lib3c_root.clearpseudo();
            }
            
        	break;
        case 9:
        	{
        		lib3c_shortcut_service t = (lib3c_shortcut_service )target;
        		// The previous id is captured before lastState is overwritten below, so the old
        		// notification can still be cancelled by id.
        		int oldid = lib3c_shortcut_service.lastState;
				int shortcut = AppPaths.getShortcut(t);
	    		// -1 means no shortcut. The old foreground notification, if lastState records one,
	    		// is removed, and the service stops without building a new one.
	    		if (shortcut == -1) {
	    			// failed to get shortcut, stop self
	    			if (lib3c_shortcut_service.lastState != -1) {
	    				t.stopForeground(true);
						NotificationManager nm = (NotificationManager)t.getSystemService(Context.NOTIFICATION_SERVICE);
						if (nm != null)
							nm.cancel(oldid);
	    			}
	    			t.stopSelf();
	    			return;
	    		}

				KeyboardHelper.init(t);
				ItemDescriptor descriptor = KeyboardHelper.getDescriptor(shortcut);

				// From Android O on, hidden is always false. Earlier versions read the
				// hidden-notification preference.
				boolean hidden = ScalarHelper.isAtLeast(Build.VERSION_CODES.O) ? false : AppPaths.getPreferences().getBoolean(t.getString(R.string.PREFSKEY_NOTIF_HIDDEN), false);

				// remove old notification
				if (lib3c_shortcut_service.lastState != -1) {
					Log.d("3c.ui", "Removing old shortcut notification");
					t.stopForeground(true);
					NotificationManager nm = (NotificationManager)t.getSystemService(Context.NOTIFICATION_SERVICE);
					if (nm != null)
						nm.cancel(oldid);
    			}
    			
				// a negative icon id marks a hidden notification
				int icon;
            	// extra1 is used as the icon when nonzero, otherwise flags is used. For example,
            	// extra1 0, flags 5 and hidden gives icon -5.
            	if (descriptor.extra1 != 0) {
            		icon = hidden ? -descriptor.extra1 : descriptor.extra1;
            	} else {
                	icon = hidden ? -descriptor.flags : descriptor.flags;
            	}
            	Notification notification = ListHelper.buildNotification(t, descriptor.label,
            									 null, icon, descriptor.type, hidden ? Notification.PRIORITY_MIN : 0);
	        		
        		// Foreground start is tried below Android 13, or when FOREGROUND_SERVICE is
        		// granted. Otherwise the stored shortcut is set to -1 instead.
        		if (ScalarHelper.isApiBelow(Build.VERSION_CODES.TIRAMISU) || t.checkCallingOrSelfPermission(Manifest.permission.FOREGROUND_SERVICE) == PackageManager.PERMISSION_GRANTED) {
        			try {
                    	if (ScalarHelper.isAtLeast(Build.VERSION_CODES.N)) {
                    		// On N and later, the current foreground state is dropped with the
                    		// detach flag before foreground is started again.
                    		t.stopForeground(Service.STOP_FOREGROUND_DETACH);
                		}
                		// Both branches use id 10101 and record it in lastState so a later run can
                		// cancel it. Android 14 and later also pass the special-use service type.
                		if (ScalarHelper.isAtLeast(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)) {
                			lib3c_shortcut_service.lastState = 10101;
                			ForegroundHelper.startForegroundCompat(t, 10101, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
                		} else {
                			lib3c_shortcut_service.lastState = 10101;
                			ForegroundHelper.startForegroundCompat(t, 10101, notification, 0);
                		}
        			}
        			catch (Exception e) {
        				Log.w("3c.ui", "Failed to start foreground notification service", e);
        			}
        		} else {
        			AppPaths.setShortcut(t, -1);
        		}
        	}
        	break;
        case 10:
        	{
        		// a must hold an array whose first element is the keys and whose second is the
        		// values, paired by index. The loop runs over values.length, so keys needs at
        		// least that many entries.
        		Object[] tag = (Object[])this.a;
                final String[] keys = (String[])tag[0];
                final String[] values = (String[])tag[1];
            	final lib3c_translate context = (lib3c_translate)target;
        		BufferedWriter w = null;
        		// The file lands in the app's data directory, named after the locale, e.g.
        		// translations.txt.fr-FR.txt for language fr and country FR.
        		String path = context.getApplicationInfo().dataDir+"/translations.txt."+context.locale.getLanguage()+"-"+context.locale.getCountry()+".txt";
    			
    			try
    			{
    				w = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path), StandardCharsets.UTF_8), 8192);
                    // The first line records the installed version, and each following line is
                    // key:value.
                    w.write("version:"+lib3c_versioning.getInstalledVersion()+"\n");

                    final int len = values.length; 
                    for (int i=0; i < len; i++) {
                        w.write(keys[i]);
                        w.write(":");
                        // An en dash becomes a hyphen and three dots become an ellipsis character.
                        // A newline becomes a backslash followed by n, so each entry stays on one
                        // line.
                        w.write(values[i].replace("\u2013", "-").replace("...", "\u2026").replace("\n", "\\n"));
                        w.write("\n");
        			}
    			}
    			catch (Exception e) {
    				Log.e("3c.ui", "Failed to save translation", e);
    			}
    			finally {
    				// Closing flushes the 8 KB buffer. Earlier errors are only logged, so a partly
    				// written file can remain.
    				if (w != null)
    					try { w.close(); } catch (IOException e) {}
    			}
        	}
    		break;
        case 11:
        	// update widgets service scheduler
        	try {
		    	// Prefers the activity's application context and falls back to the fragment's own
		    	// context when getActivity returns null.
		    	Context context = ((lib3c_widget_prefs)target).getActivity();
		    	if (context != null) {
		    		context = context.getApplicationContext();
		    	} else {
    				context = ((lib3c_widget_prefs)target).getContext();
		    	}
		    	lib3c_widgets_scheduler.restart(context);
			}
    		catch (Exception e) {
    			Log.e("3c.widgets", "Failed to update widgets scheduler", e);
    		}
    		break;
        case 12:
        	{
        		boolean screenOn = lib3c_screen_receiver.screenOn;
        		lib3c_widgets_scheduler t = (lib3c_widgets_scheduler)target;
		        // set next alarm, only for refresh intervals of at least one minute
	            if ((screenOn ? t.refreshMs : t.refreshIntervalMs) >= 60000) {
	            	if (t.context == null)
						t.context = lib3c_root.getAppContext();
					
        	        PendingIntent pi = t.alarmIntent;
					// Reuses the stored alarmIntent when present. Otherwise it builds an immutable
					// broadcast with request code 1.
					if (pi == null) {
		                pi = PendingIntent.getBroadcast(t.context, 1, 
		                						ScalarHelper.createIntent(t.context, lib3c_widgets_scheduler.class),
		                						PendingIntent.FLAG_IMMUTABLE);
					}
        	        
        	        if (lib3c_widgets_scheduler.alarmManager == null)
        	        	lib3c_widgets_scheduler.alarmManager = (AlarmManager)t.context.getSystemService(Context.ALARM_SERVICE);
        	        if (lib3c_widgets_scheduler.alarmManager != null) {
        	        	// From S on, an exact alarm is used only when canScheduleExactAlarms
        	        	// allows it, otherwise setAndAllowWhileIdle. Both count the delay from
        	        	// elapsedRealtime on the wakeup clock.
        	        	if (ScalarHelper.isAtLeast(Build.VERSION_CODES.S)) {
        	        		// with S, if can't use exact, then use at_least
            	        	if (lib3c_widgets_scheduler.alarmManager.canScheduleExactAlarms()) {
                	            lib3c_widgets_scheduler.alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, 
                	            		SystemClock.elapsedRealtime() + (lib3c_screen_receiver.screenOn ? t.refreshMs : t.refreshIntervalMs), pi);
            	        	} else {
                	            lib3c_widgets_scheduler.alarmManager.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, 
                	            		SystemClock.elapsedRealtime() + (lib3c_screen_receiver.screenOn ? t.refreshMs : t.refreshIntervalMs), pi);
            	        	}
        	        	} else {
        	        		// always use exact alarm before Android 12
            	            lib3c_widgets_scheduler.alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, 
            	            		SystemClock.elapsedRealtime() + (lib3c_screen_receiver.screenOn ? t.refreshMs : t.refreshIntervalMs), pi);
        	        	}
        	        }
	            }
	        
		        if (lib3c_screen_receiver.screenOn) {
		        	// Each screen-on run subtracts refreshMs from remainingDelay. While the result
		        	// is positive, and no full refresh has happened or the last one is within
		        	// refreshIntervalMs, only a partial update runs. With intervals 300000 and
		        	// 60000, the countdown goes 240000, 180000, 120000, 60000, then 0, which
		        	// forces a full update.
		        	if ((lib3c_widgets_scheduler.remainingDelay -= t.refreshMs) > 0) {
		        		long lastRefreshTime = lib3c_widgets_scheduler.lastRefreshTime;
		        		if (lastRefreshTime == 0 || lastRefreshTime + t.refreshIntervalMs >= SystemClock.elapsedRealtime()) {
		        			// partial refresh until the full refresh interval is due
							Context context = t.context;
							int why = at_widget_data_1x1.defaultCode;
							
							lib3c_widget_base.updateWidgets(context, null, false, false, false, null);
							return;
		        		}
		        	}
	        		// A full refresh resets the timestamp and the countdown first. Its only
	        		// difference from the partial call is true as the fourth argument.
	        		lib3c_widgets_scheduler.lastRefreshTime = SystemClock.elapsedRealtime();
	        		lib3c_widgets_scheduler.remainingDelay = t.refreshIntervalMs;

					Context context = t.context;
					int why = at_widget_data_1x1.defaultCode;

					lib3c_widget_base.updateWidgets(context, null, false, true, false, null);
		        } else {
		        	// With the screen off, every run is a full update and restarts the countdown.
		        	lib3c_widgets_scheduler.lastRefreshTime = SystemClock.elapsedRealtime();
		        	lib3c_widgets_scheduler.remainingDelay = t.refreshIntervalMs;

					Context context = t.context;
					int why = at_widget_data_1x1.defaultCode;
					
					lib3c_widget_base.updateWidgets(context, null, false, true, false, null);
		        }
        	}
			break;
        default:
			// Any kind outside 0 to 12 passes target, cast to lib3c_widgets_service, to the
			// scheduler's alarm handling.
			lib3c_widgets_scheduler.handleAlarm((lib3c_widgets_service)target);
        	break;
    	}
    }
}
