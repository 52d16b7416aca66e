/*
 * Builds a dialog of shortcut buttons for one installed package: launching it, opening its store
 * page, a web search, its system settings, its folders, backups, logs and companion tools. The
 * constructor works out which tool opened the dialog, from the calling activity's package or from
 * the "lib3c.calling" extra, and hides the button that would lead back to that same tool. It also
 * reduces a '|'-separated record to the package name it carries. Buttons that need root or
 * log-reading permission are hidden without them, and some buttons are handed to background tasks,
 * after which updateViews lays the window out again. onClick dispatches on the view id, and show
 * only displays a dialog that was built with a package.
 */
package app.core;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.Toast;

import ccc71.bmw.R;

import java.util.ArrayList;
import java.util.HashMap;

import lib3c.lib3c_root;
import lib3c.ui.widgets.lib3c_expandable_list_view;

public final class OpenAppDialog extends BaseDialog implements OnClickListener {
	/**
	 * Context used for package-manager lookups and for launching the package; it is left null when
	 * no package was given, and show() then refuses to display.
	 */
	public final Activity activity;
	/**
	 * Process id passed to the log reader. The constructor sets it to zero, and zero makes the log
	 * and logcat buttons run a TaskWorker instead of opening the reader directly.
	 */
	public int logPid;
	/**
	 * Package the buttons act on, taken after any serialized record has been reduced; it is null
	 * when the record held no package.
	 */
	public final String packageName;

	public OpenAppDialog(final Activity activity, String packageName) {
		super(activity);

		// With no package, both fields stay null and no layout is set, so the guard in show()
		// keeps this dialog from ever appearing.
		if (packageName == null) {
			this.activity = null;
			this.packageName = null;
			return;
		}

		/*
		 * Check the calling for the right icons
		 */
		String calling = null;
		// getCallingActivity is non-null only when this activity was started for a result; a
		// caller from another package is taken as the calling tool directly.
		ComponentName componentName = activity.getCallingActivity();
		if (componentName != null && !componentName.getPackageName().equals(activity.getPackageName())) {
			calling = componentName.getPackageName();
		}
		else {
			Intent intent = activity.getIntent();
			if (intent != null) {
				// Without the extra, the activity's own class name is matched against each tool's
				// package prefix, e.g. a class starting with "lib3c.app.sqlite" maps to
				// sqlitePackage, which later hides the SQL button.
				String calling_class = intent.getStringExtra("lib3c.calling");
				if (calling_class == null) calling_class = activity.getClass().getName();
				if (calling_class.startsWith("lib3c.app.log"))
					calling = PackageNames.logsPackage;
				else if (calling_class.startsWith("lib3c.app.task_manager"))
					calling = PackageNames.taskManagerPackage;
				else if (calling_class.startsWith("lib3c.app.sqlite"))
					calling = PackageNames.sqlitePackage;
				else if (calling_class.startsWith("lib3c.app.usage_manager"))
					calling = PackageNames.usageManagerPackage;
				else if (calling_class.startsWith("lib3c.app.network") || calling_class.startsWith("ccc71.at.activities.network"))
					calling = PackageNames.networkPackage;
				else
					calling = activity.getPackageName();
			}
			else {
				// With no intent at all, the caller is this app itself, so no tool-specific button
				// is hidden for it.
				calling = activity.getPackageName();
			}
		}
		
		this.activity = activity;

		logPid = 0;

		// A '|' marks a serialized record rather than a bare package name.
		if (packageName.contains("|")) {
			final String[] logInfo = ScalarHelper.split(packageName, '|');
			// Records need at least 26 fields, since indexes up to 25 are read; the value at index
			// 3 becomes the package, with the text "null" turned into a null package.
			if (logInfo.length > 25) {
				// Serialized record: only the package name at index 3 is used, the other fields are parsed and dropped
				try {
					Integer.parseInt(logInfo[1]);
				}
				catch (final NumberFormatException e) {
				}
				logInfo[2].equals("null");
				String recordPackage = logInfo[3];
				if (recordPackage.equals("null"))
					recordPackage = null;
				logInfo[4].equals("null");
				logInfo[5].equals("null");
				logInfo[6].equals("1");
				logInfo[7].equals("1");

				ScalarHelper.parseLong(logInfo[8], 0L);
				ScalarHelper.parseLong(logInfo[9], 0L);
				ScalarHelper.parseLong(logInfo[10], 0L);
				ScalarHelper.parseLong(logInfo[11], 0L);

				try {
					Integer.parseInt(logInfo[12]);
				}
				catch (final NumberFormatException e) {
				}
				try {
					Integer.parseInt(logInfo[13]);
				}
				catch (final NumberFormatException e) {
				}
				try {
					Integer.parseInt(logInfo[14]);
				}
				catch (final NumberFormatException e) {
				}
				try {
					Integer.parseInt(logInfo[15]);
				}
				catch (final NumberFormatException e) {
				}

				ScalarHelper.parseLong(logInfo[16], 0L);
				ScalarHelper.parseLong(logInfo[17], 0L);
				ScalarHelper.parseLong(logInfo[18], 0L);
				ScalarHelper.parseLong(logInfo[19], 0L);
				ScalarHelper.parseLong(logInfo[20], 0L);
				ScalarHelper.parseLong(logInfo[21], 0L);

				try {
					Integer.parseInt(logInfo[22]);
				}
				catch (final NumberFormatException e) {
				}
				try {
					Integer.parseInt(logInfo[23]);
				}
				catch (final NumberFormatException e) {
				}
				logInfo[24].equals("1");
				logInfo[25].equals("1");

				packageName = recordPackage;
			}
			else {
				// A shorter record yields no package, so the launch buttons are hidden below and
				// show() will not display the dialog.
				packageName = null;
			}
		}
		else {
			logPid = 0;
		}
		this.packageName = packageName;

		// The no-title feature must be requested before setContentView, or the request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.at_open_app);

		View b = findViewById(R.id.button_open);
		if (b != null) b.setOnClickListener(this);

		// When there is no launch intent, because the package is null or it has no launcher
		// activity, both the open and open-log buttons are hidden, since both start that intent.
		Intent intent = null;
		if (packageName != null)
			intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			if (b != null) b.setVisibility(View.GONE);

			b = findViewById(R.id.button_open_log);
			if (b != null) b.setVisibility(View.GONE);
		}

		b = findViewById(R.id.button_market);
		if (b != null) b.setOnClickListener(this);

		b = findViewById(R.id.button_open_log);
		if (b != null) {
			b.setOnClickListener(this);
			// The log button stays only with root or READ_LOGS, and only when the logs tool itself
			// did not open the dialog.
			if ((lib3c_root.rooted || activity.checkCallingOrSelfPermission(Manifest.permission.READ_LOGS) != PackageManager.PERMISSION_DENIED)
					&& !calling.equals(PackageNames.logsPackage))
				b.setOnClickListener(this);
			else	
				b.setVisibility(View.GONE);
		}
		b = findViewById(R.id.button_open_sql);
		if (b != null) {
			// The SQL and firewall buttons need root, and each is hidden when its own tool is the
			// caller.
			if (!lib3c_root.rooted || calling.equals(PackageNames.sqlitePackage))
				b.setVisibility(View.GONE);
			else
				b.setOnClickListener(this);
		}
		b = findViewById(R.id.button_open_usage);
		if (b != null) {
			if (calling.equals(PackageNames.usageManagerPackage))
				b.setVisibility(View.GONE);
			else
				b.setOnClickListener(this);
		}
		b = findViewById(R.id.button_open_firewall);
		if (b != null) {
			if (!lib3c_root.rooted || calling.equals(PackageNames.networkPackage))
				b.setVisibility(View.GONE);
			else
				b.setOnClickListener(this);
		}
		b = findViewById(R.id.button_settings);
		if (b != null) b.setOnClickListener(this);

		b = findViewById(R.id.button_search);
		if (b != null) b.setOnClickListener(this);

		// The data, user-data and app folder buttons need root, since they browse directories that
		// are private to the app.
		b = findViewById(R.id.button_open_data);
		if (b != null) {
			b.setOnClickListener(this);
			if (!lib3c_root.rooted)
				b.setVisibility(View.GONE);
		}
		b = findViewById(R.id.button_open_user_data);
		if (b != null) {
			b.setOnClickListener(this);
			if (!lib3c_root.rooted)
				b.setVisibility(View.GONE);
		}
		b = findViewById(R.id.button_open_app);
		if (b != null) {
			b.setOnClickListener(this);
			if (!lib3c_root.rooted)
				b.setVisibility(View.GONE);
		}
		b = findViewById(R.id.button_open_ext);
		if (b != null) {
			b.setOnClickListener(this);
			// The external-folder button is given to a TaskWorker that runs in the background;
			// updateViews lays the dialog out again after such checks.
			new TaskWorker(this).execute(b);
		}

		b = findViewById(R.id.button_open_backup);
		if (b != null) {
			b.setOnClickListener(this);
			b.requestLayout();
			// Runs with this.packageName, the reduced value, rather than the constructor
			// parameter, and reports back through ResultCallback2.
			new MultiTask(13, this.packageName, new ResultCallback2(this, 0)).execute();
		}

		b = findViewById(R.id.button_details);
		if (b != null) {
			// The details button is hidden when the task manager opened the dialog, since it would
			// only lead back there.
			if (calling.equals(PackageNames.taskManagerPackage))
				b.setVisibility(View.GONE);
			else
				b.setOnClickListener(this);
		}

		// checkCallingOrSelfPermission returns 0 for PERMISSION_GRANTED. With no pid known, a
		// TaskWorker with code 4 runs; with a known pid, the logcat button is shown at once.
		if (lib3c_root.rooted || activity.checkCallingOrSelfPermission(Manifest.permission.READ_LOGS) == 0) {
			if (logPid == 0) {
				new TaskWorker(this, false, new ActionCallback(this, 4)).execute();
			}
			else {
				b = findViewById(R.id.button_logcat);
				if (b != null) {
					b.setVisibility(View.VISIBLE);
					b.setOnClickListener(this);
				}
			}
		}
	}

	/**
	 * Each row holds a button id followed by two drawables, the second being the "_light" variant
	 * of the first.
	 */
	@Override
	public final int[][] getButtonIcons() {
		return new int[][] { 
				{ R.id.button_details, R.drawable.action_search, R.drawable.action_search_light },
				{ R.id.button_open, R.drawable.av_play, R.drawable.av_play_light }, 
				{ R.id.button_logcat, R.drawable.collections_view_as_list, R.drawable.collections_view_as_list_light },
				{ R.id.button_open_log, R.drawable.content_paste, R.drawable.content_paste_light }, 
				{ R.id.button_market, R.drawable.ic_store, R.drawable.ic_store_light }, 
				{ R.id.button_open_sql, R.drawable.ic_db, R.drawable.ic_db_light }, 
				{ R.id.button_open_usage, R.drawable.ic_alarm, R.drawable.ic_alarm_light }, 
				{ R.id.button_open_firewall, R.drawable.holo_firewall, R.drawable.holo_firewall_light }, 
				{ R.id.button_search, R.drawable.action_search, R.drawable.action_search_light },
				{ R.id.button_open_data, R.drawable.ic_folder_data, R.drawable.ic_folder_data_light },
				{ R.id.button_open_user_data, R.drawable.ic_folder_user, R.drawable.ic_folder_user_light },
				{ R.id.button_open_backup, R.drawable.ic_backup, R.drawable.ic_backup_light },
				{ R.id.button_open_ext, R.drawable.ic_folder, R.drawable.ic_folder_light },
				{ R.id.button_open_app, R.drawable.ic_folder_app, R.drawable.ic_folder_app_light },
				{ R.id.button_settings, R.drawable.ic_action_settings, R.drawable.ic_action_settings_light } 
				};
	}

	/**
	 * Prefers the log reader class bundled in this app and falls back to naming it inside the logs
	 * package. The pid goes in as a string extra, and a failed start brings up an install prompt.
	 */
	public final void startLogReader(int logPid) {
		final Activity act = parentActivity;
		Intent logReader = new Intent("lib3c.show_log");
		try {
			logReader.setClass(act, Class.forName("lib3c.app.log_reader.logreader"));
		} catch (ClassNotFoundException e) {
			logReader.setClassName(PackageNames.logsPackage, "lib3c.app.log_reader.logreader");
		}
		logReader.putExtra("ccc71.at.pid", String.valueOf(logPid));
		try {
			act.startActivity(logReader);
		} catch (Exception e) {
			Log.e("3c.ui.utils", "Failed to start log activity: ", e);
			new PermissionDialog(act, act.getString(R.string.text_install_feature, "3C Logs"), new ErrorCallback(act, 1), true);
		}
		
	}
	
	/**
	 * Dispatches on the view id. Branches that return skip the final dismiss(), so the SQL, usage,
	 * firewall, backup, folder and details actions leave this dialog open, while the open, market,
	 * search, log, logcat and settings actions close it.
	 */
	@Override
	public final void onClick(final View view) {
		// parentActivity, from BaseDialog, starts the companion screens, while activity launches
		// the package and its settings.
		final Activity act = parentActivity;
		final Context ctx = activity;
		final String pkg = packageName;

		if (view.getId() == R.id.button_open) {
			try {
				// getLaunchIntentForPackage can return null; any throw from starting the intent is
				// caught, logged and shown as a toast.
				Intent probe = ctx.getPackageManager().getLaunchIntentForPackage(pkg);
				ctx.startActivity(probe);
			} catch (final Throwable e) {
				Log.e("3c.ui", "Could not launch package " + pkg);
				Toast.makeText(ctx, R.string.text_op_failed, Toast.LENGTH_SHORT).show();
			}
		}
		else if (view.getId() == R.id.button_open_sql) {
			// Each companion tool is tried first as a class in this app, then by component name in
			// the tool's own package. A successful start reports true to the ActionCallback, and a
			// failure opens an install prompt with a tool-specific handler code.
			final ActionCallback action = new ActionCallback(this, 5);
			final Intent probe = new Intent("lib3c.sql");
			try {
				probe.setClass(act, Class.forName("lib3c.app.sqlite.activities.sqlite_tabs"));
			} catch (ClassNotFoundException e) {
				probe.setClassName(PackageNames.sqlitePackage, "lib3c.app.sqlite.activities.sqlite_tabs");
			}
			probe.putExtra("app.package", pkg);
			try {
				act.startActivity(probe);
				action.onResult(true);
			} catch (Exception e) {
				new PermissionDialog(act, act.getString(R.string.text_install_feature, "3C SQLite Manager"), new MultiActionHandler(21, act, action), true);
			}
			return ;
		}
		else if (view.getId() == R.id.button_open_usage) {
			final ActionCallback action = new ActionCallback(this, 6);
			final Intent probe = new Intent("lib3c.usage");
			try {
				probe.setClass(act, Class.forName("lib3c.app.usage_manager.activities.usage_manager"));
			} catch (ClassNotFoundException e) {
				probe.setClassName(PackageNames.usageManagerPackage, "lib3c.app.usage_manager.activities.usage_manager");
			}
			probe.putExtra("app.package", pkg);
			try {
				act.startActivity(probe);
				action.onResult(true);
			} catch (Exception e) {
				new PermissionDialog(act, act.getString(R.string.text_install_feature, "3C Usage Manager"), new MultiActionHandler(24, act, action), true);
			}
			return;
		}
		else if (view.getId() == R.id.button_open_firewall) {
			final ActionCallback action = new ActionCallback(this, 7);
			final Intent probe = new Intent("lib3c.firewall");
			try {
				probe.setClass(act, Class.forName("ccc71.at.activities.network.at_network_tabs"));
			} catch (ClassNotFoundException e) {
				probe.setClassName(PackageNames.networkPackage, "ccc71.at.activities.network.at_network_tabs");
			}
			probe.putExtra("app.package", pkg);
			try {
				act.startActivity(probe);
				action.onResult(true);
			} catch (Exception e) {
				new PermissionDialog(act, act.getString(R.string.text_install_feature, "3C Network Manager"), new MultiActionHandler(22, act, action), true);
			}
			return;
		}
		else if (view.getId() == R.id.button_market) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
                // The store URL from resources is tried first with the package appended; if that
                // start throws, the market: scheme is tried before the failure is logged and
                // shown.
                intent.setData(Uri.parse(act.getString(R.string.text_store_url) + pkg));
				act.startActivity(intent);
			} catch (Exception e1) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://details?id=" + pkg));
					act.startActivity(intent);
				} catch (final Exception e) {
					Log.e("3c.ui", TextUtil.concat("Failed to start market activity for ", pkg, ": ").append(e.getMessage()).toString());
					Toast.makeText(act, R.string.text_op_failed, Toast.LENGTH_SHORT).show();
				}
			}
		}
		else if (view.getId() == R.id.button_search) {
			try {
				Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
				intent.putExtra("query", pkg);
				ctx.startActivity(intent);
			} catch (final Exception e) {
                Log.e("3c.ui", TextUtil.concat("Failed to start Internet activity for ", pkg, ": ").append(e.getMessage()).toString());
				ToastUtils.show(ctx, R.string.text_op_failed);
			}
		}
		else if (view.getId() == R.id.button_open_backup) {
			// One-element arrays make the package group 0 of the backup list, which is expanded
			// below.
			String[] pkgs = new String[] { pkg };
			BackupDialog dialog = new BackupDialog(act);
			Context appContext = act.getApplicationContext();
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.at_select_backups);
			lib3c_expandable_list_view list = (lib3c_expandable_list_view) dialog.findViewById(R.id.elv_backups);
			BackupExpandableAdapter oldAdapter = null;
			if (list != null)
				oldAdapter = (BackupExpandableAdapter) (Object) list.getAdapter();
			View okCancel = dialog.findViewById(R.id.ok_cancel);
			if (okCancel != null) okCancel.setVisibility(View.GONE);
			if (list != null) list.setOnChildClickListener(dialog);

			// Resolve the application label, using the cached names table when possible
			ApplicationInfo info = AccessChecker.findApplicationInfo(appContext, pkgs[0]);
			AppNamesDb namesDb = new AppNamesDb(appContext);
			String name;
			// With no application info, the label is left empty.
			if (info == null) {
				name = "";
			}
			else {
				String infoPackage = info.packageName;
				// Names are loaded under the shared lock before the static cache is read. On a
				// miss the label comes from the package manager, and it is then stored in the
				// cache and the "names" table unless the reloaded cache already holds the package.
				// A failed insert is only logged.
				synchronized (AppNamesDb.lock) {
					namesDb.loadNames();
				}
				name = AppNamesDb.nameCache.get(infoPackage);
				if (name == null) {
					name = info.loadLabel(namesDb.context.getPackageManager()).toString();
					String namePackage = info.packageName;
					synchronized (AppNamesDb.lock) {
						namesDb.loadNames();
					}
					HashMap cache = AppNamesDb.nameCache;
					if (cache == null || !cache.containsKey(namePackage)) {
						if (cache != null)
							AppNamesDb.nameCache.put(namePackage, name);
						try {
							ContentValues values = new ContentValues();
							values.put("package", namePackage);
							values.put("name", name);
							namesDb.getDatabase().insert("names", null, values);
						} catch (Exception e) {
							Log.e("3c.apps", "Failed to set name to DB", e);
						}
					}
				}
			}
			String[] names = new String[] { name };
			// The database is closed only after any insert has run.
			namesDb.close();

			BackupEntry[] entries = null;
			if (oldAdapter != null) {
				ArrayList all = new ArrayList(oldAdapter.selectedItems);
				all.addAll(oldAdapter.extraSelection);
				entries = (BackupEntry[]) all.toArray(new BackupEntry[0]);
			}
			BaseExpandableListAdapter adapter = new BackupExpandableAdapter(act, pkgs, names, entries);
			if (list != null) {
				list.setAdapter(adapter);
				list.expandGroup(0);
			}
			adapter.notifyDataSetChanged();
			// Callback2 with code 27 receives the result of the backup dialog.
			dialog.callback = new Callback2(27, this);
			dialog.show();
			return;
		}
		else if (view.getId() == R.id.button_open_data) {
			ActionCallback listener = new ActionCallback(this, 9);
        	// The folder paths are built from the package name; the user-data path points at user
        	// 0's device-encrypted area.
        	ArrayUtils.openFolder(act, FileFactory.get("/data/data/" + pkg), listener);
			return;
		}
		else if (view.getId() == R.id.button_open_user_data) {
			ActionCallback listener = new ActionCallback(this, 10);
        	ArrayUtils.openFolder(act, FileFactory.get("/data/user_de/0/" + pkg), listener);
			return;
		}
		else if (view.getId() == R.id.button_open_ext) {
        	// The external path is resolved before the folder is opened.
        	ArrayUtils.openFolder(act, FileFactory.get("/sdcard/Android/data/" + pkg).resolve(), new ActionCallback(this, 0));
			return;
		}
		else if (view.getId() == R.id.button_open_app) {
			new BatteryLoadTask(13, this).execute();
			return;
		}
		else if (view.getId() == R.id.button_open_log) {
            // The package is started before its log is read; if that launch fails, the dialog is
            // dismissed and no log reader starts.
            try {
                ctx.startActivity(ctx.getPackageManager().getLaunchIntentForPackage(pkg));
            } catch (Exception e) {
				Log.e("3c.ui", "Could not launch package " + pkg, e);
				Toast.makeText(ctx, R.string.text_op_failed, Toast.LENGTH_SHORT).show();
				dismiss();
                return;
            }
			// With no pid known, a TaskWorker with code 1 runs in place of the reader; the logcat
			// branch below does the same with code 2.
			if (logPid == 0) {
				new TaskWorker(this, true, new ActionCallback(this, 1)).execute();
			}
			else {
				startLogReader(logPid);
			}
		}
		else if (view.getId() == R.id.button_logcat) {
			if (logPid == 0) {
				new TaskWorker(this, true, new ActionCallback(this, 2)).execute();
			}
			else {
				startLogReader(logPid);
			}
		}
		else if (view.getId() == R.id.button_settings) {
			try {
				Intent intent = new Intent();
				intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The settings screen is opened on a package: URI built from the package name.
				Uri uri = Uri.fromParts("package", pkg, null);
				intent.setData(uri);
				ctx.startActivity(intent);
			} catch (final Exception e) {
                Log.e("3c.ui", "Could not launch package " + pkg + " settings", e);
				ToastUtils.show(ctx, R.string.text_op_failed);
			}
		}
		else if (view.getId() == R.id.button_details) {
			final ActionCallback action = new ActionCallback(this, 3);
			final Context appContext = act != null ? act.getApplicationContext() : null;
            // The details action needs both the activity and its application context; without them
            // it logs an error and leaves the dialog open.
            if (act == null || appContext == null) {
				Log.e("3c.ui", "Cannot start manage app, no activity or fragment", new IllegalArgumentException("requires fragment or activity"));
                return ;
            }
			final Intent probe = new Intent("lib3c.show_task");
			try {
				probe.setClass(appContext, Class.forName("lib3c.app.task_manager.activities.task_viewer"));
			} catch (ClassNotFoundException e) {
				probe.setClassName(PackageNames.taskManagerPackage, "lib3c.app.task_manager.activities.task_viewer");
			}
			probe.putExtra("ccc71.at.packagename", pkg);
			try {
				// The task viewer is started for a result with request code 101.
				act.startActivityForResult(probe, 101);
				action.onResult(true);
			} catch (Exception e) {
				Log.e("3c.ui.utils", "Could not launch package process details for " + pkg, e);
				new PermissionDialog(act, appContext.getString(R.string.text_install_feature, "3C Task Manager"), new MultiCallback(18, act, appContext, action), true);
			}
			return ;
		}
		// Reached only by branches that do not return, which closes the dialog after their action.
		dismiss();
	}

	/** Lays the dialog out again once a background check has shown or hidden a button. */
	public final void updateViews() {
		Window window = getWindow();
		if (window != null)
			window.getDecorView().requestLayout();
	}

    @Override
    public final void show() {
        // Dialogs built without a package have no layout, so show does nothing for them.
        if (activity != null && packageName != null)
            super.show();
    }
}
