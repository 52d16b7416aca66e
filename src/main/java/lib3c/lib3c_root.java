package lib3c;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Process;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import app.core.RootShell;
import ccc71.bmw.R;

/**
 * Device access for the app: the application context, root detection, and file and shell work
 * done directly when the app may, else through an su shell. This app has no root service, so
 * the service paths answer "not available" and the shells run.
 */
public class lib3c_root {
	public static String logTag = "3c.lib";
	/** Whether an su shell answered as root. */
	public static boolean rooted;
	/** Whether root has been checked since the process started (cleared to check again). */
	public static boolean rootState;
	/** When false, system files are not written (voltage bar read-only). */
	public static boolean blockSystemWrites;
	public static final Object pseudoLock = new Object();

	private static Context appContext;
	private static int lastLightTheme = Integer.MIN_VALUE;

	public static Context getAppContext() {
		return appContext;
	}

	public static Context getContext() {
		return appContext;
	}

	public static void init(Context context) {
		initContext(context);
	}

	public static void initialize(Context context) {
		initContext(context);
	}

	public static void initReceiverContext(Context context) {
		initContext(context);
	}

	public static void initContext(Context context) {
		if (context != null && appContext == null) {
			Context app = context.getApplicationContext();
			appContext = app != null ? app : context;
		}
	}

	public static boolean isReady(Context context) {
		initContext(context);
		return appContext != null;
	}

	/** Opens (once) an su shell and tells whether it runs as root. */
	public static boolean checkRoot() {
		if (!rootState) {
			rootState = true;
			RootShell shell = new RootShell("id", true);
			shell.execute(5000);
			ArrayList out = shell.getOutput();
			rooted = out.size() != 0 && String.valueOf(out.get(0)).contains("uid=0");
		}
		return rooted;
	}

	public static void checkRoot(Context context) {
		initContext(context);
		checkRoot();
	}

	/** Root is there and granted to the app. */
	public static boolean isEnabled(Context context) {
		checkRoot(context);
		return rooted;
	}

	public static boolean isRooted() {
		return checkRoot();
	}

	public static boolean hasRootAccess() {
		return rooted;
	}

	public static boolean hasRootShell() {
		return rooted;
	}

	/** No root service in this app: commands go to the shells. */
	public static boolean hasRootService() {
		return false;
	}

	/** The root service's answer to a command; null as there is none. */
	public static ArrayList<String> runViaService(String command) {
		return hasRootService() ? new ArrayList<String>() : null;
	}

	/** Runs a command in the su shell when rooted, else in sh, and returns its output lines. */
	@SuppressWarnings("unchecked")
	public static ArrayList<String> runCommand(String command) {
		RootShell shell = new RootShell(command, rooted);
		shell.execute(15000);
		return new ArrayList<String>(shell.getOutput());
	}

	public static ArrayList<String> runCommandLines(String command) {
		return runCommand(command);
	}

	/** 1 when rooted, 0 when not, def before root was checked. */
	public static int getRootState(Context context, int def) {
		initContext(context);
		return !rootState ? def : (rooted ? 1 : 0);
	}

	/** Checks root and returns its status like a shell's exit code: 0 when root is there, 1 when not. */
	public static int checkStatus(Context context, int def) {
		checkRoot(context);
		return rooted ? 0 : 1;
	}

	/** The plug state of the last battery broadcast, def when none. */
	public static int getPluggedState(Context context, int def) {
		Intent battery = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		return battery == null ? def : battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, def);
	}

	/** The UI runs in another process than this one (a service process): it is reached remotely. */
	public static boolean needsRemoteUi(Context context) {
		initContext(context);
		String name = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			name = Application.getProcessName();
		} else {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			if (am != null && am.getRunningAppProcesses() != null) {
				for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
					if (info.pid == Process.myPid()) name = info.processName;
				}
			}
		}
		return name != null && !name.equals(context.getPackageName());
	}

	/** Reads the light-theme setting and tells whether it changed since the last call. */
	public static boolean refreshTheme(Context context) {
		initContext(context);
		int light = PreferenceManager.getDefaultSharedPreferences(context).getInt(context.getString(R.string.PREFSKEY_LIGHT_THEME), -1);
		boolean changed = light != lastLightTheme;
		lastLightTheme = light;
		return changed;
	}

	/** Ends a pseudo shell session: the shells opened for it are dropped. */
	public static void clearpseudo() {
		synchronized (RootShell.shells) {
			RootShell.shells.clear();
		}
	}

	private static boolean shell(boolean su, String command) {
		RootShell shell = new RootShell(command + " && echo OK", su && rooted);
		shell.execute(15000);
		ArrayList out = shell.getOutput();
		return out.size() != 0 && "OK".equals(out.get(out.size() - 1));
	}

	private static String quote(String path) {
		return "'" + path.replace("'", "'\\''") + "'";
	}

	private static void closeQuietly(Closeable c) {
		if (c == null) return;
		try {
			c.close();
		} catch (Exception ignored) {
		}
	}

	public static boolean chmod(boolean su, boolean recursive, String mode, String path) {
		return shell(su, "chmod " + (recursive ? "-R " : "") + mode + " " + quote(path));
	}

	public static boolean chown(boolean su, boolean recursive, String user, String group, String path) {
		return shell(su, "chown " + (recursive ? "-R " : "") + user + "." + group + " " + quote(path));
	}

	public static boolean mkdirs(String path) {
		File dir = new File(path);
		return dir.isDirectory() || dir.mkdirs() || shell(true, "mkdir -p " + quote(path));
	}

	/** Remounts the file system holding path read-write or back read-only. */
	public static void remount(String path, boolean writable) {
		String mount = path.startsWith("/system") ? "/system" : "/";
		shell(true, "mount -o remount," + (writable ? "rw" : "ro") + " " + mount);
	}

	/** Clears the way for a copy to path: removes what is there, creating the parent if needed. */
	public static void prepareTarget(String path, boolean keepExisting) {
		File parent = new File(path).getParentFile();
		if (parent != null) mkdirs(parent.getPath());
		if (!keepExisting) deleteFile(path, false);
	}

	public static boolean writeFile(String content, String path) {
		OutputStream out = null;
		try {
			out = new FileOutputStream(path);
			out.write(content.getBytes());
			out.close();
			return true;
		} catch (Exception e) {
			closeQuietly(out);
			return shell(true, "printf '%s' " + quote(content) + " > " + quote(path));
		}
	}

	/** Writes value into a kernel file (a charge switch). */
	public static boolean write(String value, String path) {
		return writeFile(value, path);
	}

	public static boolean copyFile(String source, String target) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(source);
			out = new FileOutputStream(target);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
			in.close();
			out.close();
			return true;
		} catch (Exception e) {
			closeQuietly(in);
			closeQuietly(out);
			return shell(true, "cp " + quote(source) + " " + quote(target));
		}
	}

	public static boolean move(String source, String target) {
		return new File(source).renameTo(new File(target)) || shell(true, "mv " + quote(source) + " " + quote(target));
	}

	/** Restores the SELinux context of a file that root wrote, so the app may open it. */
	public static boolean restoreContext(String path) {
		return shell(true, "restorecon " + quote(path));
	}

	public static boolean deleteFile(String path, boolean recursive) {
		File f = new File(path);
		return f.delete() || !f.exists() || shell(true, "rm " + (recursive ? "-rf " : "-f ") + quote(path));
	}

	/** Creates an empty file or updates its time; 0 on success as touch(1) answers. */
	public static int nativetouch(String path) {
		File f = new File(path);
		try {
			if (f.exists() ? f.setLastModified(System.currentTimeMillis()) : f.createNewFile()) return 0;
		} catch (Exception e) {
			Log.w(logTag, "Failed to touch " + path + ": " + e.getMessage());
		}
		return 1;
	}
}
